package music.classic.arabic;

/**
 * Told when the status of a cache item changes.
 */
public interface CacheListener {
    /**
     * fName is the cache key, the URI the item is downloaded from.
     */
    void onStatusChanged(String fName, CacheStatus status);
}
