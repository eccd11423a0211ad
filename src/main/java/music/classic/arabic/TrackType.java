package music.classic.arabic;

/**
 * Kind of a playlist entry, as named in the track types resource array.
 */
public enum TrackType {
    ASSET("asset"),
    REMOTE_FILE("remote"),
    LIVE_STREAM("stream"),
    REMOTE_PLAYLIST("playlist");

    /**
     * The resource array uses these names, while saved playlists use the constant names.
     */
    final String resourceName;

    TrackType(String resourceName) {
        this.resourceName = resourceName;
    }

    public final boolean isLiveStream() {
        return this == LIVE_STREAM;
    }

    // An unknown or missing name is taken as an asset
    static TrackType fromResourceName(String name) {
        for (TrackType type : values()) {
            if (type.resourceName.equals(name)) {
                return type;
            }
        }
        return ASSET;
    }
}
