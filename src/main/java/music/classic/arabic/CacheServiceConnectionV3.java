/*
 * On connect, stores the cache service on the activity, sets playerReady and switches the service
 * to this activity's cache file. On disconnect, clears the flag and hands off to the activity.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionV3 implements ServiceConnection
{
   @Override
   public final void onServiceConnected(ComponentName name, IBinder service)
   {
      // The cast requires the binder to be a ServiceBinder whose service is an AudioCacheService;
      // any other binder throws ClassCastException.
      activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
      activity.playerReady = true;

      // Runs after the field and flag are set, so the activity sees the service as ready before
      // the cache switch.
      activity.audioCacheService.switchCache("Audio66954_cache.dat");
   }

   @Override
   public final void onServiceDisconnected(ComponentName name)
   {
      activity.playerReady = false;

      activity.handleCacheServiceDisconnected();
   }

   CacheServiceConnectionV3(Audio66954 activity)
   {
      this.activity = activity;
   }

   private final Audio66954 activity;
}
