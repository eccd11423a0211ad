/*
 * Runs in the background to bring the cache service's per-item state for an Audio66822 playlist in
 * line with the playback service, then has the list redraw if anything changed. doInBackground
 * walks the playlist once, unlocking locked entries, dequeuing or stopping entries as the
 * preferences and playback allow, and copying the live playing, streaming or paused state onto the
 * current item. onPostExecute receives its Boolean result on the UI thread. audio must be set
 * before execute, and the screen's fields are read from the worker thread without locking.
 */
package music.classic.arabic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Task which syncs the cache states of the playlist items with the audio 
 * service in the background.
 */
final class CacheSyncTask extends AsyncTask
{
    /**
     * Must be assigned before execute; doInBackground dereferences it with no null check.
     */
    Audio66822 audio;

    /**
     * Called in order to perform the synchronisation, then returns a result of 
     * true if the UI should be updated. 
     * 
     * @return true if the UI should be refreshed, otherwise false.
     */
    @Override
    protected final Object doInBackground(Object[] args)
    {
        // Perform some safety checks
        boolean updateRequired = false;
        // With either the playlist or the cache service missing, no item is visited, the result is
        // false and the list is not refreshed.
        if ((audio.playlist != null) && (audio.audioCacheService != null))
        {
            // Both preferences are read once per run, so a change made during the loop takes
            // effect only on the next run.
            boolean ringtoneSet = PlaybackPrefs.isRingtoneSet();
            boolean notificationSet = PlaybackPrefs.isNotificationSet();
            if(audio.audioService != null)
            {
                // The current item comes from the service only when the service holds this same
                // playlist; otherwise AudioItem.empty() is used, and isLoaded being false alone
                // keeps the mirroring block below from running.
                boolean isLoaded = audio.playlist.isSameAs(
                        audio.audioService.getPlaylist());
                AudioItem currentItem = isLoaded 
                        ? audio.audioService.getCurrentItem() : AudioItem.empty();
                // The size is read once, so items added to the playlist during the walk are not
                // visited.
                int playlistCount = audio.playlist.size();
                for (int i = 0; i < playlistCount; i++)
                {
                    // Cancellation is checked before each item; a cancelled run stops early and
                    // returns the flag gathered so far, which onPostExecute then ignores.
                    if (!isCancelled())
                    {
                        AudioItem item = audio.playlist.get(i);
                        if (item != null)
                        {
                            String audioId = item.getId();
                            boolean isCurrent = item.matches(currentItem);
                            if (audio.audioCacheService.contains(audioId))
                            {
                                CacheItem cacheItem = audio.audioCacheService.
                                        getItem(audioId);
                                
                                // Unlock the item unless it should stay locked
                                if (cacheItem.isLocked())
                                {
                                    // A locked entry stays locked only when the ringtone
                                    // preference is set and access$3300 returns true for its id;
                                    // for example, with the ringtone preference unset every locked
                                    // entry is unlocked.
                                    if (!ringtoneSet || 
                                            (!Audio66822.access$3300(audio, audioId)))
                                    {
                                        audio.audioCacheService.setLocked(audioId, 
                                                false);
                                        updateRequired = true;
                                    }
                                }


                                // Dequeue pending downloads of cacheable items
                                // that are not local.
                                CacheState state = cacheItem.getState();
                                // With the notification preference set, a queued entry whose item
                                // is cacheable and not local is dequeued; this change does not set
                                // updateRequired, so on its own it never refreshes the list.
                                if (notificationSet &&
                                        state == CacheState.QUEUED)
                                {
                                    if (item.isCacheable() && !item.getSource().isLocal())
                                    {
                                        audio.audioCacheService.setQueued(item.getId(), 
                                                false, false);
                                    }
                                }
                                else
                                {
                                    // If the audio has been stopped make sure 
                                    // that the cache file, if any, is updated 
                                    // to reflect this.
                                    if (((state == CacheState.PLAYING) || 
                                            (state == CacheState.STREAMING)) &&
                                            (!isLoaded || !isCurrent))
                                    {
                                        // A PLAYING or STREAMING entry is marked STOPPED when the
                                        // service is on another playlist or another item; a QUEUED
                                        // entry under the notification preference never reaches
                                        // this check.
                                        audio.audioCacheService.setState(audioId,
                                                CacheState.STOPPED);
                                        updateRequired = true;
                                    }
                                }
                            }

                            // Mirror the service's playback state on the
                            // current item.
                            if (isLoaded && isCurrent)
                            {
                                // This comes after the stop check, so for the current item the
                                // service's live state overwrites anything set above; when the
                                // service is neither playing nor paused, the cache state is left
                                // as it was.
                                if (audio.audioService.isPlaying())
                                {
                                    // A playing item is marked STREAMING when isStreaming is true
                                    // and PLAYING otherwise.
                                    if (audio.audioService.isStreaming())
                                    {
                                        audio.audioCacheService.setState(audioId, 
                                                CacheState.STREAMING);
                                        updateRequired = true;
                                    }
                                    else
                                    {
                                        audio.audioCacheService.setState(audioId, 
                                                CacheState.PLAYING);
                                        updateRequired = true;
                                    }
                                }
                                else if (audio.audioService.isPaused())
                                {
                                    audio.audioCacheService.setState(audioId, 
                                            CacheState.PAUSED);
                                    updateRequired = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
            else
            {
                // Audio service not available so only check for locked items
                int playlistCount = audio.playlist.size();
                // Without the playback service there is no current item to compare against, so
                // only the unlock rule applies and nothing is stopped, dequeued or mirrored.
                for (int i = 0; i < playlistCount; i++)
                {
                    if (!isCancelled())
                    {
                        AudioItem item = audio.playlist.get(i);
                        if (item != null)
                        {
                            String audioId = item.getId();
                            if (audio.audioCacheService.contains(audioId))
                            {
                                CacheItem cacheItem = audio.audioCacheService.
                                        getItem(audioId);
                                
                                // Unlock the item unless it should stay locked
                                if (cacheItem.isLocked())
                                {
                                    if (!ringtoneSet || 
                                            (!Audio66822.access$3300(audio, audioId)))
                                    {
                                        audio.audioCacheService.setLocked(audioId, 
                                                false);
                                        updateRequired = true;
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }
        else
        {
            if (audio.playlist != null)
            {
                AudioCacheService service = audio.audioCacheService;
            }
        }
        
        // The boxed flag is the task's result and arrives in onPostExecute as its argument.
        return new Boolean(updateRequired);
    }

    @Override
    protected final void onCancelled()
    {

    }


    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean updateRequired = (Boolean)result;
        // A cancel that lands after doInBackground has finished still suppresses the refresh.
        if (!isCancelled())
        {
            if (updateRequired)
            {
                // The list adapter must be a BaseAdapter; notifyDataSetChanged makes the list
                // rebind its rows so the new cache states appear.
                BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
