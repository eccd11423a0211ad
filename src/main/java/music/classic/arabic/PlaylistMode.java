package music.classic.arabic;

/**
 * Order in which a playlist's tracks are played.
 */
public enum PlaylistMode {
    SEQUENTIAL,
    /**
     * PlaylistBuilder.build() shuffles the tracks once when this mode is set.
     */
    SHUFFLE
}
