/*
 * Runs on a background thread over the Audio66850 screen's playlist, reading the shared audio and
 * cache services. It returns whether any cache entry changed, and onPostExecute uses that to
 * redraw the list. Without an audio service it only clears completion marks. With one it also
 * starts queued background downloads and moves the playing, streaming or paused mark onto the
 * current item.
 */
package music.classic.arabic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache states of the playlist items in line with what the player is doing.
final class CacheStateTask extends AsyncTask
{
	/**
	 * Must be assigned before execute, because every branch of doInBackground dereferences it.
	 */
	Audio66850 activity;
	
	protected final Object doInBackground(Object[] params)
	{
		Boolean result;
		// Without a playlist or cache service there is nothing to reconcile, so the result is
		// false and the list is not redrawn.
		if (activity.playlist == null || activity.audioCacheService == null)
		{
			Playlist playlist = activity.playlist;
			AudioCacheService audiocacheservice = activity.audioCacheService;
			result = new Boolean(false);
		}
		else
		if (activity.audioService != null)
		{
			boolean wifi = NetworkUtils.isOnWifi();
			boolean background = NetworkUtils.isBackgroundDownloadEnabled();
			// When the service is playing some other list, AudioItem.empty() is used as the
			// comparison item instead of the service's current item.
			boolean playingThisList = activity.playlist.contains(activity.audioService.getPlaylist());
			AudioItem audioitem = null;
			if (playingThisList)
				audioitem = activity.audioService.getCurrentItem();
			else
				audioitem = AudioItem.empty();
			int i = activity.playlist.size();
			boolean changed = false;
			int j = 0;
			do
			{
				// The loop ends at the end of the list or as soon as the task is cancelled, and
				// returns whatever changed up to that point.
				if (j >= i || isCancelled())
				{
					result = new Boolean(changed);
					break;
				}
				AudioItem entry = activity.playlist.get(j);
				if (entry != null)
				{
					String s = entry.getKey();
					boolean isCurrent = entry.isSameAs(audioitem);
					if (activity.audioCacheService.hasItem(s))
					{
						CacheItem cacheitem = activity.audioCacheService.getItem(s);
						// A complete mark is cleared unless isOnWifi is true and isItemPlaying
						// reports this key. For example, a complete item while isOnWifi is false
						// is reset even when it is playing.
						if (cacheitem.isComplete() && !(wifi && Audio66850.isItemPlaying(activity, s)))
						{
							activity.audioCacheService.setComplete(s, false);
							changed = true;
						}
						CacheStatus cachestatus = cacheitem.getState();
						// With background downloads enabled, a QUEUED item that is streamable and
						// not yet ready starts a download. QUEUED items never reach the STOPPED
						// check that follows.
						if (background && cachestatus == CacheStatus.QUEUED)
						{
							if (entry.isStreamable() && !entry.getCacheInfo().isReady())
								activity.audioCacheService.downloadAudio(entry.getKey(), false, false);
						}
						else
						if ((cachestatus == CacheStatus.PLAYING || cachestatus == CacheStatus.STREAMING) && (!playingThisList || !isCurrent))
						{
							// A PLAYING or STREAMING mark on an item that is not the current item
							// of the playing list is reset to STOPPED.
							activity.audioCacheService.setStatus(s, CacheStatus.STOPPED);
							changed = true;
						}
					}
					// The current item's status then follows the service: STREAMING or PLAYING
					// while it plays, PAUSED while it is paused, otherwise unchanged. This runs
					// even when the cache has no entry for the key.
					if (playingThisList && isCurrent)
						if (activity.audioService.isPlaying())
							if (activity.audioService.isStreaming())
							{
								activity.audioCacheService.setStatus(s, CacheStatus.STREAMING);
								changed = true;
							} else
							{
								activity.audioCacheService.setStatus(s, CacheStatus.PLAYING);
								changed = true;
							}
						else
						if (activity.audioService.isPaused())
						{
							activity.audioCacheService.setStatus(s, CacheStatus.PAUSED);
							changed = true;
						}
				}
				j++;
			} while (true);
		} else
		{
			// With no audio service no item can be current, so only the completion check runs.
			boolean wifi = NetworkUtils.isOnWifi();
			NetworkUtils.isBackgroundDownloadEnabled();
			int k = activity.playlist.size();
			boolean changed = false;
			int l = 0;
			do
			{
				if (l >= k || isCancelled())
				{
					result = new Boolean(changed);
					break;
				}
				AudioItem entry = activity.playlist.get(l);
				if (entry != null)
				{
					String s = entry.getKey();
					if (activity.audioCacheService.hasItem(s))
					{
						CacheItem cacheitem = activity.audioCacheService.getItem(s);
						if (cacheitem.isComplete() && !(wifi && Audio66850.isItemPlaying(activity, s)))
						{
							activity.audioCacheService.setComplete(s, false);
							changed = true;
						}
					}
				}
				l++;
			} while (true);
		}
		return ((Object) (result));
	}

	protected final void onCancelled()
	{
	}

	/**
	 * Runs on the UI thread. The adapter is notified only when doInBackground reported a change
	 * and the task was not cancelled.
	 */
	protected final void onPostExecute(Object value)
	{
		Boolean bool = (Boolean)value;
		if (!isCancelled() && bool.booleanValue())
		{
			BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
			if (baseadapter != null)
				baseadapter.notifyDataSetChanged();
		}
	}
}
