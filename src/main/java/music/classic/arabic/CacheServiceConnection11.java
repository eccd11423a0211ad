/*
 * Links Audio66957 to the cache service. On connect it records the service, marks it bound,
 * selects this screen's cache file and refreshes cache states. On disconnect it clears the bound
 * flag and the playlist-load task.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11 implements ServiceConnection {
    final Audio66957 activity;

    CacheServiceConnection11(Audio66957 activity2) {
        activity = activity2;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceBound = true;
        // Switching first makes the following refresh work on this screen's cache file rather than
        // whichever was selected before.
        activity.cacheService.switchCache("Audio66957_cache.dat");
        activity.refreshCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        Audio66957.clearPlaylistLoadTask(activity);
    }
}
