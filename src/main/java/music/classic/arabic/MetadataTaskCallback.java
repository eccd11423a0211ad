package music.classic.arabic;

/**
 * A track info task that reads a track's tags.
 */
public interface MetadataTaskCallback extends TrackInfoTask {
}
