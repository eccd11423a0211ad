/*
 * Handles playlist work for the player on the IntentService worker thread. LOAD reads a saved
 * playlist through PlaylistStore and refuses data older than a maximum age. EXPAND turns the
 * sparse current playlist into a full one with PlaylistBuilder and resource string arrays, and can
 * save it afterwards. SAVE writes the current playlist to a file. Each outcome goes through
 * setStatus into both the status field and private preferences, which the static getStatus,
 * isLoading, isSaving and isExpanding read. Results go out as broadcasts and through the static
 * currentPlaylist, while CANCEL is acted on in onStartCommand before it reaches the worker.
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

/**
 * <p>This class is in charge of handling the playlists of tracks.
 * It loads existing playlists from a file, manages the expansion
 * of a sparse Playlist with the track data kept in the resources
 * and saves playlists to a file.
 * </p>
 */
public class Audio66956_PlaylistManager
    extends IntentService
{
    // Description of the current state of the playlist manager
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    // Whether a cancel request has been received or not
    private volatile boolean cancelled;
    // Current playlist (Playlist instance currently in memory)
    private static Playlist currentPlaylist;

    // Playlist file reader/writer and (extended) playlist builder
    private volatile PlaylistStore playlistFile;
    /**
     * The store and builder are kept in fields so that the main-thread callbacks onStartCommand
     * and onDestroy can cancel the one in use on the worker thread; each load or save installs a
     * new store.
     */
    private volatile PlaylistBuilder playlistExpander;


    /**
     * The system instantiates the service, so it needs this public no-argument constructor; the
     * name given to the superclass names the worker thread.
     */
    public Audio66956_PlaylistManager()
    {
        super( "Audio66956_PlaylistManager" );
    }


    /**
     * Get the current global playlist.
     */
    static Playlist getCurrentPlaylist()
    {
        // Returns the playlist last installed by LOAD, EXPAND or setCurrentPlaylist, or null if
        // none of them has set one.
        return currentPlaylist;
    }


    /**
     * Load a playlist from a file.
     */
    private Playlist loadPlaylist( String filename, long maxAgeMillisecs )
    {
        Playlist playlist = null;

        // Publishing the store before open lets a CANCEL that arrives during the read mark it
        // cancelled.
        playlistFile = new PlaylistStore();
        if ( null != playlistFile ) {
            try {
                // The clock is read before open, so time spent opening is not added to the age.
                long now = System.currentTimeMillis();

                playlistFile.open( this, filename );
                // Nothing is read from a finished or failed store. Only failure sets
                // ERROR_LOADING; a finished store leaves the status at LOADING.
                if ( (playlistFile.isFinished()) || (playlistFile.isFailed()) ) {
                    // Nothing can be loaded
                    if ( playlistFile.isFailed() )
                        setStatus( PlaylistStatus.ERROR_LOADING );
                }
                else {
                    // Age is counted from the store's savedAt timestamp. With the default limit of
                    // 86400000 ms, a save made 30 hours ago gives an age of 108000000 ms, so the
                    // result is STALE. A save made 2 hours ago gives 7200000 ms and is read.
                    long dataAge = now - playlistFile.savedAt;

                    // A limit of zero or less disables the check. A negative age, where savedAt is
                    // later than now, also counts as stale.
                    if ( (maxAgeMillisecs > 0) &&
                            ((dataAge < 0) || (dataAge > maxAgeMillisecs)) ) {
                        setStatus( PlaylistStatus.STALE );
                    }
                    else {
                        playlist = playlistFile.read( this );

                        setStatus( PlaylistStatus.FRESH );
                    }
                }
            } catch ( FileNotFoundException fnfx ) {
                // This clause must come before the IOException one, because FileNotFoundException
                // is its subclass and Java refuses unreachable catch clauses; it reports a missing
                // file as NOT_FOUND.
                setStatus( PlaylistStatus.NOT_FOUND );
            } catch ( IOException iox ) {
                iox.printStackTrace();

                setStatus( PlaylistStatus.ERROR_LOADING );
            }
        }

        // The result is null unless the data was fresh and read without error; the status records
        // the reason.
        return playlist;
    }


    /**
     * Get the current status of the service from the preferences.
     */
    static PlaylistStatus getStatus( ContextWrapper context )
    {
        // Reads the status that setStatus committed, so other components can check progress with
        // just a context; the result is UNKNOWN if no status has been stored.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences state = context.getSharedPreferences(
                "music.classic.arabic.Audio66956.PlaylistManager", Context.MODE_PRIVATE );

        // valueOf throws IllegalArgumentException if the stored text matches no PlaylistStatus
        // constant.
        if ( null != state && state.contains( "STATUS" ) )
            status =
                    PlaylistStatus.valueOf( state.getString( "STATUS", PlaylistStatus.UNKNOWN.name() ) );

        return status;
    }


    /**
     * Send a broadcast notification of an error condition.
     */
    private void broadcastError( String filename, String id )
    {
        // The STATUS extra comes from the status field, so every caller sets the status first;
        // filename and id are attached only when not null.
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(
                "music.classic.arabic.Audio66956.PlaylistManager.broadcast.ERROR" );
        broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
        broadcastIntent.putExtra(
                "music.classic.arabic.PlaylistManager.extra.STATUS", status.name() );
        if ( null != filename )
            broadcastIntent.putExtra(
                    "music.classic.arabic.PlaylistManager.extra.FILENAME", filename );
        if ( null != id )
            broadcastIntent.putExtra(
                    "music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID", id );
        sendBroadcast( broadcastIntent );
    }


    /**
     * Setup the static reference to the global playlist to be used by the service and the
     * player.
     */
    static void setCurrentPlaylist( Playlist p )
    {
        // Lets the player put in place a playlist, such as the sparse one an EXPAND intent later
        // completes.
        currentPlaylist = p;
    }


    /**
     * Save the current complete playlist to a file.
     */
    private void savePlaylist( Playlist playlist, String filename )
    {
        // Without both a playlist and a non-empty filename, no write is attempted and the method
        // ends in the ERROR_SAVING report.
        if ( (null != playlist) && ((null != filename) && (!"".equals( filename ))) ) {
            setStatus( PlaylistStatus.SAVING );

            // This store replaces playlistFile, and onDestroy does not cancel it while the status
            // is SAVING.
            playlistFile = new PlaylistStore( playlist );
            if ( null == playlistFile ) {
                return;
            }

            try {
                playlistFile.write( this, filename );

                setStatus( PlaylistStatus.SAVED );

                final Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(
                        "music.classic.arabic.Audio66956.PlaylistManager.broadcast.PLAYLIST_SAVED" );
                broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
                broadcastIntent.putExtra(
                        "music.classic.arabic.PlaylistManager.extra.FILENAME", filename );
                sendBroadcast( broadcastIntent );
                // The early return keeps a successful save from reaching the error report; an
                // IOException from write falls through to it.
                return;
            } catch ( IOException iox ) {
                iox.printStackTrace();
            }
        }

        setStatus( PlaylistStatus.ERROR_SAVING );
        broadcastError( filename, null );
    }


    /**
     * Set the current status of the service in the preferences.
     */
    private void setStatus( PlaylistStatus newStatus )
    {
        // The field changes first, so broadcastError and onDestroy read the new value immediately.
        this.status = newStatus;

        SharedPreferences state = getSharedPreferences(
                "music.classic.arabic.Audio66956.PlaylistManager", Context.MODE_PRIVATE );

        if ( null != state ) {
            SharedPreferences.Editor editor = state.edit();

            if ( null != editor ) {
                editor.putString( "STATUS", newStatus.name() );
                // commit is synchronous, so the stored value is visible to getStatus as soon as
                // this returns.
                editor.commit();
            }
        }
    }


    static boolean isExpanding( ContextWrapper context )
    {
        return PlaylistStatus.EXPANDING == Audio66956_PlaylistManager.getStatus( context );
    }


    static boolean isLoading( ContextWrapper context )
    {
        PlaylistStatus status = getStatus( context );

        // EXPANDING makes both isLoading and isSaving return true.
        return (PlaylistStatus.LOADING == status) || (PlaylistStatus.EXPANDING == status);
    }


    static boolean isSaving( ContextWrapper context )
    {
        PlaylistStatus status = getStatus( context );

        return (PlaylistStatus.SAVING == status) || (PlaylistStatus.EXPANDING == status);
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
    }


    @Override
    public void onDestroy()
    {
        // A store that is saving is allowed to finish; a store that is running or pending any
        // other work is marked cancelled.
        if ( ((PlaylistStatus.SAVING != status) && (null != playlistFile) &&
                ((playlistFile.isRunning()) || (playlistFile.isPending()))) ) {
            playlistFile.state = PlaylistStoreState.CANCELLED;
        }

        if ( (null != playlistExpander) &&
                ((playlistExpander.isActive()) || (playlistExpander.isRunning())) ) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }


    /**
     * Runs on the single IntentService worker thread, one intent at a time, so the three actions
     * never overlap within one instance.
     */
    @Override
    protected void onHandleIntent( Intent intent )
    {
        if ( null != intent ) {
            String action = intent.getAction();
            if ( "music.classic.arabic.Audio66956.PlaylistManager.action.LOAD"
                    .equals( action ) ) {
                setStatus( PlaylistStatus.LOADING );
                String filename = intent.getStringExtra(
                        "music.classic.arabic.PlaylistManager.extra.FILENAME" );
                // The limit defaults to 86400000 ms, or 24 hours; zero or less turns it off.
                long maxAge = intent.getLongExtra(
                        "music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L );

                if ( (null != filename) && (!"".equals( filename )) ) {
                    Playlist playlist = loadPlaylist( filename, maxAge );

                    // The load is reported as cancelled if the flag is set, if the store says it
                    // is finished, or if a builder from an earlier EXPAND is cancelled.
                    if ( cancelled ||
                            ((null != playlistFile) && (playlistFile.isFinished())) ||
                            ((null != playlistExpander) && (playlistExpander.isCancelled())) ) {
                        setStatus( PlaylistStatus.CANCELLED_LOADING );
                        broadcastError( filename, null );
                    }
                    else if ( null != playlist ) {
                        if ( null != playlist ) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(
                                    "music.classic.arabic.Audio66956.PlaylistManager.broadcast.PLAYLIST_LOADED" );
                            broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
                            // The shared playlist changes only on success, and before the
                            // broadcast, so receivers find it through getCurrentPlaylist.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(
                                    "music.classic.arabic.PlaylistManager.extra.FILENAME", filename );
                            sendBroadcast( broadcastIntent );
                        }
                    }
                    else {
                        // A null playlist here comes from a missing, stale or unreadable file; the
                        // STATUS extra, set inside loadPlaylist, says which.
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(
                                "music.classic.arabic.Audio66956.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
                        broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
                        broadcastIntent.putExtra(
                                "music.classic.arabic.PlaylistManager.extra.STATUS", status.name() );
                        broadcastIntent.putExtra(
                                "music.classic.arabic.PlaylistManager.extra.FILENAME", filename );
                        sendBroadcast( broadcastIntent );
                    }
                }
                else {
                    // An absent or empty filename is rejected before any file is opened.
                    setStatus( PlaylistStatus.ERROR_LOADING );
                    broadcastError( filename, null );
                }
            }
            else if ( "music.classic.arabic.Audio66956.PlaylistManager.action.EXPAND"
                    .equals( action ) ) {
                setStatus( PlaylistStatus.EXPANDING );

                // Expansion starts from the shared current playlist; its id is saved for the error
                // broadcasts.
                Playlist part = currentPlaylist;
                if ( null != part ) {
                    String id = part.getId();

                    Playlist playlist = null;
                    // These extras are string array resource ids. A missing one defaults to 0,
                    // which is never a valid resource id, so getStringArray throws
                    // Resources.NotFoundException and the result is ERROR_EXPANDING.
                    int files = intent.getIntExtra(
                            "music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", 0 );
                    int titles = intent.getIntExtra(
                            "music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", 0 );
                    int descriptions = intent.getIntExtra(
                            "music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0 );
                    int trackTypes = intent.getIntExtra(
                            "music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0 );
                    String targetFilename = intent.getStringExtra(
                            "music.classic.arabic.PlaylistManager.extra.FILENAME" );
                    // Auto-save requires the SAVE_AFTER_EXPANDING flag and a filename that is not
                    // empty. A null filename passes this check, and savePlaylist then reports
                    // ERROR_SAVING.
                    boolean autoSave = false;
                    if ( !("".equals( targetFilename )) &&
                            intent.getBooleanExtra(
                                    "music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false ) )
                        autoSave = true;

                    // If a cancel came in before building, no builder is created.
                    if ( cancelled ) {
                        setStatus( PlaylistStatus.CANCELLED_EXPANDING );
                        broadcastError( null, part.getId() );
                    }
                    else if ( null != part ) {
                        Resources resources = getResources();

                        if ( null != resources ) {
                            // The builder takes the sparse playlist's id and name, then its title,
                            // artist, album and genre; the four arrays give each track's file,
                            // title, description and type.
                            playlistExpander =
                                    new PlaylistBuilder( part.getId(), part.getName() );
                            if ( null != playlistExpander ) {
                                try {
                                String[] f = resources.getStringArray( files );
                                String[] t = resources.getStringArray( titles );
                                String[] d = resources.getStringArray( descriptions );
                                String[] ty = resources.getStringArray( trackTypes );

                                playlist =
                                        playlistExpander.setTitle( part.getTitle() )
                                                .setArtist( part.getArtist() )
                                                .setAlbum( part.getAlbum() )
                                                .setGenre( part.getGenre() )
                                                .setEntries( f, t, d, ty )
                                                .build();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                    playlist = null;
                                }
                            }
                        }
                    }

                    if ( cancelled ) {
                        // The cancellation was already reported above.
                    }
                    else if ( (null != playlistExpander) && (playlistExpander.isCancelled()) ) {
                        // A builder cancelled from onStartCommand or onDestroy ends as
                        // CANCELLED_EXPANDING, and the broadcast names the playlist id.
                        setStatus( PlaylistStatus.CANCELLED_EXPANDING );
                        broadcastError( null, id );
                    }
                    else if ( null != playlist ) {
                        setStatus( PlaylistStatus.EXPANDED );

                        if ( null != playlist ) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(
                                    "music.classic.arabic.Audio66956.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
                            broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
                            // The full playlist takes the sparse one's place before the broadcast
                            // is sent, and the save below writes this same object.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(
                                    "music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID",
                                    playlist.getId() );
                            sendBroadcast( broadcastIntent );
                        }

                        // The save follows the broadcast on the same worker thread, so the status
                        // moves from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                        if ( autoSave )
                            savePlaylist( playlist, targetFilename );
                    }
                    else {
                        setStatus( PlaylistStatus.ERROR_EXPANDING );
                        broadcastError( null, id );
                    }

                }
                else {
                    // Without a current playlist the expansion cannot start, so the error names
                    // neither a file nor a playlist.
                    setStatus( PlaylistStatus.ERROR_EXPANDING );
                    broadcastError( null, null );
                }
            }
            else if ( "music.classic.arabic.Audio66956.PlaylistManager.action.SAVE"
                    .equals( action ) ) {
                // Writes the current shared playlist; if it is null or the filename is missing,
                // the result is ERROR_SAVING.
                setStatus( PlaylistStatus.SAVING );
                savePlaylist( currentPlaylist,
                        intent.getStringExtra(
                                "music.classic.arabic.PlaylistManager.extra.FILENAME" ) );
            }
            else if ( "music.classic.arabic.Audio66956.PlaylistManager.action.CANCEL"
                    .equals( action ) ) {
                // Do nothing, cancelling is handled in onStartCommand()
            }
        }
    }


    /**
     * This runs on the main thread ahead of the queue, so a CANCEL takes effect while the worker
     * is still busy with earlier intents.
     */
    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        if ( null != intent ) {
            String action = intent.getAction();

            if ( "music.classic.arabic.Audio66956.PlaylistManager.action.CANCEL"
                    .equals( action ) ) {
                // The volatile flag makes the change visible to the worker. It is never cleared,
                // so this instance reports every later LOAD or EXPAND as cancelled.
                cancelled = true;

                if ( null != playlistFile )
                    playlistFile.state = PlaylistStoreState.CANCELLED;

                if ( null != playlistExpander )
                    playlistExpander.cancel();

                // Stopping the service triggers onDestroy, which checks the store and builder
                // again.
                stopSelf();
            }
        }

        // The superclass still queues the CANCEL intent, and onHandleIntent ignores it.
        return super.onStartCommand( intent, flags, startId );
    }

}
