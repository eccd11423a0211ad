/*
 * Binds an Audio66828 screen to the cache service: on connect it stores the service, marks it
 * available and switches it to this screen's own cache file; on disconnect it clears the flag and
 * calls two screen hooks.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3
implements ServiceConnection 
{
    final Audio66828 audio;

    CacheServiceConnection3(Audio66828 audio) 
    {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, 
            IBinder service) 
    {
        this.audio.cacheService = 
                (AudioCacheService)((ServiceBinder)service).getService();
        this.audio.serviceAvailable = true;
        // The file name is specific to this screen, so its cache data stays apart from other
        // screens'.
        this.audio.cacheService.switchCache
        ("Audio66828_cache.dat");
        Audio66828.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) 
    {
        this.audio.serviceAvailable = false;
        Audio66828.access$7400(this.audio);
        Audio66828.access$4600();
    }
}
