package music.classic.arabic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Run cache synchronizer.
 */
final class CacheSyncTaskAlt2 extends AsyncTask {
	/** The audio player instance. */
	Audio66890 audio;

	/**
	 * {@inheritDoc} Run a synchronization task in the background. Check that the
	 * cache items agree with the playlist and currently playing track.
	 * Set the cache item status accordingly.
	 * 
	 * @return True if the status was changed (meaning the playlist adapter needs
	 *         to be updated).
	 */
	@Override
	protected final Object doInBackground(final Object[] akn) {
		// Without a playlist or a bound cache service there is nothing to compare against, so the
		// adapter is never refreshed.
		if (audio.playlist == null || audio.cacheService == null)
			return new Boolean(false);

		boolean changed = false;
		// Both network checks are read once per run, so all items in one pass see the same answer.
		final boolean remove = NetworkUtils.canDownload();
		final boolean queue = NetworkUtils.canQueue();
		if (audio.playerService != null) {
			final boolean isPlaylist = audio.playlist.matches(audio.playerService.getPlaylist());
			String path;
			CacheState sta;
			// If the service plays this playlist, compare against its current
			// item; otherwise against an empty item.
			final AudioItem current = isPlaylist ? audio.playerService.getCurrentItem() : AudioItem.empty();
			final int count = audio.playlist.size();
			// Cancellation is checked before each item, so a cancelled run stops partway and the
			// later items are left untouched.
			for (int indx = 0; indx < count && !isCancelled(); ++indx) {
				final AudioItem lc = audio.playlist.getItem(indx);
				if (lc == null)
					continue;
				path = lc.getPath();
				final boolean isCurrent = lc.isSameAs(current);
				if (audio.cacheService.contains(path)) {
					final CacheItem itm = audio.cacheService.getItem(path);
					// The queued mark is kept only when downloads are allowed and the media is
					// still queued; otherwise it is cleared.
					if (itm.isQueued() && !(remove && Audio66890.isMediaQueued(audio, path))) {
						audio.cacheService.setQueued(path, false);
						changed = true;
					}
					// The state comes from the item read before setQueued, so a change made by
					// that call is not seen here.
					sta = itm.getState();
					if (queue && sta == CacheState.QUEUED) {
						if (lc.isCacheable() && !lc.getLocation().isLocal())
							audio.cacheService.queue(lc.getPath(), false, false);
					} else if (sta == CacheState.PLAYING || sta == CacheState.STREAMING) {
						if (!isPlaylist || !isCurrent) {
							// The active track is no longer the current one.
							audio.cacheService.setState(path, CacheState.STOPPED);
							changed = true;
						}
					}
				}

				// This runs after the stop check above, so the current item always ends with the
				// service's live state, even if it was just stopped.
				if (isPlaylist && isCurrent) {
					if (audio.playerService.isPlaying()) {
						if (audio.playerService.isStreaming())
							audio.cacheService.setState(path, CacheState.STREAMING);
						else
							audio.cacheService.setState(path, CacheState.PLAYING);
						changed = true;
					} else if (audio.playerService.isPaused()) {
						audio.cacheService.setState(path, CacheState.PAUSED);
						changed = true;
					}
				}
			}
		} else {
			// There is no current item.
			final int count = audio.playlist.size();
			for (int indx = 0; indx < count && !isCancelled(); ++indx) {
				final AudioItem lc = audio.playlist.getItem(indx);
				if (lc == null)
					continue;
				final String path = lc.getPath();
				if (audio.cacheService.contains(path)) {
					final CacheItem itm = audio.cacheService.getItem(path);
					if (itm.isQueued() && !(remove && Audio66890.isMediaQueued(audio, path))) {
						audio.cacheService.setQueued(path, false);
						changed = true;
					}
				}
			}
		}
		return new Boolean(changed);
	}

	/** {@inheritDoc} */
	@Override
	protected final void onCancelled() {
		// Do nothing.
	}

	/** {@inheritDoc} */
	@Override
	protected final void onPostExecute(final Object arg) {
		// The flag comes from doInBackground; a cancelled or unchanged run skips the adapter
		// refresh.
		final Boolean changed = (Boolean) arg;
		if (isCancelled() || !changed)
			return;

		final BaseAdapter aAdapter = (BaseAdapter) audio.getListAdapter();

		// Update the playlist item icons.
		if (aAdapter != null)
			aAdapter.notifyDataSetChanged();
	}
}
