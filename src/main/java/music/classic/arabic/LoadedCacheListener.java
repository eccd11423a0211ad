package music.classic.arabic;

/**
 * Broadcasts the status changes of a cache loaded from its file for the receiver's service.
 */
final class LoadedCacheListener implements CacheListener {
    final AudioCacheLoaderReceiver receiver;

    LoadedCacheListener(AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onStatusChanged(String fName, CacheStatus status) {
        // The receiver's service is read on each change, so the broadcast goes through whichever
        // service the receiver holds at that moment.
        receiver.service.broadcastStatusChange(fName, status);
    }
}
