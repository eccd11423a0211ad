/*
 * Checks each cache entry in the activity's playlist against the current network state and
 * playback state on a background thread, and reports whether any entry changed. doInBackground
 * walks the playlist and stops early if the task is cancelled. For each item it clears stale
 * downloading flags, starts queued downloads and corrects play statuses. onPostExecute refreshes
 * the list adapter only when that result is true. The constructor does not set the activity field,
 * so it must be assigned before execute.
 */
package music.classic.arabic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {
    CacheRefreshTask2() {
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        boolean flag1;
        // With no playlist or no cache service there is nothing to check, so the result stays
        // false.
        if (activity.playlist == null || activity.audioCacheService == null) {
            boolean flag = false;
            if (activity.playlist != null) {
                AudioCacheService service = activity.audioCacheService;
            }
            flag1 = flag;
        } else {
            boolean flag3;
            boolean flag4;
            flag4 = false;
            // Online and caching-allowed are read once per run, so every item in the pass sees the
            // same values.
            flag3 = NetworkUtils.isOnline();
            boolean flag5 = NetworkUtils.isCachingAllowed();
            if (activity.audioService != null) {
                boolean flag7;
                AudioItem audioitem;
                // The service's current item only counts when both playlists match; otherwise each
                // item is compared with AudioItem.empty().
                boolean flag6 = activity.playlist.matches(activity.audioService.getPlaylist());
                if (flag6)
                    audioitem = activity.audioService.getCurrentItem();
                else
                    audioitem = AudioItem.empty();
                int j = activity.playlist.size();
                int i = 0;
                flag1 = flag4;
                while (i < j && !isCancelled()) {
                    AudioItem audioitem1 = activity.playlist.get(i);
                    if (audioitem1 != null) {
                        String s1 = audioitem1.getUrl();
                        boolean flag8 = audioitem1.isSameTrack(audioitem);
                        if (activity.audioCacheService.contains(s1)) {
                            CacheItem cacheitem = activity.audioCacheService.get(s1);
                            // A downloading flag is kept only while online and access$3300 accepts
                            // the URL; otherwise it is cleared and the pass is marked changed.
                            if (cacheitem.isDownloading() && !(flag3 && Audio66954.access$3300(activity, s1))) {
                                activity.audioCacheService.setDownloading(s1, false);
                                flag1 = true;
                            }
                            CacheStatus cachestatus = cacheitem.getStatus();
                            // A queued entry starts a download only if caching is allowed and the
                            // item is downloadable but not fully cached; this does not mark the
                            // pass changed.
                            if (flag5 && cachestatus == CacheStatus.QUEUED) {
                                if (audioitem1.isDownloadable() && !audioitem1.getCacheInfo().isComplete()) {
                                    activity.audioCacheService.download(audioitem1.getUrl(), false, false);
                                }
                            } else if (cachestatus == CacheStatus.PLAYING || cachestatus == CacheStatus.STREAMING) {
                                // A PLAYING or STREAMING entry that is not the current track of a
                                // matching playlist becomes STOPPED, e.g. the previous track after
                                // playback moved on.
                                if (!flag6 || !flag8) {
                                    activity.audioCacheService.setStatus(s1, CacheStatus.STOPPED);
                                    flag1 = true;
                                }
                            }
                        }
                        // The current track then gets STREAMING or PLAYING while playing, or
                        // PAUSED while paused, and is left alone otherwise; this runs even when
                        // its URL is not in the cache.
                        if (flag6 && flag8) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(s1, CacheStatus.STREAMING);
                                    flag1 = true;
                                } else {
                                    activity.audioCacheService.setStatus(s1, CacheStatus.PLAYING);
                                    flag1 = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(s1, CacheStatus.PAUSED);
                                flag1 = true;
                            }
                        }
                    }
                    i++;
                }
            } else {
                // With no playback service, only the stale-download cleanup runs.
                int k = activity.playlist.size();
                int l = 0;
                flag1 = false;
                while (l < k && !isCancelled()) {
                    AudioItem audioitem2 = activity.playlist.get(l);
                    if (audioitem2 != null) {
                        String s2 = audioitem2.getUrl();
                        if (activity.audioCacheService.contains(s2) && activity.audioCacheService.get(s2).isDownloading() && !(flag3 && Audio66954.access$3300(activity, s2))) {
                            activity.audioCacheService.setDownloading(s2, false);
                            flag1 = true;
                        }
                    }
                    l++;
                }
            }
        }
        return new Boolean(flag1);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean boolean1 = (Boolean) obj;
        // The adapter is refreshed only when a run that was not cancelled changed something, and
        // is skipped if no adapter is attached.
        if (!isCancelled() && boolean1.booleanValue()) {
            BaseAdapter baseadapter = (BaseAdapter) activity.getListAdapter();
            if (baseadapter != null) {
                baseadapter.notifyDataSetChanged();
            }
        }
    }

    Audio66954 activity;
}
