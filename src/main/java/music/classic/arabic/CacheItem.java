package music.classic.arabic;

/**
 * One cache entry: the file a URI is downloaded to, its status and download progress.
 */
public final class CacheItem {
    /**
     * One instance is shared by every caller, so a write to its fields would show in every empty()
     * result.
     */
    private static final CacheItem EMPTY = new CacheItem();

    int id;
    String filePath = "";
    CacheStatus status = CacheStatus.NONE;
    boolean complete;
    // Percent downloaded
    int progress;

    static CacheItem empty() {
        return EMPTY;
    }

    public final boolean isComplete() {
        return complete;
    }

    public final CacheStatus getState() {
        return status;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final int getProgress() {
        return progress;
    }
}
