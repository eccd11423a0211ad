/*
 * Binds Audio66934 to the cache service. On connect it stores the service, raises serviceAvailable
 * and switches to a cache file named after the activity. On disconnect it lowers the flag and
 * passes the activity to releaseCacheService.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection9 implements ServiceConnection {

    final Audio66934 player;

    CacheServiceConnection9(Audio66934 player) {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.player.audioCacheService = (AudioCacheService) ((LocalBinder) binder).getService();
        this.player.serviceAvailable = true;
        this.player.audioCacheService.switchCache("Audio66934_cache.dat");
        Audio66934.getPlaybackMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.player.serviceAvailable = false;
        Audio66934.releaseCacheService(this.player);
        Audio66934.getPlaybackMode();
    }
}
