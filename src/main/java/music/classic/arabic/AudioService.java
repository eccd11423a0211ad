/*
 * The service keeps one MediaPlayerController and a PlayerState, and every state change goes
 * through setState. setState copies the state to the playlist and broadcasts it. A play resets the
 * player, picks a data source (a cached file that exists on disk, then an asset, then the URL) and
 * prepares asynchronously; onPrepared starts the track only if the state is still Preparing. Track
 * ends and errors come back through the player callbacks, which advance the playlist or reset to
 * Stopped. The cache service is bound in onCreate and may still be null, in which case every track
 * plays from its source.
 */
package music.classic.arabic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the playlist it is handed through a MediaPlayerController: asset tracks from the
 * playlist's folder in the assets, remote files and streams by URL, or their downloaded copy when
 * the download cache holds one. It takes the action intents
 * whose names its getters give, plays a track asked to be downloaded and played once the cache
 * holds it, follows the playlist's shuffle and repeat modes when a track
 * ends, and broadcasts its state, the now-playing text, track changes, seeks and errors.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Prefixes for the service's action names, broadcast names and extra keys.
     */
    private static final String ACTION = "music.classic.arabic.audio.action.";
    private static final String BROADCAST = "music.classic.arabic.broadcast.";
    private static final String EXTRA = "music.classic.arabic.extra.";

    MediaPlayerController player;
    private Playlist playlist;
    // The item being played or prepared; it stays after a stop
    private AudioItem currentItem;
    /**
     * Stopped means idle; isActive, playOrResume and the playlist-sync methods all hinge on this
     * value.
     */
    private PlayerState state = PlayerState.Stopped;
    /**
     * Used only while no playlist is set; setRepeatMode writes both.
     */
    private RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * Replaced by each start intent's PLAYER_TYPE extra and sent with every STATE_CHANGED
     * broadcast.
     */
    private PlayerType playerType = PlayerType.STREAM;
    private boolean autoPlay;
    // Whether the current item plays from the download cache
    private boolean fromCache;
    AudioCacheService cacheService;
    private final ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only a ServiceBinder is accepted; any other binder leaves cacheService null.
            if (binder instanceof ServiceBinder) {
                cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheService = null;
        }
    };

    // A download asked for with AUTOPLAY plays the playlist's item of that URI from the cache
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (playlist != null && intent.getBooleanExtra(EXTRA + "AUTOPLAY", false)) {
                // An unknown URI gives -1, and play returns at once for an index the playlist
                // rejects.
                play(playlist.indexOfUri(intent.getStringExtra(EXTRA + "FROM_URI")));
            }
        }
    };

    public final String getPlayAction() {
        return ACTION + "PLAY";
    }

    public final String getPauseAction() {
        return ACTION + "PAUSE";
    }

    public final String getStopAction() {
        return ACTION + "STOP";
    }

    public final String getPrevAction() {
        return ACTION + "PREVIOUS";
    }

    public final String getNextAction() {
        return ACTION + "NEXT";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listeners are set before any prepare, so no callback is missed.
        player = new MediaPlayerController();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        // Listens for both download outcomes, so a file that was already cached also starts
        // playback.
        IntentFilter filter = new IntentFilter("music.classic.arabic.AudioCache.broadcast.DOWNLOADED");
        filter.addAction("music.classic.arabic.AudioCache.broadcast.ALREADY_IN_CACHE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            // The type defaults to the current one's ordinal; an out-of-range value such as 9
            // leaves it unchanged.
            int type = intent.getIntExtra(EXTRA + "PLAYER_TYPE", playerType.ordinal());
            if (type >= 0 && type < PlayerType.values().length) {
                playerType = PlayerType.values()[type];
            }
            String action = intent.getAction();
            if (getPlayAction().equals(action)) {
                int index = intent.getIntExtra(EXTRA + "TRACK_INDEX", -1);
                if (playlist != null) {
                    // A missing or rejected TRACK_INDEX falls back to the playlist's current
                    // track.
                    playOrResume(playlist.isValidIndex(index) ? index : playlist.getCurrentIndex());
                }
            } else if (getPauseAction().equals(action)) {
                pause();
            } else if (getStopAction().equals(action)) {
                stop();
            } else if (getPrevAction().equals(action)) {
                // Plays only when the playlist actually moved.
                if (playlist != null && playlist.previous()) {
                    play(playlist.getCurrentIndex());
                }
            } else if (getNextAction().equals(action)) {
                if (playlist != null && playlist.next(AdvanceReason.MANUAL)) {
                    play(playlist.getCurrentIndex());
                }
            } else if ((ACTION + "PLAY_IF_PAUSED").equals(action)) {
                AudioItem item = intent.getParcelableExtra(EXTRA + "AUDIO_ITEM");
                // Resumes only when paused on that same item; otherwise the intent does nothing.
                if (state == PlayerState.Paused && AudioItem.isSame(item, currentItem)) {
                    resume();
                }
            }
        }
        // Once killed, the service is not recreated to redeliver these commands.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The receiver and the binding are released before the player, reversing onCreate.
        unregisterReceiver(downloadReceiver);
        unbindService(cacheConnection);
        player.release();
        super.onDestroy();
    }

    // Resumes or goes on with the item at index when it is the current one; plays it otherwise
    private void playOrResume(int index) {
        // Example: when the current track is Playing, a PLAY for its index does nothing; when
        // Paused it resumes; when Stopped or on another index it starts from the beginning.
        if (state != PlayerState.Stopped && index == playlist.getCurrentIndex()
                && AudioItem.isSame(playlist.getItem(index), currentItem)) {
            if (state == PlayerState.Paused) {
                resume();
            }
        } else {
            play(index);
        }
    }

    final void play(int index) {
        if (playlist == null || !playlist.isValidIndex(index)) {
            return;
        }
        playlist.setCurrentIndex(index);
        AudioItem item = playlist.getItem(index);
        // Computed before currentItem is replaced, so TRACK_CHANGED goes out only for a different
        // item.
        boolean changed = !AudioItem.isSame(item, currentItem);
        currentItem = item;
        // MediaPlayer accepts a data source only after a reset, including when the same track is
        // replayed.
        player.reset();
        String cachedPath = cacheService != null && cacheService.isCached(item.getUri())
                ? cacheService.getFilePath(item.getUri()) : "";
        // The cached copy is used only if the cache service is bound, says the URI is cached and
        // the file still exists.
        fromCache = cachedPath.length() > 0 && new File(cachedPath).exists();
        try {
            if (fromCache) {
                player.setDataSource(cachedPath);
            } else if (item.isAsset()) {
                String folder = playlist.getFolder();
                // Example: folder "albums/x" and uri "01.mp3" give "albums/x/01.mp3"; with an
                // empty folder the uri is used alone.
                String path = folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri();
                AssetFileDescriptor afd = getAssets().openFd(path);
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    // The player no longer needs the descriptor once setDataSource has returned,
                    // so it is closed on every path.
                    afd.close();
                }
            } else {
                player.setDataSource(item.getUri());
            }
            // The state is set before prepareAsync, so onPrepared finds Preparing and starts the
            // track.
            setState(PlayerState.Preparing);
            if (changed) {
                broadcast(new Intent(BROADCAST + "TRACK_CHANGED"));
            }
            broadcast(new Intent(BROADCAST + "NOW_PLAYING_TEXT_CHANGED")
                    .putExtra(EXTRA + "NOW_PLAYING_TEXT", getNowPlayingText()));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            failed();
        }
    }

    private void pause() {
        // A pause is taken only from Playing; while Preparing or Paused it is ignored.
        if (state == PlayerState.Playing) {
            player.pause();
            setState(PlayerState.Paused);
        }
    }

    private void resume() {
        // The state is not checked here; every caller checks it first.
        player.start();
        setState(PlayerState.Playing);
    }

    private void stop() {
        if (state != PlayerState.Stopped) {
            // When the controller does not allow a stop in its current state, the player is reset
            // instead, and the service ends Stopped either way.
            if (player.isActionAllowed(PlayerAction.STOP)) {
                player.stop();
            } else {
                player.reset();
            }
            setState(PlayerState.Stopped);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A stop while preparing leaves the track unstarted
        if (state == PlayerState.Preparing) {
            resume();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The playlist decides the next track from its modes, and a completion may repeat the
        // current one; when it declines, playback stops.
        if (playlist != null && playlist.next(AdvanceReason.COMPLETION)) {
            play(playlist.getCurrentIndex());
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        failed();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    private void failed() {
        player.reset();
        setState(PlayerState.Stopped);
        // The title may be empty, and the message is formatted with it as is.
        String name = currentItem != null ? currentItem.getTitle() : "";
        broadcast(new Intent(BROADCAST + "ERROR")
                .putExtra(EXTRA + "ERROR_MESSAGE", getString(R.string.error_playing_track, name)));
    }

    private void setState(PlayerState newState) {
        state = newState;
        if (playlist != null) {
            // The playlist mirrors the state so it can show which track is active.
            playlist.setPlayerState(newState);
        }
        broadcast(new Intent(BROADCAST + "STATE_CHANGED").putExtra(EXTRA + "STATE", newState.name())
                .putExtra(EXTRA + "PLAYER_TYPE", playerType.ordinal()));
    }

    private void broadcast(Intent intent) {
        // The default category lets receivers that register filters with it, as this service does,
        // match.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    public final void seekTo(int position) {
        // The seek and its broadcast happen only when the controller allows it; otherwise the call
        // is silently ignored.
        if (player.isActionAllowed(PlayerAction.SEEK_TO)) {
            player.seekTo(position);
            broadcast(new Intent(BROADCAST + "POSITION_CHANGED").putExtra(EXTRA + "SEEK_POSITION", position));
        }
    }

    public final Playlist getPlaylist() {
        return playlist;
    }

    public final void setPlaylist(Playlist playlist) {
        // Only the reference changes; playback and currentItem are untouched until applyPlaylist,
        // reloadPlaylist, selectTrack or a play action.
        this.playlist = playlist;
    }

    // Points the playlist at the track being played, when it holds it
    public final void applyPlaylist() {
        if (playlist != null && currentItem != null && isActive()) {
            int index = playlist.indexOfUri(currentItem.getUri());
            // A track missing from the playlist leaves its index alone, but the state is still
            // copied.
            if (index != -1) {
                playlist.setCurrentIndex(index);
            }
            playlist.setPlayerState(state);
        }
    }

    // While stopped the next play takes the playlist's current track; otherwise as applyPlaylist
    public final void reloadPlaylist() {
        if (isActive()) {
            applyPlaylist();
        } else {
            // Clearing the item lets the next play or selectTrack take a fresh track from the
            // playlist.
            currentItem = null;
        }
    }

    // Unless a track is playing or paused, the playlist's current track becomes the service's,
    // played at once when playNow
    public final void selectTrack(boolean playNow) {
        // An active track is left alone, so a playlist change never interrupts playback here.
        if (playlist != null && !isActive()) {
            if (playNow) {
                play(playlist.getCurrentIndex());
            } else {
                currentItem = playlist.getCurrentItem();
            }
        }
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public final boolean shouldAutoPlay() {
        return autoPlay;
    }

    public final RepeatMode getRepeatMode() {
        // Reads the playlist's mode when there is one, since setRepeatMode keeps the two in step.
        return playlist != null ? playlist.getRepeatMode() : repeatMode;
    }

    public final void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    public final PlaylistMode getPlaylistMode() {
        return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
    }

    public final PlayerState getState() {
        return state;
    }

    public final boolean isActive() {
        return state != PlayerState.Stopped;
    }

    public final boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    public final boolean isPaused() {
        return state == PlayerState.Paused;
    }

    // Playing straight from the network
    public final boolean isStreaming() {
        // False when the track is paused or preparing, or when it plays from its cached copy.
        return isPlaying() && currentItem != null && currentItem.isRemote() && !fromCache;
    }

    public final boolean hasTrack() {
        return currentItem != null;
    }

    public final AudioItem getCurrentItem() {
        return currentItem;
    }

    public final String getNowPlayingText() {
        if (currentItem == null) {
            return getString(R.string.no_track);
        }
        // An item with an empty title shows its uri instead.
        return currentItem.getTitle().length() > 0 ? currentItem.getTitle() : currentItem.getUri();
    }

    // Milliseconds into the track, or -1 without a track
    public final int getPosition() {
        return currentItem != null ? player.getCurrentPosition() : -1;
    }

    // Length of the track in milliseconds, or -1 when not known
    public final int getDuration() {
        return currentItem != null ? player.getDuration() : -1;
    }
}
