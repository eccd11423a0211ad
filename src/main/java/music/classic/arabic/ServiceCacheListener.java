package music.classic.arabic;

/**
 * Broadcasts the cache's status changes for its service.
 */
final class ServiceCacheListener implements CacheListener {
    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public final void onStatusChanged(String fName, CacheStatus status) {
        // Every change is passed on as it comes, with no filtering here.
        service.broadcastStatusChange(fName, status);
    }
}
