/*
 * Stores the bound cache service on the activity, selects the cache file "Audio66956_cache.dat",
 * and keeps stateFlag in line with the connection.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {
    CacheServiceConnection10(Audio66956 audio66956) {
        activity = audio66956;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.audioCacheService = (AudioCacheService) ((LocalBinder) ibinder).getService();
        activity.stateFlag = true;
        activity.audioCacheService.switchCache("Audio66956_cache.dat");
        Audio66956 audio66956_1 = activity;
        Audio66956.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // On disconnect the flag is cleared before access$7400 and access$4600 run; the service
        // reference itself is kept.
        activity.stateFlag = false;
        Audio66956.access$7400(activity);
        Audio66956 audio66956_1 = activity;
        Audio66956.access$4600();
    }

    final Audio66956 activity;
}
