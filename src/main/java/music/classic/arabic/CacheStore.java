package music.classic.arabic;

/**
 * The download cache: items keyed by the URI they are downloaded from.
 */
public interface CacheStore {
    String getCacheDirectory();

    /**
     * Every fName here is the URI an item is downloaded from, which is the cache key, not a file
     * name.
     */
    CacheItem getItem(String fName);

    boolean hasItem(String fName);

    // The download finished and its file is recorded
    boolean isCached(String fName);

    CacheStatus getStatus(String fName);

    String getFilePath(String fName);

    String getDownloadPath(String fName);

    String generateFilePath(String fName);

    void setItemState(String fName, int id, CacheStatus status);

    void setFilePath(String fName, String fPath);

    void setDownloadProgress(String fName, int progress);

    void setStatus(String fName, CacheStatus status);

    void setComplete(String fName, boolean complete);

    void setListener(CacheListener listener);
}
