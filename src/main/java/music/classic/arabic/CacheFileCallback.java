package music.classic.arabic;

/**
 * Ends the deletion of a cached file: a deleted file takes its cache entry with it.
 */
final class CacheFileCallback {
    final AudioCacheService service;
    final String fName;
    final String fPath;

    CacheFileCallback(AudioCacheService service, String fName, String fPath) {
        this.service = service;
        this.fName = fName;
        this.fPath = fPath;
    }

    /**
     * CacheFileTask calls this on the main thread once the delete ends. fName is the cache key;
     * fPath only appears in the broadcast and the error.
     */
    final void onFileDeleted(boolean deleted) {
        if (deleted) {
            // The entry goes only from the map it was deleted from, while the service keeps it
            if (service.cache instanceof AudioCacheMap) {
                ((AudioCacheMap) service.cache).remove(fName);
            }
            service.broadcastDeleted(fName, fPath);
        } else {
            service.broadcastErrorMessage(fName, "Unable to delete " + fPath);
        }
    }
}
