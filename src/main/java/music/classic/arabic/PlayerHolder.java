/*
 * Holds one MediaPlayerController reference, fixed at construction, visible within the package.
 */
package music.classic.arabic;

public final class PlayerHolder {
    final MediaPlayerController player;

    public PlayerHolder(MediaPlayerController player) {
        this.player = player;
    }
}
