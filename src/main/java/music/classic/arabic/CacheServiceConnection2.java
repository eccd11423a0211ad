/*
 * Ties the activity to the audio cache service: on connect it stores the service, raises
 * pendingServiceStart and points the service at this activity's cache file; on disconnect it
 * lowers the flag and clears the activity's cache state.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2
    implements ServiceConnection
{

    final Audio66822 activity;

    CacheServiceConnection2(Audio66822 audio66822)
    {
        activity = audio66822;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a LocalBinder wrapping an AudioCacheService, or the casts throw.
        activity.audioCacheService = (AudioCacheService)((LocalBinder)ibinder).getService();
        activity.pendingServiceStart = true;
        activity.audioCacheService.switchCache("Audio66822_cache.dat");
        Audio66822 audio66822 = activity;
        Audio66822.defaultPlaybackMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.pendingServiceStart = false;
        activity.clearCacheState();
        Audio66822 audio66822 = activity;
        Audio66822.defaultPlaybackMode();
    }
}
