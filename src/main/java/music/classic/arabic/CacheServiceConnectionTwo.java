/*
 * Connects an Audio66860 screen to the audio cache service. On connect it sets serviceReady and
 * switches the cache; on disconnect it clears the flag and the screen's cache state.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionTwo
	implements ServiceConnection
{
	final Audio66860 activity;

	CacheServiceConnectionTwo(Audio66860 audio66860)
	{
		activity = audio66860;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		activity.audioCacheService = (AudioCacheService)((LocalBinder)ibinder).getService();
		activity.serviceReady = true;
		// Each screen passes its own file name, and Audio66850 uses a different one, so the two
		// screens keep separate caches.
		activity.audioCacheService.switchCache("Audio66860_cache.dat");
		Audio66860.getSavedQueueMode();
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		activity.serviceReady = false;
		Audio66860.clearCacheState(activity);
		Audio66860.getSavedQueueMode();
	}
}
