/*
 * Brings the cache service's per-item state in line with what the playback service reports for the
 * activity's playlist, working off the UI thread. doInBackground walks every playlist item: it
 * clears completion marks, starts queued downloads, stops stale playing states and stamps the
 * current item's state. Only status and completion writes count as changes, and the Boolean result
 * tells onPostExecute whether to refresh the list adapter.
 */
package music.classic.arabic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask {
    /**
     * No constructor sets this, so it must be assigned before the task runs, because
     * doInBackground reads it without a null check.
     */
    Audio66931 player;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean needsUpdate = false;

        // Without a playlist or a cache service nothing is checked and the result is false.
        if (player.playlist != null && player.audioCacheService != null) {
            boolean allowCache = NetworkUtils.canCache();
            boolean allowStream = NetworkUtils.canStream();

            if (player.audioService != null) {
                // When the activity shows a different list than the service plays, the empty item
                // stands in for the current one, so no item counts as current.
                boolean isNowPlayingList = player.playlist.isSameAs(player.audioService.getPlaylist());
                AudioItem nowPlayingItem = isNowPlayingList ? player.audioService.getCurrentItem() : AudioItem.empty();
                int listSize = player.playlist.size();

                // isCancelled is checked before each item, so cancellation stops the walk between
                // items.
                for (int i = 0; i < listSize && !isCancelled(); i++) {
                    AudioItem currentItem = player.playlist.getItem(i);
                    if (currentItem == null) continue;

                    String itemId = currentItem.getId();
                    boolean isCurrentItem = currentItem.matches(nowPlayingItem);

                    if (player.audioCacheService.hasItem(itemId)) {
                        CacheItem cacheItem = player.audioCacheService.getItem(itemId);

                        // A complete item keeps its mark only when caching is allowed and it is
                        // the now-playing item; every other complete item is reset.
                        if (cacheItem.isComplete() && !(allowCache && Audio66931.isNowPlayingItem(player, itemId))) {
                            player.audioCacheService.setComplete(itemId, false);
                            needsUpdate = true;
                        }

                        CacheStatus status = cacheItem.getStatus();
                        if (allowStream && status == CacheStatus.QUEUED) {
                            if (currentItem.isCacheable() && !currentItem.getSource().isLocal()) {
                                // Starting a download does not set needsUpdate, because only
                                // status and completion writes count as changes.
                                player.audioCacheService.downloadAudio(currentItem.getId(), false, false);
                            }
                        } else if (status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) {
                            // For example, with item 0 still marked PLAYING after playback moved
                            // to item 1, item 0 becomes STOPPED here and item 1 is stamped below.
                            if (!isNowPlayingList || !isCurrentItem) {
                                player.audioCacheService.setStatus(itemId, CacheStatus.STOPPED);
                                needsUpdate = true;
                            }
                        }
                    }

                    // This runs after the stale-status check, so the current item's fresh status
                    // wins; when the service is neither playing nor paused, no status is written.
                    if (isNowPlayingList && isCurrentItem) {
                        if (player.audioService.isPlaying()) {
                            if (player.audioService.isStreaming()) {
                                player.audioCacheService.setStatus(itemId, CacheStatus.STREAMING);
                                needsUpdate = true;
                            } else {
                                player.audioCacheService.setStatus(itemId, CacheStatus.PLAYING);
                                needsUpdate = true;
                            }
                        } else if (player.audioService.isPaused()) {
                            player.audioCacheService.setStatus(itemId, CacheStatus.PAUSED);
                            needsUpdate = true;
                        }
                    }
                }
            } else {
                // Without a playback service, only the completion marks are brought into line.
                int listSize = player.playlist.size();
                for (int i = 0; i < listSize && !isCancelled(); i++) {
                    AudioItem currentItem = player.playlist.getItem(i);
                    if (currentItem == null) continue;

                    String itemId = currentItem.getId();
                    if (player.audioCacheService.hasItem(itemId)) {
                        CacheItem cacheItem = player.audioCacheService.getItem(itemId);
                        if (cacheItem.isComplete() && !(allowCache && Audio66931.isNowPlayingItem(player, itemId))) {
                            player.audioCacheService.setComplete(itemId, false);
                            needsUpdate = true;
                        }
                    }
                }
            }
        }

        return Boolean.valueOf(needsUpdate);
    }

    @Override
    protected final void onCancelled() {}

    @Override
    protected final void onPostExecute(Object result) {
        Boolean needsUpdate = (Boolean) result;
        if (!isCancelled() && needsUpdate.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) player.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
