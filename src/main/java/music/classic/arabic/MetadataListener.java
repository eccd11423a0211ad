package music.classic.arabic;

/**
 * Receives the tags read from a track.
 */
public interface MetadataListener {
    void onMetadata(TrackInfo trackInfo);
}
