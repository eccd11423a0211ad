package music.classic.arabic;

/**
 * Something that can be played.
 */
public interface Playable {
}
