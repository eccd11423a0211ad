/*
 * Wraps one MediaPlayer and mirrors its lifecycle in state, so calls can be checked before they
 * reach the player. Each public operation records lastAction, asks PlayerAction.isAllowedIn
 * whether the current state permits it, calls the player, then sets the new state; a refused call
 * throws IllegalStateException. Three forwarder listeners sit on every player instance, so
 * prepared, completion and error events update state before client callbacks run. For remote path
 * or URL sources it also keeps its own play clock in playStartMillis and playedMillis, used while
 * the player still reports position 0. A source must be set in IDLE and prepared before start;
 * release drops the player and recreatePlayer builds a new one.
 */
package music.classic.arabic;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public final class MediaPlayerController {
    /**
     * The wrapped player; null after release until recreatePlayer runs.
     */
    MediaPlayer mediaPlayer;
    /**
     * The path or URL last set; empty for file descriptor sources and after recreatePlayer.
     */
    String dataSource;
    DataSourceType dataSourceType;
    MediaPlayer.OnPreparedListener preparedCallback;
    MediaPlayer.OnCompletionListener completionCallback;
    MediaPlayer.OnErrorListener errorCallback;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    MediaPlayer.OnInfoListener infoCallback;
    MediaPlayer.OnSeekCompleteListener seekCompleteCallback;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    /**
     * Current lifecycle state; every checked action is tested against it, and the forwarders write
     * it from player callbacks.
     */
    volatile PlayerState2 state;
    volatile PlayerAction lastAction;
    /**
     * True only for remote path or URL sources; cleared for good once the player reports a nonzero
     * position.
     */
    boolean positionTracking;
    /**
     * Wall clock time when playback last started, or 0 while the clock is not running.
     */
    long playStartMillis;
    /**
     * Playback time gathered before the last pause or seek.
     */
    long playedMillis;
    private PlaybackObserver observer;
    private PlaybackEventSink stateObserver;
    /**
     * Forwarders are kept in fields so recreatePlayer can attach the same ones to each new player.
     */
    private MediaPlayer.OnPreparedListener internalPreparedListener;
    private MediaPlayer.OnCompletionListener internalCompletionListener;
    private MediaPlayer.OnErrorListener internalErrorListener;
    PlayerHolder holder;

    /**
     * Starts in IDLE with no source and the forwarders already installed on a fresh player.
     */
    MediaPlayerController() {
        this.dataSourceType = DataSourceType.NONE;
        this.dataSource = "";
        this.state = PlayerState2.IDLE;
        this.lastAction = PlayerAction.NONE;
        this.internalPreparedListener = new PreparedForwarder(this);
        this.internalCompletionListener = new CompletionForwarder(this);
        this.internalErrorListener = new ErrorForwarder(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);
    }

    private boolean isPreparing() {
        return state == PlayerState2.PREPARING;
    }

    /**
     * Throws away the current player and builds a fresh one in IDLE with no source, keeping every
     * listener already set.
     */
    public final void recreatePlayer() {
        if (isPreparing()) {
            // A player still preparing is released on its own thread, so this call does not wait
            // on it.
            new Thread(new MediaPlayerReleaser(mediaPlayer)).start();
        } else if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        setState(PlayerState2.IDLE);
        this.lastAction = PlayerAction.NONE;
        if (observer != null) {
            PlaybackObserver playbackObserver = observer;
            PlayerAction playerAction = PlayerAction.NONE;
        }
        dataSourceType = DataSourceType.NONE;
        dataSource = "";
        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);
        // Optional listeners are copied to the new player only when set.
        if (bufferingUpdateListener != null)
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        if (infoCallback != null)
            mediaPlayer.setOnInfoListener(infoCallback);
        if (seekCompleteCallback != null)
            mediaPlayer.setOnSeekCompleteListener(seekCompleteCallback);
        if (videoSizeChangedListener != null)
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }

    /**
     * lastAction is recorded before the check, so it is updated even when the call then throws.
     */
    public final void setVolume(float left, float right) {
        setLastAction(PlayerAction.SET_VOLUME);
        if (isActionAllowed(PlayerAction.SET_VOLUME)) {
            mediaPlayer.setVolume(left, right);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Seeks the player, and when tracking, restarts the clock from the target position.
     */
    public final void seekTo(int time) {
        setLastAction(PlayerAction.SEEK_TO);
        if (isActionAllowed(PlayerAction.SEEK_TO)) {
            mediaPlayer.seekTo(time);
            if (positionTracking) {
                playedMillis = time;
                // The clock runs on only while STARTED; seeking to 30000 while paused gives 30000
                // from getCurrentPosition until start.
                playStartMillis = state == PlayerState2.STARTED?System.currentTimeMillis():0;
            }
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Allowed only in IDLE; on success the state becomes INITIALIZED and the source is remembered.
     */
    public final void setDataSource(String path) throws IOException {
        setLastAction(PlayerAction.SET_DATA_SOURCE);
        if (!(state == PlayerState2.IDLE)) {
            throw new IllegalStateException();
        }
        try {
            mediaPlayer.setDataSource(path);
            dataSourceType = DataSourceType.PATH_OR_URL;
            this.dataSource = path;
            setState(PlayerState2.INITIALIZED);
            // Evaluated after the type and INITIALIZED are set, since isRemoteSource needs both; a
            // path beginning with http:, https: or rtsp: turns tracking on.
            positionTracking = isRemoteSource();
        } catch (IllegalArgumentException e) {
            // Any failure leaves ERROR and rethrows, so a later setDataSource is refused until
            // reset brings IDLE back.
            setState(PlayerState2.ERROR);
            throw e;
        } catch (IllegalStateException e) {
            setState(PlayerState2.ERROR);
            throw e;
        } catch (IOException e) {
            setState(PlayerState2.ERROR);
            throw e;
        }
    }

    /**
     * File descriptor variant: same IDLE rule, but no path is kept and the clock is never used.
     */
    public final void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        setLastAction(PlayerAction.SET_DATA_SOURCE);
        if (!(state == PlayerState2.IDLE)) {
            throw new IllegalStateException();
        }
        try {
            mediaPlayer.setDataSource(fd, offset, length);
            dataSourceType = DataSourceType.FILE_DESCRIPTOR;
            this.dataSource = "";
            setState(PlayerState2.INITIALIZED);
            positionTracking = false;
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // As for a path: any failure leaves ERROR
            setState(PlayerState2.ERROR);
            throw e;
        }
    }

    public final void prepareAsync() {
        setLastAction(PlayerAction.PREPARE_ASYNC);
        if (isActionAllowed(PlayerAction.PREPARE_ASYNC)) {
            // PREPARING is set first: the player may report prepared at once
            setState(PlayerState2.PREPARING);
            mediaPlayer.prepareAsync();
        } else {
            throw new IllegalStateException();
        }
    }

    public final void start() {
        setLastAction(PlayerAction.START);
        if (isActionAllowed(PlayerAction.START)) {
            mediaPlayer.start();
            // The start time is stamped before STARTED is set, so the clock has a start as soon as
            // the state says playing.
            if (positionTracking) {
                playStartMillis = System.currentTimeMillis();
            }
            setState(PlayerState2.STARTED);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Stopping also zeroes the clock, so a later start counts from zero.
     */
    public final void stop() {
        setLastAction(PlayerAction.STOP);
        if (isActionAllowed(PlayerAction.STOP)) {
            mediaPlayer.stop();
            if (positionTracking) {
                playStartMillis = 0;
                playedMillis = 0;
            }
            setState(PlayerState2.STOPPED);
        } else {
            throw new IllegalStateException();
        }
    }

    public final int getDuration() {
        setLastAction(PlayerAction.GET_DURATION);
        // -1 when the duration is not known in the current state
        return isActionAllowed(PlayerAction.GET_DURATION) ? mediaPlayer.getDuration() : -1;
    }

    /**
     * Client callbacks run from the forwarders after state is updated; each setter replaces the
     * previous callback.
     */
    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedCallback = listener;
    }

    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionCallback = listener;
    }

    public final void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorCallback = listener;
    }

    /**
     * Only actions that PlayerAction marks as tracked overwrite lastAction; others leave it
     * unchanged.
     */
    final void setLastAction(PlayerAction action) {
        if (action.isTracked())
            lastAction = action;
        if (observer != null) {
            PlaybackObserver playbackObserver = observer;
        }
    }

    /**
     * Writes only on a real change; setting the same state again does nothing.
     */
    final void setState(PlayerState2 newState) {
        if (newState != state) {
            if (stateObserver != null) {
                PlaybackEventSink eventSink = stateObserver;
            }
            state = newState;
        }
    }

    public final void setLooping(boolean looping) {
        setLastAction(PlayerAction.SET_LOOPING);
        if (isActionAllowed(PlayerAction.SET_LOOPING)) {
            mediaPlayer.setLooping(looping);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * True in any state from INITIALIZED on that can still play; isPlaying also records IS_PLAYING
     * as an action.
     */
    public final boolean isPlayable() {
        return isPlaying() || isPaused()
                || state == PlayerState2.INITIALIZED
                || state == PlayerState2.PREPARING
                || state == PlayerState2.PREPARED
                || state == PlayerState2.PLAYBACK_COMPLETED;
    }

    /**
     * The state-to-action table lives in PlayerAction; this only applies it to the current state.
     */
    public final boolean isActionAllowed(PlayerAction action) {
        return action.isAllowedIn(state);
    }

    /**
     * Remote means playable, set from a path or URL, and starting with http:, https: or rtsp: in
     * any case.
     */
    public final boolean isRemoteSource() {
        return isPlayable()
                && dataSourceType == DataSourceType.PATH_OR_URL
                && NetUtils.isRemoteUrl(dataSource);
    }

    /**
     * The player is queried only in states the table allows; elsewhere this is false.
     */
    public final boolean isPlaying() {
        setLastAction(PlayerAction.IS_PLAYING);
        return isActionAllowed(PlayerAction.IS_PLAYING) && mediaPlayer.isPlaying();
    }

    public final boolean isPaused() {
        return state == PlayerState2.PAUSED;
    }

    /**
     * Pauses and folds the running time into playedMillis, e.g. 2000 stored, started at 10000,
     * paused at 14000 gives 6000.
     */
    public final void pause() {
        setLastAction(PlayerAction.PAUSE);
        if (isActionAllowed(PlayerAction.PAUSE)) {
            mediaPlayer.pause();
            // Needs playStartMillis above 0 so a pause while the clock is stopped adds nothing.
            if (positionTracking && playStartMillis > 0) {
                playedMillis += (System.currentTimeMillis() - playStartMillis);
                playStartMillis = 0;
            }
            setState(PlayerState2.PAUSED);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Not checked against state: any state returns to IDLE and the clock is zeroed.
     */
    public final void reset() {
        setLastAction(PlayerAction.RESET);
        mediaPlayer.reset();
        if (positionTracking) {
            playStartMillis = 0;
            playedMillis = 0;
        }
        setState(PlayerState2.IDLE);
    }

    /**
     * Synchronized so release runs one call at a time; the state passes through RELEASING to
     * RELEASED.
     */
    public final synchronized void release() {
        // Read before RELEASING is set, since afterwards isPreparing would always be false.
        boolean needToRelease = isPreparing();
        setLastAction(PlayerAction.RELEASE);
        setState(PlayerState2.RELEASING);
        if (needToRelease)
            new Thread(new MediaPlayerReleaser(mediaPlayer)).start();
        else
            mediaPlayer.release();
        setState(PlayerState2.RELEASED);
        mediaPlayer = null;
    }

    /**
     * Returns 0 in states where position is not allowed; otherwise the player's position, or the
     * clock's estimate for a tracked stream.
     */
    public final int getCurrentPosition() {
        setLastAction(PlayerAction.GET_CURRENT_POSITION);
        int currentPosition = 0;
        if (isActionAllowed(PlayerAction.GET_CURRENT_POSITION)) {
                if (positionTracking) {
                    currentPosition = mediaPlayer.getCurrentPosition();
                    // A 0 from a tracked stream is replaced by the clock: 6000 stored and started
                    // 2000 ms ago gives 8000.
                    if (currentPosition == 0) {
                        if (playedMillis > 0 || playStartMillis > 0) {
                            currentPosition = (int)(playedMillis + (playStartMillis > 0?(System.currentTimeMillis()-playStartMillis):0));
                        }
                    } else {
                        // The first nonzero position from the player turns tracking off, so its
                        // own value is used from then on.
                        playedMillis = 0;
                        playStartMillis = 0;
                        positionTracking = false;
                    }
                } else {
                    currentPosition = mediaPlayer.getCurrentPosition();
                }
        }
        return currentPosition;
    }
}
