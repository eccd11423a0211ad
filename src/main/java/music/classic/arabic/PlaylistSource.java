package music.classic.arabic;

/**
 * Where a playlist comes from; AUTOMATIC ones are built from the app's resources.
 */
public enum PlaylistSource {
    /**
     * getPlaylist falls back to this when a saved file has no source.
     */
    AUTOMATIC
}
