/*
 * Runs as a background pass over Audio66956's playlist. It brings the cache service's per-item
 * records into line with the network state and with what the playback service is doing. The worker
 * thread reads the activity's playlist, audioCacheService and audioService fields. onPostExecute
 * then redraws the list on the UI thread if anything changed.
 */
package music.classic.arabic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Updates the cache flags and playback states of the playlist items; the result tells whether the list must be redrawn.
final class CacheRefreshTask3 extends AsyncTask {
    /**
     * There is no constructor parameter, so this is assigned directly before execute;
     * doInBackground dereferences it without a check.
     */
    Audio66956 audio;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        // Nothing to reconcile without a playlist or cache service; returning false means no
        // redraw.
        if (audio.playlist == null || audio.audioCacheService == null) {
            return new Boolean(changed);
        }
        // Network and prefetch settings are read once per pass, not per item.
        boolean networkConnected = NetworkUtils.isConnected();
        boolean prefetchEnabled = NetworkUtils.isPrefetchEnabled();
        boolean matchesServicePlaylist;
        AudioItem current;
        int size;
        int i;
        AudioItem item;
        String key;
        boolean isCurrent;
        CacheItem cacheItem;
        CacheState state;
        if (audio.audioService != null) {
            // If the screen's list is not the service's list, current becomes the empty item, so
            // isSameAs matches no row.
            matchesServicePlaylist = audio.playlist.matches(audio.audioService.getPlaylist());
            if (matchesServicePlaylist) {
                current = audio.audioService.getCurrentItem();
            } else {
                current = AudioItem.empty();
            }
            size = audio.playlist.size();
            for (i = 0; i < size; i++) {
                // Cancellation is checked before each item; a cancelled task gets onCancelled
                // instead of onPostExecute, so partial changes cause no redraw.
                if (isCancelled()) {
                    break;
                }
                item = audio.playlist.getItem(i);
                if (item != null) {
                    key = item.getKey();
                    isCurrent = item.isSameAs(current);
                    if (audio.audioCacheService.hasItem(key)) {
                        cacheItem = audio.audioCacheService.getItem(key);
                        // A complete flag is cleared when offline, or when
                        // Audio66956.isCachePinned is false for the key; online with isCachePinned
                        // true keeps it.
                        if (cacheItem.isComplete() && (!networkConnected || !Audio66956.isCachePinned(audio, key))) {
                            audio.audioCacheService.setComplete(key, false);
                            changed = true;
                        }
                        state = cacheItem.getState();
                        // Queued items are downloaded only with prefetch on, and only if
                        // downloadable and not already on disk.
                        if (prefetchEnabled && state == CacheState.QUEUED) {
                            if (item.isDownloadable() && !item.getFileInfo().exists()) {
                                audio.audioCacheService.downloadAudio(item.getKey(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!matchesServicePlaylist || !isCurrent)) {
                            audio.audioCacheService.setStatus(key, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // This sets the current item's status from the live player even when the cache
                    // service has no record for that key. A playing player gives streaming or
                    // playing, a paused one gives paused, and a stopped player leaves the status
                    // unchanged.
                    if (matchesServicePlaylist && isCurrent) {
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                audio.audioCacheService.setStatus(key, CacheState.STREAMING);
                                changed = true;
                            } else {
                                audio.audioCacheService.setStatus(key, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (audio.audioService.isPaused()) {
                            audio.audioCacheService.setStatus(key, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            // Without a playback service only the complete flags are checked; playback statuses
            // are left alone.
            size = audio.playlist.size();
            for (i = 0; i < size; i++) {
                if (isCancelled()) {
                    break;
                }
                item = audio.playlist.getItem(i);
                if (item != null) {
                    key = item.getKey();
                    if (audio.audioCacheService.hasItem(key) && audio.audioCacheService.getItem(key).isComplete() && (!networkConnected || !Audio66956.isCachePinned(audio, key))) {
                        audio.audioCacheService.setComplete(key, false);
                        changed = true;
                    }
                }
            }
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // changed is true whenever a status is written, even if it is the same value, so the list
        // may redraw with no visible difference; the adapter can be null before the list is set.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
