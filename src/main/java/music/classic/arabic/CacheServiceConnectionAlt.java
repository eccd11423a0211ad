/*
 * Binds an Audio66841 screen to the cache service: on connect it stores the service, marks it
 * available and points it at this screen's cache file; on disconnect it clears the flag and calls
 * two screen hooks.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt
implements ServiceConnection 
{
    final Audio66841 audio;

    CacheServiceConnectionAlt(Audio66841 audio) 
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
        // Each screen passes its own file name, keeping its cache data separate.
        this.audio.cacheService.switchCache
        ("Audio66841_cache.dat");
        Audio66841.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) 
    {
        this.audio.serviceAvailable = false;
        Audio66841.access$7400(this.audio);
        Audio66841.access$4600();
    }
}
