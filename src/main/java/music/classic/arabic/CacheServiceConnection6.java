/*
 * Connects an Audio66850 screen to the audio cache service. On connect it sets serviceReady and
 * switches the cache; on disconnect it clears the flag and the screen's cache state.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6
	implements ServiceConnection
{
	final Audio66850 activity;

	CacheServiceConnection6(Audio66850 audio66850)
	{
		activity = audio66850;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		activity.audioCacheService = (AudioCacheService)((LocalBinder)ibinder).getService();
		activity.serviceReady = true;
		// Each screen passes its own file name, and Audio66860 uses a different one, so the two
		// screens keep separate caches.
		activity.audioCacheService.switchCache("Audio66850_cache.dat");
		Audio66850.getSavedQueueMode();
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		activity.serviceReady = false;
		Audio66850.clearCacheState(activity);
		Audio66850.getSavedQueueMode();
	}
}
