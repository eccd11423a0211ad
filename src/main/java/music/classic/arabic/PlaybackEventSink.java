/*
 * Declares no methods; the controller holds one but calls nothing.
 */
package music.classic.arabic;

public interface PlaybackEventSink {
}
