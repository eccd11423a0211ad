/*
 * Background pass over Audio66957's playlist. It clears stale complete flags, starts prefetch
 * downloads and sets each row's playback status from the playback service. It reads the activity's
 * playlist, cacheService and audioService fields on the worker thread. The list adapter is
 * notified on the UI thread only if something changed.
 */
package music.classic.arabic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Updates the cache flags and playback states of the playlist items; the result tells whether the list must be redrawn.
final class CacheRefreshTaskAlt extends AsyncTask {
    /**
     * Set directly by the creator before execute, since the task takes no constructor argument;
     * doInBackground uses it unchecked.
     */
    Audio66957 audio;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        // Without a playlist or cache service the pass ends with false, so no redraw follows.
        if (audio.playlist == null || audio.cacheService == null) {
            return changed;
        }
        // Read once for the whole pass.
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
        CacheStatus state;
        if (audio.audioService != null) {
            // When the screens differ from the service's playlist, the empty item is used as
            // current, so no row counts as the current one.
            matchesServicePlaylist = audio.playlist.matches(audio.audioService.getPlaylist());
            if (matchesServicePlaylist) {
                current = audio.audioService.getCurrentItem();
            } else {
                current = AudioItem.empty();
            }
            size = audio.playlist.size();
            for (i = 0; i < size; i++) {
                // Checked once per item; after cancel, AsyncTask calls onCancelled rather than
                // onPostExecute, so the partial result is dropped.
                if (isCancelled()) {
                    break;
                }
                item = audio.playlist.getItem(i);
                if (item != null) {
                    key = item.getKey();
                    isCurrent = item.isSameAs(current);
                    if (audio.cacheService.hasItem(key)) {
                        cacheItem = audio.cacheService.getItem(key);
                        // Complete is cleared when offline, or when Audio66957.hasCachedFile is
                        // false for the key; online with hasCachedFile true keeps the flag.
                        if (cacheItem.isComplete() && (!networkConnected || !Audio66957.hasCachedFile(audio, key))) {
                            audio.cacheService.setComplete(key, false);
                            changed = true;
                        }
                        state = cacheItem.getState();
                        // A queued item triggers a download only when prefetch is on, the item is
                        // downloadable and its file does not exist yet.
                        if (prefetchEnabled && state == CacheStatus.QUEUED) {
                            if (item.isDownloadable() && !item.getFileInfo().exists()) {
                                audio.cacheService.downloadAudio(item.getKey(), false, false);
                            }
                        } else if ((state == CacheStatus.PLAYING || state == CacheStatus.STREAMING) && (!matchesServicePlaylist || !isCurrent)) {
                            audio.cacheService.setStatus(key, CacheStatus.STOPPED);
                            changed = true;
                        }
                    }
                    // Runs even when the cache has no record for the key. A playing player sets
                    // streaming or playing, a paused one sets paused, and any other player state
                    // changes nothing.
                    if (matchesServicePlaylist && isCurrent) {
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                audio.cacheService.setStatus(key, CacheStatus.STREAMING);
                                changed = true;
                            } else {
                                audio.cacheService.setStatus(key, CacheStatus.PLAYING);
                                changed = true;
                            }
                        } else if (audio.audioService.isPaused()) {
                            audio.cacheService.setStatus(key, CacheStatus.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            // No playback service: only the complete flags are reconciled.
            size = audio.playlist.size();
            for (i = 0; i < size; i++) {
                if (isCancelled()) {
                    break;
                }
                item = audio.playlist.getItem(i);
                if (item != null) {
                    key = item.getKey();
                    if (audio.cacheService.hasItem(key) && audio.cacheService.getItem(key).isComplete() && (!networkConnected || !Audio66957.hasCachedFile(audio, key))) {
                        audio.cacheService.setComplete(key, false);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // A status write counts as a change even if the value is unchanged, so a redraw may show
        // nothing new; the adapter may be null.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
