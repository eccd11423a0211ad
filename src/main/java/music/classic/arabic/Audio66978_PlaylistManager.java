/*
 * Handles LOAD, EXPAND, SAVE and CANCEL intents for playlists, running each request in turn on the
 * IntentService worker thread. LOAD reads a file through PlaylistStore and accepts it only within
 * a maximum age, EXPAND adds the tracks named by four string-array resources to the current
 * playlist through PlaylistBuilder, and SAVE writes the current playlist through a new store. The
 * static currentPlaylist holds the latest result, and broadcast intents report each outcome. Each
 * setStatus call writes the status to both a volatile field and SharedPreferences, so the static
 * helpers can query it from any context. CANCEL is acted on in onStartCommand on the main thread.
 */
package music.classic.arabic;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio66978_PlaylistManager extends IntentService
{
	// Current status of the playlist manager
	private volatile PlaylistStatus status;

	// Volatile so that a cancel request made in onStartCommand()
	// is seen by the worker thread running onHandleIntent()
	private volatile boolean cancelRequested;
    /**
     * Set anew by each load or save on the worker thread. onStartCommand and onDestroy read it on
     * the main thread to mark it cancelled, which is why it is volatile.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistBuilder playlistExpander;
	/**
	 * Static, so it survives the service instance and is reached through getCurrentPlaylist and
	 * setCurrentPlaylist. EXPAND and SAVE both use it as their input.
	 */
	private static Playlist currentPlaylist;

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	public Audio66978_PlaylistManager()
	{
		super("Audio66978_PlaylistManager");

		status = PlaylistStatus.UNKNOWN;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/**
	 * Gives back a playlist only if the store load was neither cancelled nor failed and the file
	 * passes the age check. Otherwise it returns null with status ERROR_LOADING, STALE or
	 * NOT_FOUND, and a cancel without failure leaves status unchanged.
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMillis)
	{
        playlistStore = new PlaylistStore();
        Playlist playlist = null;

        if (playlistStore != null)
		{
    		try
			{
                final long now = System.currentTimeMillis();
        		playlistStore.load(this, fileName);

        		if (playlistStore.isCancelled() == true || playlistStore.hasFailed() == true)
				{
            		// Load was cancelled or failed, so nothing is returned
            		if (playlistStore.hasFailed() == true)
            			setStatus(PlaylistStatus.ERROR_LOADING);
        		}
        		else
        		{
    				// Compare the file's age with the maximum age:
    				// - if it is older (or dated in the future), mark it stale
    				// - otherwise load it into the Playlist object below
        			long lastModifiedAgeMilliSecs = (now - playlistStore.lastModified);

        			// If maxAgeMillis is zero or less, the age is not checked. For a max age of
        			// 3,600,000 ms and a file modified 7,200,000 ms ago, the age is larger, so
        			// status is STALE and nothing is returned. A negative age, meaning a timestamp
        			// after now, is also STALE.
        			if (maxAgeMillis > 0 &&
        				(lastModifiedAgeMilliSecs < 0 ||  lastModifiedAgeMilliSecs > maxAgeMillis))
    				{
    					setStatus(PlaylistStatus.STALE);
    				}
            		else
            		{
            			playlist = playlistStore.getPlaylist(this);
            			setStatus(PlaylistStatus.FRESH);
            		}

    			}
        	}
			catch (FileNotFoundException fileNotFoundException)
    		{
				// Must precede the IOException clause, since FileNotFoundException extends it. A
				// missing file therefore becomes NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
    		}
    		catch (IOException ioException)
    		{
    			ioException.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
    		}
		}

		return playlist;
	}

	/**
	 * If the playlist is null or the name is null or empty, nothing is written and the result is
	 * ERROR_SAVING plus an error broadcast, with no FILENAME extra when the name is null.
	 */
	private void savePlaylist(final Playlist playlist, final String playlistFileName)
	{
		if (playlist == null ||
			playlistFileName == null || "".equals(playlistFileName))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(playlistFileName, null);
			return;
		}

		// Set before writing, so that onDestroy skips cancelling the store during the write.
		setStatus(PlaylistStatus.SAVING);

		// Create a store for the playlist
		this.playlistStore = new PlaylistStore(playlist);

		if (this.playlistStore == null)
		{
			return;
		}

		// Save the file and handle any failures
		try
		{
			this.playlistStore.save(this, playlistFileName);
			// The status is committed before PLAYLIST_SAVED is sent, so receivers calling
			// readStatus already see SAVED.
			setStatus(PlaylistStatus.SAVED);

			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("music.classic.arabic.Audio66978.PlaylistManager.broadcast.PLAYLIST_SAVED");
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", playlistFileName);
			sendBroadcast(broadcastIntent);
		}
		catch (IOException ioException)
		{
			ioException.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(playlistFileName, null);
			return;
		}
	}

	// Builds an expanded copy of the current playlist from the given
	// string-array resources and optionally saves it to fileName
	private void expandPlaylist(final String fileName,
								final int filesResId, final int titlesResId,
								final int descsResId, final int trackTypesResId,
								boolean saveAfterSuccess)
	{
		Resources resources;
		Playlist basePlaylist;
		Playlist expandedPlaylist = null;

		// The base is taken once from the static field. When it is null, the method ends with
		// ERROR_EXPANDING and an error broadcast carrying only the status.
		basePlaylist = currentPlaylist;
		String basePlaylistId = basePlaylist == null? null : basePlaylist.getId();

		if (basePlaylist == null)
		{
			setStatus(PlaylistStatus.ERROR_EXPANDING);
			broadcastError(null, null);
			return;
		}

		// Resources holding the arrays to expand with
		resources = getResources();

		// A cancel seen before building is reported here. The later cancelRequested check then has
		// an empty branch, so no second error is sent.
		if (cancelRequested)
		{
			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
			broadcastError(null, basePlaylist.getId());
		}
		else if (basePlaylist != null && resources != null)
		{
			// Expand the base playlist with the resource arrays
			playlistExpander = new PlaylistBuilder(basePlaylist.getId(), basePlaylist.getTitle());

			if (playlistExpander != null)
			{
				try
				{
				// Missing resource-id extras arrive as 0, which names no resource. getStringArray
				// then throws NotFoundException, expandedPlaylist stays null and ERROR_EXPANDING
				// is reported below.
				String[] filelist = resources.getStringArray(filesResId);
				String[] titlelist = resources.getStringArray(titlesResId);
				String[] desclist = resources.getStringArray(descsResId);
				String[] trackTypeList = resources.getStringArray(trackTypesResId);

				expandedPlaylist = playlistExpander.addTracks(basePlaylist.getTracks())
												   .setDescription(basePlaylist.getDescription())
												   .setLanguage(basePlaylist.getLanguage())
												   .setCategory(basePlaylist.getCategory())
												   .addFiles(filelist, titlelist, desclist, trackTypeList)
												   .build();
				}
				catch (Resources.NotFoundException e)
				{
					e.printStackTrace();
					expandedPlaylist = null;
				}
			}
		}

		// See if we were canceled
		if (cancelRequested)
		{
			// The cancellation was already reported above.
		}
		else if (playlistExpander != null && playlistExpander.isCancelled())
		{
			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
			broadcastError(null, basePlaylistId);
		}
		else if (expandedPlaylist != null)
		{
			setStatus(PlaylistStatus.EXPANDED);

			if (expandedPlaylist != null)
			{
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("music.classic.arabic.Audio66978.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	
				// Assigned before sendBroadcast, so receivers that call getCurrentPlaylist get the
				// expanded playlist.
				currentPlaylist = expandedPlaylist;

				broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
				sendBroadcast(broadcastIntent);
			}

			if (saveAfterSuccess)
			{
				// The status goes on from EXPANDED to SAVING and then SAVED or ERROR_SAVING, so
				// the stored status reflects the save, not the expand.
				savePlaylist(expandedPlaylist, fileName);
			}
		}
		else
		{
			setStatus(PlaylistStatus.ERROR_EXPANDING);
			broadcastError(null, basePlaylistId);
		}
	}
		
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}

		String action = intent.getAction();

		if ("music.classic.arabic.Audio66978.PlaylistManager.action.LOAD".equals(action))
		{
			String fileName;
			Playlist playlist;
			// This int product equals 86,400,000, well under Integer.MAX_VALUE, so it does not
			// overflow. It is one day in milliseconds, matching the MAX_AGE_MILLISECS extra.
			final long defaultCacheSecs = 24 * 60 * 60 * 1000;

			// Cache for one day
			final long cacheSecs = defaultCacheSecs;

			setStatus(PlaylistStatus.LOADING);

			fileName = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
			long maxAgeMillis = intent.getLongExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", cacheSecs);

			if (fileName == null || "".equals(fileName))
			{
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(fileName, null);
				return;
			}

			playlist = loadPlaylist(fileName, maxAgeMillis);

			// A cancel overrides a successful load, and currentPlaylist keeps its old value.
			// cancelRequested is not reset anywhere in this class, so each later LOAD in this
			// instance also takes this branch.
			if (cancelRequested ||
				(playlistStore != null && playlistStore.isCancelled()) ||
				(playlistExpander != null && playlistExpander.isCancelled()))
			{
				setStatus(PlaylistStatus.CANCELLED_LOADING);	
				broadcastError(fileName, null);
			}
			else if (playlist != null)
			{
				// No failures, notify interested
				// parties that the file was loaded
				// successfully.
	
				if (playlist != null)
				{
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("music.classic.arabic.Audio66978.PlaylistManager.broadcast.PLAYLIST_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			
					currentPlaylist = playlist;

					broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", fileName);
					sendBroadcast(broadcastIntent);
				}
			}
			else
			{
				// The STATUS extra explains the miss: STALE, NOT_FOUND or ERROR_LOADING as set by
				// loadPlaylist, or FRESH when the store gave back a null playlist.
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("music.classic.arabic.Audio66978.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		
				broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.STATUS", status.name());
				broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", fileName);
				sendBroadcast(broadcastIntent);
			}
		}
		else if ("music.classic.arabic.Audio66978.PlaylistManager.action.EXPAND".equals(action))
		{
			int filesResId;
			int titlesResId;
			int descsResId;
			int trackTypesResId;
			String fileName;
			boolean saveAfterSuccess = false;

			setStatus(PlaylistStatus.EXPANDING);

			filesResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", 0);
			titlesResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", 0);
			descsResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
			trackTypesResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
			fileName = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
			// "".equals(null) is false, so a null name counts as non-empty. If the save flag is
			// true, the expand succeeds and then savePlaylist fails with ERROR_SAVING.
			saveAfterSuccess = !"".equals(fileName) &&
							   intent.getBooleanExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

			expandPlaylist(fileName, filesResId, titlesResId, descsResId, trackTypesResId,
						   saveAfterSuccess);
		}
		else if ("music.classic.arabic.Audio66978.PlaylistManager.action.SAVE".equals(action))
		{
			setStatus(PlaylistStatus.SAVING);

			String fileName = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
			savePlaylist(currentPlaylist, fileName);
		}
		else if ("music.classic.arabic.Audio66978.PlaylistManager.action.CANCEL".equals(action))
		{
			// Cancellation is handled in onStartCommand()
		}
	}
			
	/**
	 * When the service stops, for instance after stopSelf on CANCEL, it cancels pending or running
	 * work, but not a store whose save is under way.
	 */
	@Override
	public void onDestroy()
	{
		// Unless we're saving, cancel the store task
		// when this service is stopped
		if (status != PlaylistStatus.SAVING &&
			playlistStore != null &&
		   (playlistStore.isPending() || playlistStore.isRunning()))
		{
			playlistStore.state = TaskState.CANCELLED;
		}

		if (playlistExpander != null &&
		   (playlistExpander.isPending() || playlistExpander.isRunning()))
		{
			playlistExpander.cancel();
		}
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// This is called on the main thread before the intent joins the queue, so CANCEL acts
		// during an earlier request. super still queues the intent, and onHandleIntent then
		// ignores it.
		if (intent != null && "music.classic.arabic.Audio66978.PlaylistManager.action.CANCEL".equals(intent.getAction()))
		{
	    	cancelRequested = true;
	    	
			if (playlistStore != null)
			{
				playlistStore.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null)
			{
				playlistExpander.cancel();
			}
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * commit is synchronous, so a readStatus call made after this returns sees the new value. The
	 * preferences name is specific to this class, so its status is kept apart from other manager
	 * classes.
	 */
	private void setStatus(PlaylistStatus newStatus)
	{
		status = newStatus;
		SharedPreferences prefs = this.getSharedPreferences("music.classic.arabic.Audio66978.PlaylistManager", 0);

		if (prefs != null)
		{
			SharedPreferences.Editor editor =  prefs.edit();
			if (editor != null)
			{
				editor.putString("STATUS", newStatus.name());
				editor.commit();
			}
		}	
	}

	/**
	 * Yields UNKNOWN if nothing was ever committed. An unrecognised stored name causes valueOf to
	 * throw IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)	
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences("music.classic.arabic.Audio66978.PlaylistManager", 0);
		if (prefs != null && prefs.contains("STATUS"))
		{
			String statusString = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusString);
		}	
		return status;
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	/**
	 * Uses the committed status, not the field, so no service instance is needed.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING ||
			   status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING ||
			   status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Always includes the current status name. The file name and playlist id extras are present
	 * only when non-null.
	 */
	private void broadcastError(String fileName, String playlistId)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("music.classic.arabic.Audio66978.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        
		broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.STATUS", status.name());

		if (fileName != null)
		{
			broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", fileName);
		}

		if (playlistId != null)
		{
			broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(broadcastIntent);
	}
}
