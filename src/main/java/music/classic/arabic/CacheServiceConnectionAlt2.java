/*
 * Tracks the binding to AudioCacheService for Audio66931. On connect it stores the service, sets
 * cacheEnabled and switches the service to this activity's own cache file. On disconnect it clears
 * cacheEnabled and hands the loss to the activity's handleCacheDisconnect.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt2 implements ServiceConnection {
   final Audio66931 activity;

   CacheServiceConnectionAlt2(Audio66931 activity) {
      this.activity = activity;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      Audio66931 owner = this.activity;
      Object service = ((LocalBinder)binder).getService();
      owner.audioCacheService = (AudioCacheService)service;
      this.activity.cacheEnabled = true;
      // Audio66929 switches the same service to a different file, so each activity keeps separate
      // cache records.
      this.activity.audioCacheService.switchCache("Audio66931_cache.dat");
      Audio66931 positionOwner = this.activity;
      Audio66931.currentPosition();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.activity.cacheEnabled = false;
      Audio66931.handleCacheDisconnect(this.activity);
      Audio66931 positionOwner = this.activity;
      Audio66931.currentPosition();
   }
}
