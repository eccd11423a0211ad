package music.classic.arabic;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Runs one Intent at a time on a worker thread; load, expand and save share one status, kept in
 * memory and in SharedPreferences so other components can poll it.
 */
public class Audio66841_PlaylistManager extends IntentService {
	private static final String TAG = "Audio66841_PlaylistManager";

	/**
	 * Preferences file for this service only; the status helpers read the same name.
	 */
	private static final String SHARED_PREFS_FILENAME = "music.classic.arabic.Audio66841.PlaylistManager";
	private static final String PREFS_STATUS = "STATUS";

	// Default maximum age of a local file: one day
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	private static final String ACTION_PREFIX = "music.classic.arabic.Audio66841.PlaylistManager.action.";
	public static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";
	/*
	 * This action is used to load the persisted copy of a Playlist from local storage.
	 */
	public static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";
	/*
	 * This action is used to expand the current Playlist with the tracks from the resource arrays
	 * named in the Intent.
	 */
	public static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";
	public static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";

	/**
	 * Extras share this prefix across manager classes, while actions and broadcasts carry the
	 * class-specific prefix.
	 */
	private static final String EXTRA_PREFIX = "music.classic.arabic.PlaylistManager.extra.";
	/*
	 * The filename of the local Playlist file
	 */
	public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	// The maximum age, in millisecs, of a local file
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	// Whether or not to save the Playlist to local storage after the ACTION_EXPAND action successfully completes
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

	public static final String BROADCAST_PREFIX = "music.classic.arabic.Audio66841.PlaylistManager.broadcast.";
	public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED =
			BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

	/**
	 * Static so receivers of the broadcasts can fetch the Playlist after this service stops; it
	 * stays set until replaced.
	 */
	private static Playlist currentPlaylist = null;
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Volatile because onStartCommand writes these on the main thread while onHandleIntent reads
	 * them on the worker thread.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore loader;
	private volatile PlaylistBuilder expander;

	/**
	 * commit() writes synchronously, so a reader sees the new status as soon as this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences sp = getSharedPreferences(SHARED_PREFS_FILENAME, Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString(PREFS_STATUS, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Gives UNKNOWN when nothing was stored; valueOf throws if the stored name is not a
	 * PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = contextWrapper.getSharedPreferences(SHARED_PREFS_FILENAME,
				Context.MODE_PRIVATE);
		if (sp != null && sp.contains(PREFS_STATUS)) {
			String statusName = sp.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusName);
		}
		return status;
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
			return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}
		
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
			PlaylistStatus status = readStatus(contextWrapper);
			return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Carries the status current at the time of sending, so set the status before calling this.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(broadcastIntent);
	}

	public Audio66841_PlaylistManager() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/*
	 * Cancel the background tasks that are still pending or running. The loader is never
	 * cancelled while the Playlist is being saved to local storage.
	 */
	@Override
	public void onDestroy() {
		// Only the loader skips cancelling while the status is SAVING, so a save in progress is
		// not cut off.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/*
	 * This service is launched by Intents only. Parse the incoming Intent for its action, then
	 * respond appropriately.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			/*
			 * The action specified by the Intent determines what this service will do
			 */
			String action = intent.getAction();
			/* 
			 * ACTION_LOAD - Loads an expanded Playlist from local storage
			 */
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A value of zero or less turns off the age check.
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						DEFAULT_MAX_AGE_MILLISECS);
				/*
				 * The filename of the saved Playlist is required
				 */
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					/*
					 * Execute the load operation synchronously
					 */
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Any cancel flag wins over the load result, even if a Playlist was read.
					if (cancelled || (loader != null && loader.isCancelled()) ||
							(expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						/*
						 * An attempt has been made to load the playlist. If it was successful, broadcast an Intent
						 * accordingly (so that a receiver can retrieve and use the Playlist, e.g., by playing it);
						 * otherwise, broadcast that it was not loaded.
						 */
						if (playlist != null) {
							// The Playlist is stored before sending so a receiver that reads
							// getCurrentPlaylist() sees it.
							if (playlist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// Store the Playlist so that the receiver of the broadcast can easily access it
								currentPlaylist = playlist;
								broadcastIntent.putExtra(EXTRA_FILENAME, filename);
								sendBroadcast(broadcastIntent);
							}
						} else {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status tells why nothing was loaded, such as STALE, NOT_FOUND or
							// ERROR_LOADING.
							broadcastIntent.putExtra(EXTRA_STATUS, status.name());
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(broadcastIntent);
						}
					}
				}
				/*
				 * ACTION_EXPAND - Expands the current Playlist with the tracks from the resource arrays
				 */
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				/*
				 * The expansion requires a current Playlist
				 */
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					String playlistId = playlist.getId();
					/*
					 * Get the resource IDs of the segment arrays from the Intent that started this IntentService
					 */
					int filesId = intent.getIntExtra(EXTRA_PREFIX + "FILES_RES_ID", 0);
					int titlesId = intent.getIntExtra(EXTRA_PREFIX + "TITLES_RES_ID", 0);
					int descriptionsId = intent.getIntExtra(EXTRA_PREFIX + "DESCRIPTIONS_RES_ID", 0);
					int trackTypesId = intent.getIntExtra(EXTRA_PREFIX + "TRACK_TYPES_RES_ID", 0);
					/*
					 * Get info from the Intent that started this IntentService
					 */
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean saveAfterExpanding = false;
					// A null filename passes this test; savePlaylist then reports ERROR_SAVING.
					if (!"".equals(filename) &&
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
						saveAfterExpanding = true;
					}
					/*
					 * Execute the task synchronously
					 */
					Playlist expandedPlaylist = null;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
					} else {
						if (playlist != null) {
							Resources resources = getResources();
							if (resources != null) {
								// Same ID and name as the current Playlist, so receivers see the
								// same playlist identity.
								expander = new PlaylistBuilder(playlist.getId(), playlist.getName());
								if (expander != null) {
									/*
									 * Read the segment arrays from the resources
									 */
									try {
									String[] segmentFilenames = resources.getStringArray(filesId);
									String[] segmentTitles = resources.getStringArray(titlesId);
									String[] segmentDescriptions = resources.getStringArray(descriptionsId);
									String[] segmentTrackTypes = resources.getStringArray(trackTypesId);
									/*
									 * Carry the properties of the current Playlist over to the expanded one
									 */
									expandedPlaylist = expander.setCreated(playlist.getCreated()).setUpdated(playlist.getUpdated())
											.setVersion(playlist.getVersion()).setSource(playlist.getSource())
											.addTracks(segmentFilenames, segmentTitles, segmentDescriptions, segmentTrackTypes).build();
									} catch (Resources.NotFoundException e) {
										e.printStackTrace();
										expandedPlaylist = null;
									}
								}
							}
						}
					}
					// A cancel that lands during build() is caught here, and the result is
					// dropped.
					if (cancelled) {
						// The cancellation was already reported above.
					} else if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						if (expandedPlaylist != null) {
							setStatus(PlaylistStatus.EXPANDED);
							/*
							 * The playlist was expanded: broadcast an Intent accordingly (so that a receiver can
							 * retrieve and use the expanded Playlist, e.g., by playing it). If the expansion attempt
							 * was not successful, broadcast an error.
							 */
							if (expandedPlaylist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								/*
								 * Store the Playlist so that the receiver of the broadcast can easily access it
								 */
								currentPlaylist = expandedPlaylist;
								broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
								sendBroadcast(broadcastIntent);
							}
							/*
							 * Save the Playlist in internal storage, if it was successfully expanded
							 */
							if (saveAfterExpanding) {
								savePlaylist(expandedPlaylist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					/*
					 * Since there is no currently active Playlist, broadcast an error
					 */
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				/*
				 * ACTION_SAVE - Saves the currently active Playlist to local storage
				 */
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again; setting it here first covers the null check.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
				/*
				 * ACTION_CANCEL - Handled in onStartCommand(Intent, int, int)
				 */
			} else if (ACTION_CANCEL.equals(action)) {
				// no op
			}
		}
	}

	/**
	 * This method is called from the onHandleIntent() method. It parses a persisted copy of the Playlist
	 * into an in-memory representation.
	 *
	 * @param filename The name of the file.
	 * @param maxAgeMillis The maximum age, in milliseconds, to consider the file fresh.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		// Replaces any earlier loader, so a cancel only reaches the latest task.
		loader = new PlaylistStore();
		if (loader != null) {
			try {
				// Taken before load() so time spent reading does not count toward the file's age.
				long currentTimeMillis = System.currentTimeMillis();
				loader.load(this, filename);
				// Cancelled loads return null and leave the status as LOADING; failed loads return
				// null with ERROR_LOADING.
				if (loader.isCancelled() || loader.isFailed()) {
					if (!loader.isCancelled()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				} else {
					/*
					 * To decide whether the file on local storage remains fresh, allow a user-defined period
					 */
					long millis = currentTimeMillis - loader.timestamp;
					// A negative age means the file is newer than the clock and counts as stale.
					// With the default: 86400000 ms old is fresh, one ms more is stale.
					if (maxAgeMillis <= 0 || (millis >= 0 && millis <= maxAgeMillis)) {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * This method is called from the onHandleIntent() method. It saves the Playlist into local storage.
	 *
	 * @param playlist The Playlist to save.
	 * @param filename The name of the file.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// An empty or missing filename or no Playlist is an error, broadcast with whatever
		// filename was given.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// Stored in the loader field so onDestroy can see the save task.
			loader = new PlaylistStore(playlist);
			if (loader != null) {
				try {
					loader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/*
	 * The cancel action is handled here, as soon as the Intent arrives, rather than in
	 * onHandleIntent(Intent), which runs the queued Intents one after another.
	 * 
	 * @param intent The Intent sent by the caller.
	 * @param flags (Unused)
	 * @param startId (Unused)
	 * @return A code that indicates the action to take if the service gets killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/*
		 * The action specified by the Intent determines what this service will do
		 */
		if (intent != null) {
			/* 
			 * ACTION_CANCEL - Cancels the background tasks and stops the service
			 */
			if (ACTION_CANCEL.equals(intent.getAction())) {
				// Runs on the main thread right away, while onHandleIntent may be busy; the flag
				// stops an expansion not yet started.
				cancelled = true;
				/*
				 * Set all the potential background tasks to cancelled mode before stopping
				 */
				if (loader != null) {
					loader.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Stops the service once the current task returns; Intents still in the queue are
				// dropped.
				this.stopSelf();
			}
		}
		// The super call queues this Intent too, where onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
}
