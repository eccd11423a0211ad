package music.classic.arabic;

/**
 * Represents 11 states of media player.
 */
public enum PlayerState2 {
    /**
     * Start state, and the only one in which setDataSource is accepted.
     */
    IDLE,
    ERROR,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    STOPPED,
    PLAYBACK_COMPLETED,
    PAUSED,
    RELEASING,
    RELEASED
}
