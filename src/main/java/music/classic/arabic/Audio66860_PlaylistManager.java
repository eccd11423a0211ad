/*
 * Runs playlist load, expand and save jobs on a background worker, one intent at a time, driven by
 * the LOAD, EXPAND, SAVE and CANCEL actions, and reports each outcome with a broadcast. A loaded
 * or expanded playlist is kept in a static field that callers read and write through the static
 * getter and setter, so EXPAND and SAVE act on whatever was last put there. Every state change
 * goes through setStatus, which keeps it in a field and commits it to private shared preferences,
 * so the static query methods can check progress from any context. CANCEL is caught in
 * onStartCommand on the main thread, so it can flag and stop a job the worker is busy with.
 */
package music.classic.arabic;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio66860_PlaylistManager extends IntentService {

    /**
     * Preferences file holding the last status; readStatus and setStatus must use the same name,
     * or the queries would only ever see UNKNOWN.
     */
    private static final String PREFS_NAME = "music.classic.arabic.Audio66860.PlaylistManager";
    private static final String PREFS_KEY_STATUS = "STATUS";
    /**
     * Set only by a CANCEL intent and never cleared, so once set, every later LOAD or EXPAND
     * handled by this service instance reports a cancellation.
     */
    private volatile boolean cancelled;
    /**
     * Builder of the last EXPAND job, kept in a field so onStartCommand and onDestroy can cancel
     * it from the main thread while the worker uses it, which is why these fields are volatile.
     */
    private volatile PlaylistBuilder expander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Store of the last load or save; a new one replaces it for each job, and outside threads
     * cancel it by setting its state.
     */
    private volatile PlaylistStore store;
    /**
     * Shared across the process but not persisted: set by a successful LOAD or EXPAND or by
     * setCurrentPlaylist, and read as the input of EXPAND and SAVE.
     */
    private static Playlist currentPlaylist;

    public Audio66860_PlaylistManager() {
    	super("Audio66860_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
    	return currentPlaylist;
    }
    
    /**
     * Returns the saved playlist only when the store read it without failing or being cancelled
     * and it is not older than maxAgeMillis; otherwise returns null with the reason left in
     * status. A store that was cancelled without failing leaves the status untouched.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
    	Playlist playlist = null;
    	store = new PlaylistStore();
    	if (store != null) {
	    	try {
	        	long now = System.currentTimeMillis();
	        	store.load(this, filename);
	    		if (!store.isCancelled() && !store.isFailed()) {
		        	long frozenSince = store.savedAt;
		        	// A maxAgeMillis of zero or less turns the check off, and a save time in the
		        	// future also counts as stale. Example: now 100000, savedAt 40000 and
		        	// maxAgeMillis 50000 give an age of 60000, which is over the limit, so STALE
		        	// is set and null returned.
		        	boolean stale = maxAgeMillis > 0 && (now-frozenSince < 0 || now-frozenSince > maxAgeMillis); 
		        	if (!stale) {
		            	playlist = store.toPlaylist(this);
		            	setStatus(PlaylistStatus.FRESH);
		        	} else {
		        		setStatus(PlaylistStatus.STALE);
		        	}
	    		} else if (store.isFailed()) {
	    			setStatus(PlaylistStatus.ERROR_LOADING);
	    		}
	    	}
	    	catch (FileNotFoundException e) {
	    		// A missing file is told apart from other read errors, so receivers see NOT_FOUND
	    		// in the status extra.
	    		setStatus(PlaylistStatus.NOT_FOUND);
	    	}
	    	catch (IOException e) {
	    		e.printStackTrace();
	    		setStatus(PlaylistStatus.ERROR_LOADING);
	    	}
    	}
    	return playlist;
    }

	/**
	 * Status as last committed by setStatus, or UNKNOWN when nothing has been stored yet. A stored
	 * name that matches no constant makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
	    final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    if (prefs != null && prefs.contains(PREFS_KEY_STATUS)) {
	    	final String statusString = prefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
	    	status = PlaylistStatus.valueOf(statusString);
	    } 
		return status;
	}
	
    /**
     * The status extra comes from the field, so callers set the status before calling this;
     * filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
    	Intent intent = new Intent();
		intent.setAction("music.classic.arabic.Audio66860.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("music.classic.arabic.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			intent.putExtra("music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(intent);
	}

    /**
     * Lets callers install a playlist for a later EXPAND or SAVE to work on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
    	Audio66860_PlaylistManager.currentPlaylist = playlist;
    }
    
    /**
     * Writes the playlist and broadcasts PLAYLIST_SAVED; a null playlist, a null or empty
     * filename, or an IOException all end in ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
       		setStatus(PlaylistStatus.SAVING);
       		store = new PlaylistStore(playlist);
       		if (store != null) {
       			try {
       				store.save(this, filename);
       				setStatus(PlaylistStatus.SAVED);
       				Intent intent = new Intent();
       				intent.setAction("music.classic.arabic.Audio66860.PlaylistManager.broadcast.PLAYLIST_SAVED");
       				intent.addCategory(Intent.CATEGORY_DEFAULT);
       				intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
       				sendBroadcast(intent);
       				// Returning here skips the shared failure path below.
       				return;
       			} catch (IOException e) {
       				e.printStackTrace();
       			}
       		}
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
	
    /**
     * commit writes synchronously, so readStatus sees the new value before this returns and before
     * any broadcast that follows.
     */
    private void setStatus(PlaylistStatus status) {
    	this.status = status;
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
        	final SharedPreferences.Editor editor = prefs.edit();
        	if (editor != null) {
	        	editor.putString(PREFS_KEY_STATUS, status.name());
	        	editor.commit();
        	}
        }
    }

	/**
	 * These static checks read the committed preferences rather than the instance field, so any
	 * component can use them without a reference to the running service.
	 */
	static boolean isExpanding(final ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.EXPANDING;
    }
    
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
	/**
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
    	super.onCreate();
    }

	/**
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
    	// A running save is left to finish, while a pending or running load is cancelled by
    	// setting its state.
    	if (status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning())) {
    		store.state = TaskState.CANCELLED;
    	}
    	if (expander != null && (expander.isPending() || expander.isRunning())) {
    		expander.cancel();
    	}
        super.onDestroy();
    }
	
    /**
     * Runs on the worker thread for one queued intent at a time; each branch sets its in-progress
     * status first, so the static checks see it while the job runs.
     */
    @Override
	protected void onHandleIntent(Intent intent) {
    	if (intent != null) {
    		final String action = intent.getAction();
    		if ("music.classic.arabic.Audio66860.PlaylistManager.action.LOAD".equals(action)) {
    	   		setStatus(PlaylistStatus.LOADING);
            	String filename = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
            	// The default maximum age is 86400000 ms, that is 24 hours.
            	long maxAgeMillis = intent.getLongExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            	if (filename != null && !"".equals(filename)) {
                	Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                	// Cancellation takes priority over the load result: the flag, the store and
                	// any builder left from an earlier EXPAND are all checked.
                	if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
                		setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                	} else {
                		if (playlist != null) {
	                       	// If a playlist is loaded/reloaded, 
	                    	// whatever its state, Broadcast it!
	                		if (playlist != null) {
                    			Intent intent2 = new Intent();
                    			intent2.setAction("music.classic.arabic.Audio66860.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    			intent2.addCategory(Intent.CATEGORY_DEFAULT);
                    			// Set before sendBroadcast so a receiver calling
                    			// getCurrentPlaylist gets the loaded playlist.
                    			currentPlaylist = playlist;
                    			intent2.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
                    			sendBroadcast(intent2);
	                		}
                		} else {
                			// Null here means stale, missing or unreadable; the status extra
                			// carries which one loadPlaylist recorded.
                			Intent intent2 = new Intent();
                			intent2.setAction("music.classic.arabic.Audio66860.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                			intent2.addCategory(Intent.CATEGORY_DEFAULT);
                			intent2.putExtra("music.classic.arabic.PlaylistManager.extra.STATUS", status.name());
							intent2.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
                			sendBroadcast(intent2);
                		}
                	}
            	} else {
            		// A null or empty filename is reported as a load error without creating a
            		// store.
            		setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
            	}
			} else if ("music.classic.arabic.Audio66860.PlaylistManager.action.EXPAND".equals(action)) {
       	   		setStatus(PlaylistStatus.EXPANDING);
       	        Playlist previousPlaylist = Audio66860_PlaylistManager.currentPlaylist;
	   			Playlist newPlaylist = null;
	   			String newPlaylistId = null;
	   			// Expansion needs a current playlist; without one the job ends in ERROR_EXPANDING
	   			// with no id in the broadcast.
	   			if (previousPlaylist != null) {
	   				String prevPlaylistId = previousPlaylist.getId();
	                // Resource ids default to 0, which getStringArray cannot resolve, so a missing
	                // extra ends in Resources.NotFoundException and then ERROR_EXPANDING.
	                int filesResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", 0); 
	                int titlesResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", 0);
	                int descriptionsResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
	                int trackTypesResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
	                String filename = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
	                // Only the empty string is excluded, so a missing filename with the flag true
	                // still requests a save, and savePlaylist then reports ERROR_SAVING.
	                boolean saveAfterExpanding = !"".equals(filename) &&  intent.getBooleanExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false); 
	   				if (cancelled) {
	   					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	                    broadcastError(null, previousPlaylist.getId());
	   				} else {
	   					if (previousPlaylist != null) {
	   						Resources fileResources = getResources();
	   						if (fileResources != null) {
	   							// The builder takes the previous id and name, copies the tracks,
	   							// description and timestamps, then appends tracks from the four
	   							// resource arrays.
	   							expander = new PlaylistBuilder(previousPlaylist.getId(), previousPlaylist.getName());
	   							if (expander != null) {
		    						try {
		    						String[] files = fileResources.getStringArray(filesResId);
		    						String[] titles = fileResources.getStringArray(titlesResId);
		    						String[] assetsDescriptions = fileResources.getStringArray(descriptionsResId);
		    						String[] trackTypes = fileResources.getStringArray(trackTypesResId);
		    	    				newPlaylist = expander.setTracks(previousPlaylist.getTracks())
		    	                		.setDescription(previousPlaylist.getDescription())
		    	                		.setCreatedAt(previousPlaylist.getCreatedAt())
		    	                		.setUpdatedAt(previousPlaylist.getUpdatedAt())
		    	                		.addTracks(files, titles, assetsDescriptions, trackTypes)
		    			    		    .build();
		    						} catch (Resources.NotFoundException e) {
		    							e.printStackTrace();
		    							newPlaylist = null;
		    						}
	   							}
	   						}
	   					}
	   				}
       				// Outcomes are tested in order: flag cancel, builder cancel, success, then
       				// failure.
       				if (cancelled) {
       					// The cancellation was already reported above.
       				} else if (expander != null && expander.isCancelled()) {
       					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, prevPlaylistId);
       				} else if (newPlaylist != null) {
       					setStatus(PlaylistStatus.EXPANDED);
						// If a playlist has been expanded, broadcast success.
						if (newPlaylist != null) {
							newPlaylistId = newPlaylist.getId();
	               			Intent intent2 = new Intent();
	            			intent2.setAction("music.classic.arabic.Audio66860.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	            			intent2.addCategory(Intent.CATEGORY_DEFAULT);
	            			// Replaced before sendBroadcast so receivers that call
	            			// getCurrentPlaylist see the expanded playlist.
	            			currentPlaylist = newPlaylist;
	            			intent2.putExtra("music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID", newPlaylistId);
	            			sendBroadcast(intent2);
	                	}
	       				
	       				// If requested store the new playlist.
						if (saveAfterExpanding) {
							// Saving runs after the EXPANDED broadcast and moves the status on to
							// SAVED or ERROR_SAVING.
							savePlaylist(newPlaylist, filename);
						}
       				} else {
       		       		setStatus(PlaylistStatus.ERROR_EXPANDING);
       		        	broadcastError(null, prevPlaylistId);
       				}
	       		} else {
	       			setStatus(PlaylistStatus.ERROR_EXPANDING);
	       	        broadcastError(null, null);
	       		}
			} else if ("music.classic.arabic.Audio66860.PlaylistManager.action.SAVE".equals(action)) {
	       		setStatus(PlaylistStatus.SAVING);
	       		// Saves whatever playlist is currently shared; when none is, savePlaylist reports
	       		// ERROR_SAVING.
	       		Playlist playlist = Audio66860_PlaylistManager.currentPlaylist;
	       		String filename = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
	            savePlaylist(playlist, filename);
			} else if ("music.classic.arabic.Audio66860.PlaylistManager.action.CANCEL".equals(action)) {
				// Handled by onStartCommand()
			}
		}
	}

	/**
	 * Runs on the main thread before the intent is queued, so a CANCEL reaches a job the worker is
	 * still running.
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("music.classic.arabic.Audio66860.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (store != null) {
					store.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// The CANCEL intent is still passed to super.onStartCommand below, and its branch
				// in onHandleIntent does nothing.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
}
