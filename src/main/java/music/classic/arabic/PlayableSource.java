/*
 * Marker type: adds nothing to Playable, only names playable sources.
 */
package music.classic.arabic;

public interface PlayableSource extends Playable {
}
