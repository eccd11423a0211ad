/*
 * Runs off the UI thread to bring the cache service's per-URL flags and statuses in line with the
 * activity's playlist and the player's state, then redraws the list on the UI thread only if
 * something changed. doInBackground walks the playlist in index order, clears cached flags the
 * network state does not allow keeping, stops items wrongly marked as playing, and sets the
 * current item's live status.
 */
package music.classic.arabic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

final class CacheRefreshTask extends AsyncTask
{
    /**
     * Both callbacks read this without a null check, so it must be assigned before execute.
     */
    Audio66821 activity;

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        CacheStatus cachestatus;
label0:
        {
            // With no playlist or no cache service there is nothing to reconcile, and the result
            // is false.
            if(activity.playlist != null && activity.audioCacheService != null)
            {
                boolean flag = NetworkUtils.isConnected();
                boolean flag1 = NetworkUtils.isWifiConnected();
                // With a player bound, items are also checked against its state; otherwise the
                // simpler loop below only clears cached flags.
                if(activity.audioService != null)
                {
                    boolean flag2 = activity.playlist.isSame(activity.audioService.getPlaylist());
                    // When the player holds a different playlist, the empty item matches nothing,
                    // so no entry is treated as current.
                    AudioItem audioitem = flag2 ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int i = activity.playlist.size();
                    boolean flag3 = false;
                    int j = 0;
                    do
                    {
                        // Cancellation is checked per item, so a cancelled run returns whatever
                        // changes it already made.
                        if(j >= i || isCancelled())
                            return new Boolean(flag3);
                        AudioItem audioitem1 = activity.playlist.getItem(j);
                        if(audioitem1 != null)
                        {
                            String s1 = audioitem1.getUrl();
                            boolean flag4 = audioitem1.isSameItem(audioitem);
                            if(activity.audioCacheService.contains(s1))
                            {
                                CacheItem cacheitem3 = activity.audioCacheService.getItem(s1);
                                // A cached entry is cleared when offline, or when online but not
                                // protected; only protected entries survive, and only while
                                // connected.
                                if(cacheitem3.isCached() && (!flag || !activity.isItemProtected(s1)))
                                {
                                    activity.audioCacheService.setCached(s1, false);
                                    flag3 = true;
                                }
                                cachestatus = cacheitem3.getStatus();
                                // On Wi-Fi, a queued remote item whose source is not local has its
                                // queued flag cleared; this alone does not count as a change.
                                if(flag1 && cachestatus == CacheStatus.QUEUED)
                                {
                                    if(audioitem1.isRemote() && !audioitem1.getSource().isLocal())
                                        activity.audioCacheService.setQueued(audioitem1.getUrl(), false, false);
                                } else
                                if((cachestatus == CacheStatus.PLAYING || cachestatus == CacheStatus.STREAMING) && (!flag2 || !flag4))
                                {
                                    // Example: with item 1 current in the player's playlist, a
                                    // stale PLAYING status on item 0 becomes STOPPED here, while
                                    // item 1's is rewritten just below.
                                    activity.audioCacheService.setStatus(s1, CacheStatus.STOPPED);
                                    flag3 = true;
                                }
                            }
                            // A player that is neither playing nor paused leaves the current
                            // item's status as it was.
                            if(flag2 && flag4)
                            {
                                if(activity.audioService.isPlaying())
                                {
                                    if(activity.audioService.isStreaming())
                                        activity.audioCacheService.setStatus(s1, CacheStatus.STREAMING);
                                    else
                                        activity.audioCacheService.setStatus(s1, CacheStatus.PLAYING);
                                    flag3 = true;
                                } else
                                if(activity.audioService.isPaused())
                                {
                                    activity.audioCacheService.setStatus(s1, CacheStatus.PAUSED);
                                    flag3 = true;
                                }
                            }
                        }
                        j++;
                    } while(true);
                }
                int k = activity.playlist.size();
                boolean flag7 = false;
                int l = 0;
                do
                {
label2:
                    {
                        if(l < k && !isCancelled())
                        {
                            AudioItem audioitem2 = activity.playlist.getItem(l);
                            if(audioitem2 == null)
                                break label2;
                            String s = audioitem2.getUrl();
                            // Same keep rule as the first loop: a cached entry survives only when
                            // connected and protected.
                            if(!activity.audioCacheService.contains(s) || !activity.audioCacheService.getItem(s).isCached() || flag && activity.isItemProtected(s))
                                break label2;
                            activity.audioCacheService.setCached(s, false);
                            flag7 = true;
                            break label2;
                        }
                        return new Boolean(flag7);
                    }
                    l++;
                } while(true);
            }
            if(activity.playlist == null)
                break label0;
            AudioCacheService audiocacheservice = activity.audioCacheService;
        }
        return new Boolean(false);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // doInBackground always returns a Boolean, so unboxing cannot throw; the list adapter must
        // be a BaseAdapter for the cast to succeed.
        if(!isCancelled() && boolean1.booleanValue())
        {
            ListAdapter listadapter = activity.getListAdapter();
            if(listadapter != null)
                ((BaseAdapter)listadapter).notifyDataSetChanged();
        }
    }
}
