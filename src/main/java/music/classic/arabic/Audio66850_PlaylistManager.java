/*
 * Handles playlist load, expand and save requests in sequence on the IntentService worker thread,
 * keeping the most recent loaded or expanded playlist in a static cache that later requests read
 * and overwrite. Every step stores a PlaylistStatus in a field and in private shared preferences,
 * so other components can poll it through getStatus and the is… helpers. Outcomes are announced by
 * broadcasts that carry the status name, the file name or the playlist id. A cancel request is
 * handled in onStartCommand on the main thread before queuing, and it marks the active store or
 * builder so the worker can detect it and report a cancelled state.
 */
package music.classic.arabic;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio66850_PlaylistManager extends IntentService {

  /**
   * Private preferences file whose only key, "STATUS", mirrors the status field; setStatus writes
   * it and getStatus reads it.
   */
  private static final String PREFERENCES_NAME = "music.classic.arabic.Audio66850.PlaylistManager";

  /**
   * onHandleIntent handles these actions, except CANCEL, which onStartCommand handles before
   * queuing; a queued CANCEL intent falls through every branch of onHandleIntent.
   */
  private static final String ACTION_LOAD = "music.classic.arabic.Audio66850.PlaylistManager.action.LOAD";
  private static final String ACTION_EXPAND = "music.classic.arabic.Audio66850.PlaylistManager.action.EXPAND";
  private static final String ACTION_SAVE = "music.classic.arabic.Audio66850.PlaylistManager.action.SAVE";
  private static final String ACTION_CANCEL = "music.classic.arabic.Audio66850.PlaylistManager.action.CANCEL";

  /**
   * All broadcasts use CATEGORY_DEFAULT; ERROR and PLAYLIST_NOT_LOADED include EXTRA_STATUS with
   * the status name current when sent.
   */
  private static final String BROADCAST_ERROR = "music.classic.arabic.Audio66850.PlaylistManager.broadcast.ERROR";
  private static final String BROADCAST_PLAYLIST_LOADED = "music.classic.arabic.Audio66850.PlaylistManager.broadcast.PLAYLIST_LOADED";
  private static final String BROADCAST_PLAYLIST_NOT_LOADED = "music.classic.arabic.Audio66850.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
  private static final String BROADCAST_PLAYLIST_EXPANDED = "music.classic.arabic.Audio66850.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
  private static final String BROADCAST_PLAYLIST_SAVED = "music.classic.arabic.Audio66850.PlaylistManager.broadcast.PLAYLIST_SAVED";

  private static final String EXTRA_STATUS = "music.classic.arabic.PlaylistManager.extra.STATUS";
  private static final String EXTRA_FILENAME = "music.classic.arabic.PlaylistManager.extra.FILENAME";
  private static final String EXTRA_PLAYLIST_ID = "music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID";
  private static final String EXTRA_MAX_AGE_MILLISECS = "music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS";
  /**
   * A missing resource id extra reads as 0, which getStringArray rejects with
   * Resources.NotFoundException, so the expansion ends as ERROR_EXPANDING.
   */
  private static final String EXTRA_FILES_RES_ID = "music.classic.arabic.PlaylistManager.extra.FILES_RES_ID";
  private static final String EXTRA_TITLES_RES_ID = "music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID";
  private static final String EXTRA_DESCRIPTIONS_RES_ID = "music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  private static final String EXTRA_TRACK_TYPES_RES_ID = "music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  private static final String EXTRA_SAVE_AFTER_EXPANDING = "music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  /**
   * 24 × 60 × 60 × 1000 = 86,400,000 ms; this is the maximum age a LOAD uses when no
   * EXTRA_MAX_AGE_MILLISECS is given.
   */
  private static final long DAY_MILLISECS = 86400000L;

  public Audio66850_PlaylistManager() {
    super("Audio66850_PlaylistManager");
  }
  
  /**
   * Being static, the cache is shared by all instances and survives a single service run while the
   * process lives; SAVE and EXPAND read it, and LOAD and EXPAND overwrite it only on success.
   */
  static Playlist getCachedPlaylist() {
    return cachedPlaylist;
  }

  static void setCachedPlaylist(Playlist playlist) {
    cachedPlaylist = playlist;
  }
  
  /**
   * Returns UNKNOWN until a status has been stored; a stored name that is not a PlaylistStatus
   * constant makes valueOf throw IllegalArgumentException.
   */
  static PlaylistStatus getStatus(ContextWrapper parent) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences settings = parent.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
    if (settings != null) {
      if (settings.contains("STATUS"))
        status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return status;
  }
  
  static boolean isExpanding(ContextWrapper parent) {
    PlaylistStatus status = getStatus(parent);
    return (status == PlaylistStatus.EXPANDING);
  }

  /**
   * The status persists, so a value such as LOADING remains until the next setStatus call, even
   * once the service has stopped.
   */
  static boolean isLoadingOrExpanding(ContextWrapper parent) {
    PlaylistStatus status = getStatus(parent);
    return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
  }
  
  static boolean isSavingOrExpanding(ContextWrapper parent) {
    PlaylistStatus status = getStatus(parent);
    return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
  }
  
  @Override
  public void onCreate() {
    super.onCreate();
  }
  
  /**
   * Executes on the worker thread, one intent at a time. The nested negations send any action
   * other than LOAD or EXPAND to the SAVE test, and any other action, CANCEL included, is dropped.
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null)
      return;
    String action = intent.getAction();
    if (!ACTION_LOAD.equals(action)) {
      if (!ACTION_EXPAND.equals(action)) {
        if (ACTION_SAVE.equals(action)) {
          // SAVE writes the playlist cached at this moment; if none is cached, savePlaylist
          // reports ERROR_SAVING.
          setStatus(PlaylistStatus.SAVING);
          savePlaylist(Audio66850_PlaylistManager.getCachedPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
        }
      } else {
        // EXPANDING is stored first, so isExpanding is true while the resource arrays are read.
        setStatus(PlaylistStatus.EXPANDING);
        Playlist playlist = Audio66850_PlaylistManager.getCachedPlaylist();
        if (playlist != null) {
          String saveAsFileName = null;
          // The id is captured before expansion because playlist can become null below, and the
          // error broadcasts still need it.
          String playlistId = playlist.getId();
          int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0), 
              titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0), 
              descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0), 
              trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
          saveAsFileName = intent.getStringExtra(EXTRA_FILENAME);
          boolean saveAfter = false;
          // A null file name also gets through, because "".equals(null) is false, so saveAfter can
          // be true; savePlaylist then rejects the null name with ERROR_SAVING.
          if (!"".equals(saveAsFileName))
            saveAfter = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
          // When cancellation is already flagged, no builder is created, and the error carries the
          // original id.
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlist.getId());
            playlist = null;
          } else {
            playlist = expandPlaylist(playlist, filesResId, titlesResId, descriptionsResId, trackTypesResId);
          }
          // The order is: the service flag first, then the builder's own cancel mark set by
          // onStartCommand or onDestroy, then the result.
          if (cancelled) {
            // The cancellation was already reported above.
          } else if ((expander != null) && (expander.isCancelled())) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
          } else if (playlist != null) {
            setStatus(PlaylistStatus.EXPANDED);
            if (playlist != null) {
              Intent updateIntent = new Intent();
              updateIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
              updateIntent.addCategory(Intent.CATEGORY_DEFAULT);
              // The cache is updated before broadcasting, so receivers calling getCachedPlaylist
              // get the expanded playlist.
              Audio66850_PlaylistManager.setCachedPlaylist(playlist);
              updateIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
              sendBroadcast(updateIntent);
            }
            // The save runs after EXPANDED is broadcast, so a failed save arrives as its own
            // ERROR_SAVING broadcast.
            if (saveAfter)
              savePlaylist(playlist, saveAsFileName);
          } else {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
        } else {
          // There is nothing cached to expand; EXPAND depends on an earlier successful LOAD or a
          // setCachedPlaylist call.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
    } else {
      setStatus(PlaylistStatus.LOADING);
      String fileName = null;
      Playlist playlist = null;
      // Example: without the extra the limit is 86,400,000 ms, so a file modified 2 hours ago
      // (7,200,000 ms) is read, and one modified 25 hours ago is STALE.
      long maxAgeMillisecs = DAY_MILLISECS;
      fileName = intent.getStringExtra(EXTRA_FILENAME);
      maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DAY_MILLISECS);
      // A null or empty file name never reaches the store and reports ERROR_LOADING;
      // broadcastError includes the file name only when it is non-null.
      if ((fileName != null) && (!"".equals(fileName))) {
        playlist = loadPlaylist(fileName, maxAgeMillisecs);
        // The expander is also checked, so a builder cancelled during an earlier EXPAND on this
        // instance makes this load CANCELLED_LOADING.
        if ((cancelled) || ((store != null) && (store.isCancelled())) || ((expander != null) && (expander.isCancelled()))) {
          // If cancelled or interrupted...
          playlist = null;
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(fileName, null);
        } else if (playlist != null) {
          if (playlist != null) {
            Intent updateIntent = new Intent();
            updateIntent.setAction(BROADCAST_PLAYLIST_LOADED);
            updateIntent.addCategory(Intent.CATEGORY_DEFAULT);
            Audio66850_PlaylistManager.setCachedPlaylist(playlist);
            updateIntent.putExtra(EXTRA_FILENAME, fileName);
            sendBroadcast(updateIntent);
          }
        } else { // The playlist was null.
          // A null result that was not cancelled: EXTRA_STATUS holds what loadPlaylist set, such
          // as STALE, NOT_FOUND or ERROR_LOADING.
          Intent updateIntent = new Intent();
          updateIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
          updateIntent.addCategory(Intent.CATEGORY_DEFAULT);
          updateIntent.putExtra(EXTRA_STATUS, status.name());
          updateIntent.putExtra(EXTRA_FILENAME, fileName);
          sendBroadcast(updateIntent);
        }
      } else {
        playlist = null;
        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(fileName, null);
      }
    }
  }
  
  @Override
  public void onDestroy() {
    // While saving, the store is not marked cancelled, so the write is left alone; a pending or
    // running load or expansion is stopped.
    if ((status != PlaylistStatus.SAVING) && (store != null) && ((store.isPending()) || (store.isRunning())))
      store.state = TaskState.CANCELLED;
    if ((expander != null) && ((expander.isPending()) || (expander.isRunning())))
      expander.cancel();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Called on the main thread before queuing, so a cancel reaches the worker while it is still
    // on an earlier request. The flag is only ever set to true, so all later requests on this
    // instance see it.
    if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {
      cancelled = true;
      if (store != null)
        store.state = TaskState.CANCELLED;
      if (expander != null)
        expander.cancel();
      // super.onStartCommand below still queues the CANCEL intent, and onHandleIntent ignores it.
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Opens the file to get its modification time and reads the contents only if the age test
   * passes; the outcome is left in status for the caller's broadcast.
   */
  private Playlist loadPlaylist(String playlistFileName, long maxAgeMillisecs) {
    Playlist playlist = null;
    store = new PlaylistStore();
    if (store != null) {
      try {
        long now = System.currentTimeMillis();
        store.open(this, playlistFileName);
        // An interrupted open that was not cancelled becomes ERROR_LOADING; a cancelled open keeps
        // LOADING, which the caller turns into CANCELLED_LOADING.
        if (!store.isCancelled() && !store.isInterrupted()) {
          long playlistModifiedMillisecs = store.lastModified;
          // A max age of zero or below turns off the staleness check, so the file is read
          // regardless of age.
          if (maxAgeMillisecs <= 0L) {
            playlist = store.read(this);
            setStatus(PlaylistStatus.FRESH);
          } else {
            // With a positive max age, only read the playlist if it isn't stale.
            long playlistAge = now - playlistModifiedMillisecs;
            // A negative age comes from a modification time in the future, and it counts as stale.
            if ((playlistAge < 0L) || (playlistAge > maxAgeMillisecs)) {
              // The age is not between 0 and maxAge.
              setStatus(PlaylistStatus.STALE);
            } else {
              playlist = store.read(this);
              setStatus(PlaylistStatus.FRESH);
            }
          }
        } else if (!store.isCancelled()) {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
      } catch (FileNotFoundException fileNotFoundException) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException ioException) {
        ioException.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }
  
  /**
   * Builds a new playlist from the cached one's metadata plus tracks from four string-array
   * resources. The builder goes into the field first so onStartCommand or onDestroy can cancel it
   * while it builds. A missing array id ends in null, which the caller reports as ERROR_EXPANDING.
   */
  private Playlist expandPlaylist(Playlist playlist, int filesResId, int titlesResId, int descriptionsResId, int trackTypesResId) {
    Playlist expandedPlaylist = null;
    if (playlist != null) {
      Resources resources = getResources();
      if (resources != null) {
        expander = new PlaylistBuilder(playlist.getId(), playlist.getName());
        if (expander != null) {
          try {
          String[] files = resources.getStringArray(filesResId),
                   titles = resources.getStringArray(titlesResId),
                   descriptions = resources.getStringArray(descriptionsResId),
                   trackTypes = resources.getStringArray(trackTypesResId);
          expandedPlaylist = expander.setDescription(playlist.getDescription())
                                     .setTimestamp(playlist.getTimestamp())
                                     .setVersion(playlist.getVersion())
                                     .setCategory(playlist.getCategory())
                                     .addTracks(files, titles, descriptions, trackTypes)
                                     .build();
          } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            expandedPlaylist = null;
          }
        }
      }
    }
    return expandedPlaylist;
  }
  
  /**
   * A null playlist, or a null or empty name, is rejected before the store is touched. Otherwise a
   * new store held in the field does the write; since status stays SAVING throughout, onDestroy
   * leaves it running.
   */
  private void savePlaylist(Playlist playlist, String playlistFileName) {
    if ((playlist == null) || (playlistFileName == null) || ("".equals(playlistFileName))) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(playlistFileName, null);
      return;
    }
    setStatus(PlaylistStatus.SAVING);
    store = new PlaylistStore(playlist);
    if (store == null) {
      return;
    }
    try {
      store.write(this, playlistFileName);
      setStatus(PlaylistStatus.SAVED);
      // Broadcast the fact that the playlist has been saved...
      Intent updateIntent = new Intent();
      updateIntent.setAction(BROADCAST_PLAYLIST_SAVED);
      updateIntent.addCategory(Intent.CATEGORY_DEFAULT);
      updateIntent.putExtra(EXTRA_FILENAME, playlistFileName);
      sendBroadcast(updateIntent);
    } catch (IOException ioException) {
      ioException.printStackTrace();
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(playlistFileName, null);
    }
  }
  
  /**
   * Updates the field and persists the name with commit, a synchronous write. broadcastError reads
   * the field, so this must be called before it.
   */
  private void setStatus(PlaylistStatus newStatus) {
    status = newStatus;
    SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
    if (settings != null) {
      SharedPreferences.Editor editor = settings.edit();
      if (editor != null) {
        editor.putString("STATUS", newStatus.name());
        editor.commit();
      }
    }
  }
  
  /**
   * The file name and id extras are added only when non-null, so receivers must treat both as
   * optional.
   */
  private void broadcastError(String playlistFileName, String playlistId) {
    Intent updateErrorIntent = new Intent();
    updateErrorIntent.setAction(BROADCAST_ERROR);
    updateErrorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    updateErrorIntent.putExtra(EXTRA_STATUS, status.name());
    if (playlistFileName != null)
      updateErrorIntent.putExtra(EXTRA_FILENAME, playlistFileName);
    if (playlistId != null)
      updateErrorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    sendBroadcast(updateErrorIntent);
  }

  /**
   * These fields are volatile because the worker thread assigns store and expander while
   * onStartCommand and onDestroy read them on the main thread.
   */
  private volatile PlaylistStore store;

  private volatile PlaylistBuilder expander;
  
  private static Playlist cachedPlaylist = null;
  
  /**
   * Mirrors the persisted status; broadcastError and onDestroy read it.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  /**
   * Set only by a CANCEL request and never reset.
   */
  private volatile boolean cancelled;
  
}
