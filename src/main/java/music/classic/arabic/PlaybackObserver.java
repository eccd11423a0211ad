/*
 * Declares no methods; the controller keeps a reference without calling it.
 */
package music.classic.arabic;

public interface PlaybackObserver {
}
