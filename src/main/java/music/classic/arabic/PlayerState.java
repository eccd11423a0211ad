package music.classic.arabic;

/**
 * State of the audio service's player, broadcast by name.
 */
public enum PlayerState {
    /**
     * Names go out in broadcasts, so renaming a constant changes what receivers get.
     */
    Stopped,
    Preparing,
    Playing,
    Paused
}
