package music.classic.arabic;

/**
 * What happens at the end of a track: go on (OFF), play it again (ONE_TRACK) or wrap around to
 * the first track after the last (ALL_TRACKS).
 */
public enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
