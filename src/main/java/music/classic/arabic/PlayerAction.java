/*
 * Lets MediaPlayerController check, before calling the player, whether a call is legal in the
 * player's current PlayerState2 and whether to record it as the last action. Each constant fixes
 * both answers in its constructor.
 */
package music.classic.arabic;

import java.util.EnumSet;

/**
 * The calls MediaPlayerController makes on its player, each with the player states that allow it
 * (MediaPlayer's state diagram). Queries are not tracked as the last action.
 */
public enum PlayerAction {
    /**
     * NONE is allowed in every state and is never tracked.
     */
    NONE(false, EnumSet.allOf(PlayerState2.class)),
    SET_DATA_SOURCE(true, EnumSet.of(PlayerState2.IDLE)),
    PREPARE_ASYNC(true, EnumSet.of(PlayerState2.INITIALIZED, PlayerState2.STOPPED)),
    /**
     * STOPPED is not listed, so START.isAllowedIn(STOPPED) is false; a stopped player has to pass
     * through PREPARE_ASYNC, which does allow STOPPED, before it can start.
     */
    START(true, EnumSet.of(PlayerState2.PREPARED, PlayerState2.STARTED, PlayerState2.PAUSED,
            PlayerState2.PLAYBACK_COMPLETED)),
    PAUSE(true, EnumSet.of(PlayerState2.STARTED, PlayerState2.PAUSED, PlayerState2.PLAYBACK_COMPLETED)),
    STOP(true, EnumSet.of(PlayerState2.PREPARED, PlayerState2.STARTED, PlayerState2.STOPPED,
            PlayerState2.PAUSED, PlayerState2.PLAYBACK_COMPLETED)),
    SEEK_TO(true, EnumSet.of(PlayerState2.PREPARED, PlayerState2.STARTED, PlayerState2.PAUSED,
            PlayerState2.PLAYBACK_COMPLETED)),
    SET_VOLUME(true, EnumSet.of(PlayerState2.IDLE, PlayerState2.INITIALIZED, PlayerState2.STOPPED,
            PlayerState2.PREPARED, PlayerState2.STARTED, PlayerState2.PAUSED, PlayerState2.PLAYBACK_COMPLETED)),
    SET_LOOPING(true, EnumSet.of(PlayerState2.IDLE, PlayerState2.INITIALIZED, PlayerState2.STOPPED,
            PlayerState2.PREPARED, PlayerState2.STARTED, PlayerState2.PAUSED, PlayerState2.PLAYBACK_COMPLETED)),
    IS_PLAYING(false, EnumSet.of(PlayerState2.IDLE, PlayerState2.INITIALIZED, PlayerState2.STOPPED,
            PlayerState2.PREPARED, PlayerState2.STARTED, PlayerState2.PAUSED, PlayerState2.PLAYBACK_COMPLETED)),
    GET_CURRENT_POSITION(false, EnumSet.of(PlayerState2.IDLE, PlayerState2.INITIALIZED,
            PlayerState2.STOPPED, PlayerState2.PREPARED, PlayerState2.STARTED, PlayerState2.PAUSED,
            PlayerState2.PLAYBACK_COMPLETED)),
    /**
     * Unlike the other queries, duration is refused in IDLE and INITIALIZED, before a source is
     * prepared.
     */
    GET_DURATION(false, EnumSet.of(PlayerState2.PREPARED, PlayerState2.STARTED, PlayerState2.PAUSED,
            PlayerState2.STOPPED, PlayerState2.PLAYBACK_COMPLETED)),
    /**
     * Allowed in every state but RELEASING and RELEASED; RELEASE below, like NONE, allows all
     * states, including those two.
     */
    RESET(true, EnumSet.complementOf(EnumSet.of(PlayerState2.RELEASING, PlayerState2.RELEASED))),
    RELEASE(true, EnumSet.allOf(PlayerState2.class));

    private final boolean tracked;
    private final EnumSet<PlayerState2> allowedIn;

    PlayerAction(boolean tracked, EnumSet<PlayerState2> allowedIn) {
        this.tracked = tracked;
        this.allowedIn = allowedIn;
    }

    public final boolean isTracked() {
        return tracked;
    }

    /**
     * A plain EnumSet lookup; each set is built once per constant, and nothing here changes it.
     */
    public final boolean isAllowedIn(PlayerState2 state) {
        return allowedIn.contains(state);
    }
}
