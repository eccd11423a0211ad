/*
 * Tracks the binding to AudioCacheService for Audio66929. On connect it stores the service, sets
 * cacheBound and switches the service to this activity's own cache file. On disconnect it clears
 * cacheBound and hands the loss to the activity's handleCacheDisconnect.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8 implements ServiceConnection {
   final Audio66929 activity;

   CacheServiceConnection8(Audio66929 activity) {
      this.activity = activity;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      Audio66929 owner = this.activity;
      Object service = ((LocalBinder)binder).getService();
      owner.audioCacheService = (AudioCacheService)service;
      this.activity.cacheBound = true;
      // Audio66931 switches the same service to a different file, so each activity keeps separate
      // cache records.
      this.activity.audioCacheService.switchCache("Audio66929_cache.dat");
      Audio66929 positionOwner = this.activity;
      Audio66929.currentPosition();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.activity.cacheBound = false;
      Audio66929.handleCacheDisconnect(this.activity);
      Audio66929 positionOwner = this.activity;
      Audio66929.currentPosition();
   }
}
