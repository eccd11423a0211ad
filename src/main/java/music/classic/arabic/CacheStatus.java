package music.classic.arabic;

/**
 * Status of an item in the download cache: its download, then its playback.
 */
public enum CacheStatus {
    NONE,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    CANCELLED,
    ERROR,
    /**
     * Keep this order: callers compare against READY to tell playback states from download states.
     */
    READY,
    PLAYING,
    STREAMING,
    PAUSED,
    STOPPED
}
