/*
 * Runs in the background to bring the cache service's per-item records in line with the activity's
 * playlist and the player's state. For each playlist item that has a record, a complete entry
 * loses its complete mark unless the device is online and the activity reports the item protected.
 * When the audio service is bound, queued downloadable remote items are started if downloads are
 * allowed, and stale PLAYING or STREAMING marks are set to STOPPED. The current item then gets
 * STREAMING, PLAYING or PAUSED. The returned Boolean tells onPostExecute whether to refresh the
 * list.
 */
package music.classic.arabic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

final class CacheSyncTask4 extends AsyncTask {
   /**
    * Must be assigned before the task runs, because doInBackground and onPostExecute both
    * dereference it directly.
    */
   Audio66929 activity;

   @Override
   protected final Object doInBackground(Object[] params) {
      boolean changed;
      // Without a playlist or a cache service there is nothing to sync, and the task reports no
      // change.
      if(this.activity.playlist != null && this.activity.audioCacheService != null) {
         boolean connected = NetworkUtils.isConnected();
         boolean downloadAllowed = NetworkUtils.isDownloadAllowed();
         if(this.activity.audioService != null) {
            // When the service is playing another playlist, an empty item stands in for the
            // current one, and the status block at the end of the loop is skipped because
            // playingThisPlaylist is false.
            boolean playingThisPlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
            AudioItem currentItem;
            if(playingThisPlaylist) {
               currentItem = this.activity.audioService.getCurrentItem();
            } else {
               currentItem = AudioItem.empty();
            }

            int count = this.activity.playlist.size();
            changed = false;

            // isCancelled is checked on every step, so a cancelled task stops early and changed
            // covers only the items it visited.
            for(int index = 0; index < count && !this.isCancelled(); ++index) {
               AudioItem item = this.activity.playlist.get(index);
               if(item != null) {
                  String url = item.getUrl();
                  boolean isCurrent = item.isSameItem(currentItem);
                  if(this.activity.audioCacheService.hasItem(url)) {
                     CacheItem cacheItem = this.activity.audioCacheService.getItem(url);
                     if(cacheItem.isComplete()) {
                        boolean isProtected;
                        // When offline no item counts as protected, so every complete entry loses
                        // its complete mark.
                        if(connected) {
                           isProtected = Audio66929.isItemProtected(this.activity, url);
                        } else {
                           isProtected = false;
                        }

                        if(!isProtected) {
                           this.activity.audioCacheService.setComplete(url, false);
                           changed = true;
                        }
                     }

                     CacheStatus status = cacheItem.getCacheStatus();
                     // Example: with downloads allowed and status QUEUED, a download starts only
                     // for a downloadable item whose location is not local. With downloads
                     // disallowed, a QUEUED item fails the else-if as well and is left unchanged.
                     if(downloadAllowed && status == CacheStatus.QUEUED) {
                        if(item.isDownloadable() && !item.getLocation().isLocal()) {
                           this.activity.audioCacheService.downloadAudio(item.getUrl(), false, false);
                        }
                     } else if((status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) && (!playingThisPlaylist || !isCurrent)) {
                        this.activity.audioCacheService.setStatus(url, CacheStatus.STOPPED);
                        changed = true;
                     }
                  }

                  // This runs even for items without a cache record. A stopped player leaves the
                  // status as the earlier steps set it.
                  if(playingThisPlaylist && isCurrent) {
                     if(this.activity.audioService.isPlaying()) {
                        if(this.activity.audioService.isStreaming()) {
                           this.activity.audioCacheService.setStatus(url, CacheStatus.STREAMING);
                           changed = true;
                        } else {
                           this.activity.audioCacheService.setStatus(url, CacheStatus.PLAYING);
                           changed = true;
                        }
                     } else if(this.activity.audioService.isPaused()) {
                        this.activity.audioCacheService.setStatus(url, CacheStatus.PAUSED);
                        changed = true;
                     }
                  }
               }
            }
         } else {
            // With no audio service bound, only the complete marks are revised, using the same
            // protection rule as above.
            int count = this.activity.playlist.size();
            changed = false;

            for(int index = 0; index < count && !this.isCancelled(); ++index) {
               AudioItem item = this.activity.playlist.get(index);
               if(item != null) {
                  String url = item.getUrl();
                  if(this.activity.audioCacheService.hasItem(url) && this.activity.audioCacheService.getItem(url).isComplete() && !(connected && Audio66929.isItemProtected(this.activity, url))) {
                     this.activity.audioCacheService.setComplete(url, false);
                     changed = true;
                  }
               }
            }
         }
      } else {
         if(this.activity.playlist != null) {
            AudioCacheService cacheService = this.activity.audioCacheService;
         }

         changed = false;
      }

      return new Boolean(changed);
   }

   @Override
   protected final void onCancelled() {}

   @Override
   protected final void onPostExecute(Object result) {
      Boolean changed = (Boolean)result;
      // A cancelled task or a pass that changed nothing skips the adapter refresh.
      if(!this.isCancelled() && changed.booleanValue()) {
         ListAdapter listAdapter = this.activity.getListAdapter();
         if(listAdapter != null) {
            BaseAdapter baseAdapter = (BaseAdapter)listAdapter;
            baseAdapter.notifyDataSetChanged();
         }
      }

   }
}
