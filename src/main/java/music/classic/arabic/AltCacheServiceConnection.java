/*
 * Links Audio66963 to the audio cache service. On connect it stores the service, sets
 * trackLoadPending and points the service at this screen's cache file. On disconnect it clears the
 * flag and the activity's cache state.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheServiceConnection implements ServiceConnection {
    final Audio66963 activity;

    AltCacheServiceConnection(Audio66963 activity2) {
        activity = activity2;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.trackLoadPending = true;
        // The file name is specific to this screen, while Audio66957 uses its own, so the two
        // screens keep separate cache records in the service.
        activity.cacheService.switchCache("Audio66963_cache.dat");
        Audio66963.getCurrentTrackIndex();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.trackLoadPending = false;
        Audio66963.clearCacheState(activity);
        Audio66963.getCurrentTrackIndex();
    }
}
