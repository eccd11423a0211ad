/*
 * Connects the player activity to the cache service. On connect it stores the service taken from
 * the local binder, sets the binding flag, selects the player's cache file and refreshes the cache
 * state; on disconnect it clears the flag, stops the cache monitor and refreshes again.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service connection implementation for the cache service.
 *
 *
 */
final class CacheServiceConnection implements ServiceConnection
{
  final Audio66821 activity;

  CacheServiceConnection(Audio66821 activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder service)
  {
    activity.audioCacheService = (AudioCacheService) ((LocalBinder) service).getService();
    activity.bindingFlag = true;
    // This must follow the assignment above, because the call goes through the field that was just
    // set.
    activity.audioCacheService.switchCache("Audio66821_cache.dat");
    activity.updateCacheState();
  }

  @Override
  public void onServiceDisconnected(ComponentName className)
  {
    activity.bindingFlag = false;
    activity.stopCacheMonitor();
    activity.updateCacheState();
  }
}
