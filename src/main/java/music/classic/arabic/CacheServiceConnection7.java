package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The listener for connections to the AudioCacheService.
 */
final class CacheServiceConnection7 implements ServiceConnection {
	/** The audio player instance. */
	final Audio66890	audio;

	/**
	 * Creates the listener.
	 * 
	 * @param stn
	 *          The audio activity instance.
	 */
	CacheServiceConnection7(final Audio66890 stn) {
		audio = stn;
	}

	/**
	 * {@inheritDoc} Stores the bound cache service and loads the cache file.
	 * 
	 * @param unused The component name.
	 * @param iBinder The service binder.
	 * @see android.content.ServiceConnection#onServiceConnected(android.content
	 *      .ComponentName, android.os.IBinder)
	 */
	@Override
	public final void onServiceConnected(final ComponentName unused, final IBinder iBinder) {
		audio.cacheService = (AudioCacheService) ((LocalBinder) iBinder).getService();

		// The flag is set before the cache loads, so it is already true while loadCache runs.
		audio.cacheBound = true;

		// The file name is fixed, so every instance of this activity reads the same cache file.
		audio.cacheService.loadCache("Audio66890_cache.dat");
	}

	/** {@inheritDoc} */
	@Override
	public final void onServiceDisconnected(final ComponentName unused) {
		audio.cacheBound = false;
		// The cache sync is stopped when the cache service goes away, since the sync reads through
		// it.
		audio.endCacheSync();
	}

}
