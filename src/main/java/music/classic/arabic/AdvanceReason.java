package music.classic.arabic;

/**
 * Why the playlist moves to the next track: the user asked (MANUAL) or the track ended
 * (COMPLETION). Only a completion repeats the current track in ONE_TRACK mode.
 */
public enum AdvanceReason {
    /**
     * A user's skip moves on, even in ONE_TRACK mode.
     */
    MANUAL,
    COMPLETION
}
