/*
 * Runs playlist work for the player on the IntentService worker thread. A LOAD intent reads a
 * saved playlist through PlaylistStore and rejects data older than a maximum age. An EXPAND intent
 * fills the sparse current playlist with track arrays from resources through PlaylistBuilder, and
 * can chain into a save. A SAVE intent writes the current playlist back. Every step records its
 * outcome through setStatus, which also commits it to private preferences so the static getStatus
 * helpers work without a service instance. Results go out as broadcasts and through the static
 * currentPlaylist, while CANCEL is caught in onStartCommand on the main thread.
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
public class Audio66954_PlaylistManager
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
     * The store and builder live in fields, not locals, so that onStartCommand and onDestroy on
     * the main thread can reach and cancel whichever one the worker is using; each load or save
     * replaces the store.
     */
    private volatile PlaylistBuilder playlistExpander;


    /**
     * The system creates the service itself, so a public no-argument constructor is required; the
     * name passed to the superclass labels the worker thread.
     */
    public Audio66954_PlaylistManager()
    {
        super( "Audio66954_PlaylistManager" );
    }


    /**
     * Get the current global playlist.
     */
    static Playlist getCurrentPlaylist()
    {
        // Returns what LOAD or EXPAND last installed, or what setCurrentPlaylist was given; null
        // until one of them sets it.
        return currentPlaylist;
    }


    /**
     * Load a playlist from a file.
     */
    private Playlist loadPlaylist( String filename, long maxAgeMillisecs )
    {
        Playlist playlist = null;

        // The new store is put in the field before open, so a CANCEL arriving meanwhile can mark
        // it cancelled.
        playlistFile = new PlaylistStore();
        if ( null != playlistFile ) {
            try {
                // The time is taken before open, so time spent opening the file does not count
                // toward the data's age.
                long now = System.currentTimeMillis();

                playlistFile.open( this, filename );
                // A finished or failed store yields null, but only failure changes the status; a
                // finished store leaves it at LOADING for the caller to judge.
                if ( (playlistFile.isFinished()) || (playlistFile.isFailed()) ) {
                    // Nothing can be loaded
                    if ( playlistFile.isFailed() )
                        setStatus( PlaylistStatus.ERROR_LOADING );
                }
                else {
                    // Age is counted from the store's savedAt timestamp. With the default limit of
                    // 86400000 ms, data saved 25 hours ago has an age of 90000000 ms, so it is
                    // marked STALE and not read. Data saved 1 hour ago has an age of 3600000 ms
                    // and is read.
                    long dataAge = now - playlistFile.savedAt;

                    // A maxAgeMillisecs of zero or less turns the age check off. A negative age,
                    // where savedAt lies after now, is treated as stale too.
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
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // or Java rejects the clause as unreachable; this keeps a missing file distinct as
                // NOT_FOUND.
                setStatus( PlaylistStatus.NOT_FOUND );
            } catch ( IOException iox ) {
                iox.printStackTrace();

                setStatus( PlaylistStatus.ERROR_LOADING );
            }
        }

        // Only a fresh, successful read returns a playlist; otherwise the result is null and the
        // status tells why.
        return playlist;
    }


    /**
     * Get the current status of the service from the preferences.
     */
    static PlaylistStatus getStatus( ContextWrapper context )
    {
        // Reads the value setStatus committed, so any component with a context can poll the
        // service's progress; the result is UNKNOWN when nothing has been stored yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences state = context.getSharedPreferences(
                "music.classic.arabic.Audio66954.PlaylistManager", Context.MODE_PRIVATE );

        // valueOf throws IllegalArgumentException if the stored text is not the name of a
        // PlaylistStatus constant.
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
        // The STATUS extra is taken from the status field, so callers set the status before
        // calling this; filename and id are added only when not null.
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(
                "music.classic.arabic.Audio66954.PlaylistManager.broadcast.ERROR" );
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
        // Lets the player install a playlist, for example the sparse one that a later EXPAND
        // intent fills in.
        currentPlaylist = p;
    }


    /**
     * Save the current complete playlist to a file.
     */
    private void savePlaylist( Playlist playlist, String filename )
    {
        // A playlist and a non-empty filename are both required; otherwise no write is tried and
        // control drops to the ERROR_SAVING report at the end.
        if ( (null != playlist) && ((null != filename) && (!"".equals( filename ))) ) {
            setStatus( PlaylistStatus.SAVING );

            // The new store wrapping the playlist replaces playlistFile, and onDestroy leaves it
            // alone while the status is SAVING.
            playlistFile = new PlaylistStore( playlist );
            if ( null == playlistFile ) {
                return;
            }

            try {
                playlistFile.write( this, filename );

                setStatus( PlaylistStatus.SAVED );

                final Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(
                        "music.classic.arabic.Audio66954.PlaylistManager.broadcast.PLAYLIST_SAVED" );
                broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
                broadcastIntent.putExtra(
                        "music.classic.arabic.PlaylistManager.extra.FILENAME", filename );
                sendBroadcast( broadcastIntent );
                // Returning here keeps the success path away from the error report below; an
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
        // The field is updated first, so broadcastError and onDestroy see the new value at once.
        this.status = newStatus;

        SharedPreferences state = getSharedPreferences(
                "music.classic.arabic.Audio66954.PlaylistManager", Context.MODE_PRIVATE );

        if ( null != state ) {
            SharedPreferences.Editor editor = state.edit();

            if ( null != editor ) {
                editor.putString( "STATUS", newStatus.name() );
                // commit writes synchronously, so a getStatus call made right after this returns
                // already sees the new value.
                editor.commit();
            }
        }
    }


    static boolean isExpanding( ContextWrapper context )
    {
        return PlaylistStatus.EXPANDING == Audio66954_PlaylistManager.getStatus( context );
    }


    static boolean isLoading( ContextWrapper context )
    {
        PlaylistStatus status = getStatus( context );

        // EXPANDING counts as both loading and saving, so isLoading and isSaving both return true
        // during an expansion.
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
        // A store that is in the middle of a save is left to finish; any other running or pending
        // store is marked cancelled before the service goes away.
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
     * IntentService calls this on its single worker thread, one intent at a time, so LOAD, EXPAND
     * and SAVE never overlap within one instance.
     */
    @Override
    protected void onHandleIntent( Intent intent )
    {
        if ( null != intent ) {
            String action = intent.getAction();
            if ( "music.classic.arabic.Audio66954.PlaylistManager.action.LOAD"
                    .equals( action ) ) {
                setStatus( PlaylistStatus.LOADING );
                String filename = intent.getStringExtra(
                        "music.classic.arabic.PlaylistManager.extra.FILENAME" );
                // Without the extra, the limit is 86400000 ms, which is 24 hours; a value of 0 or
                // less turns the limit off.
                long maxAge = intent.getLongExtra(
                        "music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L );

                if ( (null != filename) && (!"".equals( filename )) ) {
                    Playlist playlist = loadPlaylist( filename, maxAge );

                    // The load counts as cancelled if a CANCEL set the flag, if the store reports
                    // it is finished, or if a builder left by an earlier EXPAND reports
                    // cancellation.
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
                                    "music.classic.arabic.Audio66954.PlaylistManager.broadcast.PLAYLIST_LOADED" );
                            broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
                            // A successful load replaces the shared playlist before the broadcast
                            // goes out, so receivers can read it through getCurrentPlaylist.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(
                                    "music.classic.arabic.PlaylistManager.extra.FILENAME", filename );
                            sendBroadcast( broadcastIntent );
                        }
                    }
                    else {
                        // A null playlist without cancellation means the file was missing, stale
                        // or unreadable; the STATUS extra set during loadPlaylist tells receivers
                        // which.
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(
                                "music.classic.arabic.Audio66954.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED" );
                        broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
                        broadcastIntent.putExtra(
                                "music.classic.arabic.PlaylistManager.extra.STATUS", status.name() );
                        broadcastIntent.putExtra(
                                "music.classic.arabic.PlaylistManager.extra.FILENAME", filename );
                        sendBroadcast( broadcastIntent );
                    }
                }
                else {
                    // A missing or empty filename fails at once, without touching any file.
                    setStatus( PlaylistStatus.ERROR_LOADING );
                    broadcastError( filename, null );
                }
            }
            else if ( "music.classic.arabic.Audio66954.PlaylistManager.action.EXPAND"
                    .equals( action ) ) {
                setStatus( PlaylistStatus.EXPANDING );

                // The playlist to expand is the shared current one; its id is kept so that error
                // broadcasts can name it.
                Playlist part = currentPlaylist;
                if ( null != part ) {
                    String id = part.getId();

                    Playlist playlist = null;
                    // Each extra is the id of a string array resource. A missing extra gives 0,
                    // which is never a valid resource id, so getStringArray throws
                    // Resources.NotFoundException and the expansion ends as ERROR_EXPANDING.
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
                    // Auto-save needs the SAVE_AFTER_EXPANDING flag and a filename that is not
                    // empty. A null filename still passes this test, and savePlaylist then reports
                    // ERROR_SAVING.
                    boolean autoSave = false;
                    if ( !("".equals( targetFilename )) &&
                            intent.getBooleanExtra(
                                    "music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false ) )
                        autoSave = true;

                    // A cancel that arrived before building starts means the builder is never
                    // created.
                    if ( cancelled ) {
                        setStatus( PlaylistStatus.CANCELLED_EXPANDING );
                        broadcastError( null, part.getId() );
                    }
                    else if ( null != part ) {
                        Resources resources = getResources();

                        if ( null != resources ) {
                            // The builder starts from the sparse playlist's id and name and copies
                            // its title, artist, album and genre; the four arrays supply per-track
                            // files, titles, descriptions and types.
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
                        // A builder cancelled through onStartCommand or onDestroy is reported as
                        // CANCELLED_EXPANDING, together with the playlist id.
                        setStatus( PlaylistStatus.CANCELLED_EXPANDING );
                        broadcastError( null, id );
                    }
                    else if ( null != playlist ) {
                        setStatus( PlaylistStatus.EXPANDED );

                        if ( null != playlist ) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(
                                    "music.classic.arabic.Audio66954.PlaylistManager.broadcast.PLAYLIST_EXPANDED" );
                            broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
                            // The expanded playlist replaces the sparse one before the broadcast,
                            // and the save below writes this same instance.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(
                                    "music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID",
                                    playlist.getId() );
                            sendBroadcast( broadcastIntent );
                        }

                        // The save runs on the same worker thread right after the broadcast,
                        // moving the status from EXPANDED to SAVING and then to SAVED or
                        // ERROR_SAVING.
                        if ( autoSave )
                            savePlaylist( playlist, targetFilename );
                    }
                    else {
                        setStatus( PlaylistStatus.ERROR_EXPANDING );
                        broadcastError( null, id );
                    }

                }
                else {
                    // With no current playlist there is nothing to expand, so the error carries
                    // neither a filename nor an id.
                    setStatus( PlaylistStatus.ERROR_EXPANDING );
                    broadcastError( null, null );
                }
            }
            else if ( "music.classic.arabic.Audio66954.PlaylistManager.action.SAVE"
                    .equals( action ) ) {
                // Writes whatever currentPlaylist holds; a null playlist or a missing filename
                // ends as ERROR_SAVING.
                setStatus( PlaylistStatus.SAVING );
                savePlaylist( currentPlaylist,
                        intent.getStringExtra(
                                "music.classic.arabic.PlaylistManager.extra.FILENAME" ) );
            }
            else if ( "music.classic.arabic.Audio66954.PlaylistManager.action.CANCEL"
                    .equals( action ) ) {
                // Do nothing, cancelling is handled in onStartCommand()
            }
        }
    }


    /**
     * This runs on the main thread before the intent is queued, so a CANCEL can act here while the
     * worker is still busy with an earlier intent.
     */
    @Override
    public int onStartCommand( Intent intent, int flags, int startId )
    {
        if ( null != intent ) {
            String action = intent.getAction();

            if ( "music.classic.arabic.Audio66954.PlaylistManager.action.CANCEL"
                    .equals( action ) ) {
                // The flag is volatile so the worker thread sees it. Nothing resets it, so every
                // later LOAD or EXPAND handled by this instance is also reported as cancelled.
                cancelled = true;

                if ( null != playlistFile )
                    playlistFile.state = PlaylistStoreState.CANCELLED;

                if ( null != playlistExpander )
                    playlistExpander.cancel();

                // Stopping the service leads to onDestroy, which repeats the cancellation checks
                // on the store and builder.
                stopSelf();
            }
        }

        // The CANCEL intent is still handed to the superclass, which queues it; onHandleIntent
        // then ignores it.
        return super.onStartCommand( intent, flags, startId );
    }

}
