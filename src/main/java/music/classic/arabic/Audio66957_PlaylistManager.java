/*
 * An IntentService that loads, expands and saves one shared playlist on its worker thread. It
 * reports progress in two ways: a status persisted in private SharedPreferences and broadcasts
 * sent to any listener. LOAD reads a file through PlaylistStore and accepts it only if it is fresh
 * enough. EXPAND rebuilds the static current playlist with PlaylistBuilder from four string-array
 * resources and can then save it. SAVE writes the current playlist. EXPAND and SAVE depend on
 * currentPlaylist, set by a prior LOAD or by setCurrentPlaylist. CANCEL is handled in
 * onStartCommand on the main thread through volatile fields that the worker checks after each
 * step.
 */
package music.classic.arabic;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio66957_PlaylistManager extends IntentService {

    public Audio66957_PlaylistManager() {
        // The name given to super becomes the name of the worker thread that runs onHandleIntent.
        super("Audio66957_PlaylistManager");
    }

    /**
     * This field is shared by every instance and by callers through the static accessors. It is
     * replaced only after a successful load or expansion, or by setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    /**
     * Written on the main thread by onStartCommand and read on the worker thread, so it must be
     * volatile. Nothing resets it, so it stays set for the rest of this service instance.
     */
    private volatile boolean cancelled;

    /**
     * Holds the most recent builder and store so that onStartCommand and onDestroy can cancel them
     * from another thread. Each new load, save or expansion replaces the old reference.
     */
    private volatile PlaylistBuilder expander;
    private volatile PlaylistStore store;

    /**
     * In-memory copy of the last status passed to setStatus. broadcastError and the NOT_LOADED
     * broadcast read it to report why an operation ended.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Returns a playlist only when the load succeeds and the data is fresh. In every other case it
     * returns null, with status set to STALE, ERROR_LOADING or NOT_FOUND, or left unchanged when
     * the store was cancelled.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        store = new PlaylistStore();
        if (store != null) {
            try {
                // The clock is read before loading, so time spent reading the file does not count
                // toward the playlist's age.
                long now = System.currentTimeMillis();

                store.load(this, filename);
                if (!store.isCancelled() && !store.hasError()) {
                    long age = (now - store.timestamp);
                    // A maxAge of zero or less turns the age check off. With maxAge 86400000 and a
                    // timestamp one hour old, age is 3600000 and the playlist is FRESH. At
                    // 90000000 it is STALE. A timestamp in the future gives a negative age, which
                    // is also STALE.
                    if (maxAgeMillisecs <= 0L || (!(age < 0L) && !(age > maxAgeMillisecs))) {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        // Playlist is stale...
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (!store.isCancelled()) {
                    // A cancelled store sets no status here; onHandleIntent sees the cancellation
                    // and reports CANCELLED_LOADING.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException exc) {
                // Playlist file not found...
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException exc) {
                exc.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the persisted status rather than the instance field, so other components can query it
     * without a reference to the running service.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Falls back to UNKNOWN when nothing has been stored yet. A stored string must be a
     * PlaylistStatus name, because valueOf throws IllegalArgumentException for anything else.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings =
            context.getSharedPreferences("music.classic.arabic.Audio66957.PlaylistManager", MODE_PRIVATE);
        if (settings != null && settings.contains("STATUS")) {
            status = PlaylistStatus.valueOf(
                settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("music.classic.arabic.Audio66957.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status extra is whatever setStatus last recorded, so callers must set the failure
        // status before calling this method.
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
     * Lets another component supply the playlist that a later EXPAND or SAVE will work on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        Audio66957_PlaylistManager.currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlistObject, String filename) {
        // A null playlist, or a null or empty filename, fails at once with ERROR_SAVING. A null
        // filename also means the error broadcast carries no filename extra.
        if (playlistObject == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // A store built from the playlist replaces the field, so onDestroy sees this save.
            // onDestroy leaves it running while status is SAVING.
            store = new PlaylistStore(playlistObject);
            if (store != null) {
                try {
                    store.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);

                    // Broadcast (notification) that playlist has been saved...
                    Intent intent = new Intent();
                    intent.setAction("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(intent);
                } catch (IOException exc) {
                    exc.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * commit writes synchronously, so the persisted status is updated before the caller sends any
     * broadcast, and readStatus in a receiver sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        SharedPreferences settings =
            getSharedPreferences("music.classic.arabic.Audio66957.PlaylistManager", MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store is cancelled only when status is not SAVING, so a save in progress runs on. The
        // expander is cancelled whenever it is pending or running.
        if (status != PlaylistStatus.SAVING && store != null
                && (store.isPending() || store.isRunning())) {
            store.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the worker thread. Intents are handled one at a time in arrival order, so an EXPAND
     * queued after a LOAD sees the playlist that load produced.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("music.classic.arabic.Audio66957.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
                // If the caller gives no age limit, the default is 86400000 ms, which is 24 hours.
                long maxAgeMillisecs = intent.getLongExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation is checked through the flag, the store and any expander left
                    // from an earlier EXPAND. A cancelled expander therefore also makes later
                    // loads report CANCELLED_LOADING.
                    if (cancelled || (store != null && store.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            // Broadcast (notification) that playlist has been loaded...
                            Intent broadcast = new Intent();
                            broadcast.setAction("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static field is set before the broadcast, so a receiver calling
                            // getCurrentPlaylist gets the new playlist.
                            currentPlaylist = playlist;
                            broadcast.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcast);
                        }
                    } else {
                        // Broadcast (notification) that playlist has NOT been loaded...
                        Intent broadcast = new Intent();
                        broadcast.setAction("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status extra tells the receiver why nothing was loaded, such as
                        // STALE, NOT_FOUND or ERROR_LOADING as set by loadPlaylist.
                        broadcast.putExtra("music.classic.arabic.PlaylistManager.extra.STATUS", status.name());
                        broadcast.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcast);
                    }
                } else {
                    // Reached when the filename extra is missing or empty; no load is attempted.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("music.classic.arabic.Audio66957.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                boolean saveAfterExpanding = false;
                int filesResArrayId = 0;
                int titlesResArrayId = 0;
                int descriptionsResArrayId = 0;
                int typesResArrayId = 0;
                String filename = null;
                Playlist playlist = null;
                // Reads the static field once so that the whole expansion works on one playlist
                // even if setCurrentPlaylist is called meanwhile.
                Playlist playlistObject = currentPlaylist;
                String playlistId = null;
                if (playlistObject != null) {
                    playlistId = playlistObject.getId();
                    filesResArrayId =
                            intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", 0);
                    titlesResArrayId =
                            intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", 0);
                    descriptionsResArrayId =
                            intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    typesResArrayId =
                            intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    filename =
                            intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
                    // A missing filename is null, not empty, so it passes this check. With the
                    // flag set, savePlaylist then reports ERROR_SAVING after the expansion
                    // succeeds.
                    if (!"".equals(filename)) {
                        saveAfterExpanding =
                            intent.getBooleanExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    }
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistObject.getId());
                    } else if (playlistObject != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // The builder is stored in the field before any work starts, so a
                            // CANCEL arriving during the resource reads can reach it.
                            expander = new PlaylistBuilder(playlistObject.getId(), playlistObject.getTitle());
                            if (expander != null) {
                                // A resource id missing from the intent defaults to 0, which
                                // getStringArray does not resolve; the expansion then fails.
                                try {
                                    String[] files = res.getStringArray(filesResArrayId);
                                    String[] titles = res.getStringArray(titlesResArrayId);
                                    String[] descriptions = res.getStringArray(descriptionsResArrayId);
                                    String[] trackTypes = res.getStringArray(typesResArrayId);
                                    // The new playlist keeps the source's id and title, copies its
                                    // description, author, genre and artwork, and takes its tracks
                                    // from four resource arrays.
                                    playlist = expander.setDescription(playlistObject.getDescription())
                                        .setAuthor(playlistObject.getAuthor())
                                        .setGenre(playlistObject.getGenre())
                                        .setArtwork(playlistObject.getArtwork())
                                        .addTracks(files, titles, descriptions, trackTypes).build();
                                } catch (Resources.NotFoundException exc) {
                                    // The exception is only logged. playlist stays null, so the
                                    // code below reports ERROR_EXPANDING.
                                    exc.printStackTrace();
                                }
                            }
                        }
                    }
                    if (cancelled) {
                        // The cancellation was already reported above.
                    } else if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        if (playlist != null) {
                            // Broadcast (notification) that playlist was expanded...
                            Intent broadcast = new Intent();
                            broadcast.setAction("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaces the shared playlist before the broadcast, so receivers and
                            // a following SAVE use the expanded version.
                            currentPlaylist = playlist;
                            broadcast.putExtra("music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(broadcast);
                        }

                        if (saveAfterExpanding) {
                            // Runs after the EXPANDED broadcast. savePlaylist sends its own
                            // PLAYLIST_SAVED or ERROR broadcast.
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // No current playlist was set, so the error has neither a filename nor a
                    // playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("music.classic.arabic.Audio66957.PlaylistManager.action.SAVE".equals(action)) {
                // savePlaylist sets SAVING again, or ERROR_SAVING if there is no current playlist
                // or no filename.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
                savePlaylist(currentPlaylist, filename);
            } else if ("music.classic.arabic.Audio66957.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so a CANCEL takes effect while
        // the worker is still busy. The CANCEL intent itself still reaches onHandleIntent, where
        // it does nothing. stopSelf asks the system to stop the service.
        if (intent != null && "music.classic.arabic.Audio66957.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            cancelled = true;
            if (store != null) {
                store.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        // super queues every intent, CANCEL included, for onHandleIntent on the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }
}
