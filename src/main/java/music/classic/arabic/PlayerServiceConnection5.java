package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The listener for connections to the AudioService.
 * 
 */
final class PlayerServiceConnection5 implements ServiceConnection {
	/** The audio player instance. */
	final Audio66890	audio;

	/**
	 * Creates the listener.
	 * 
	 * @param stn
	 *          The audio activity instance.
	 */
	PlayerServiceConnection5(final Audio66890 stn) {
		audio = stn;
	}

	/**
	 * {@inheritDoc} Stores the bound service and makes sure it plays the
	 * activity's playlist: a service without a playlist gets ours, a service
	 * playlist aligned with ours replaces it.
	 * 
	 * @param unused The component name.
	 * @param iBinder The service binder.
	 * @see android.content.ServiceConnection#onServiceConnected(android.content
	 *      .ComponentName, android.os.IBinder)
	 */
	@Override
	public final void onServiceConnected(final ComponentName unused, final IBinder iBinder) {
		// The binder is assumed to be a LocalBinder from the same process; any other binder fails
		// this cast.
		audio.playerService = (AudioService) ((LocalBinder) iBinder).getService();

		audio.serviceBound = true;
		// Make sure options menu is up to date.
		audio.updateUi();

		// Shows the paused state at once, before any playlist is handed over.
		if (audio.playerService.getState() == PlayerState.Paused) {
			audio.showPausedState();
		}

		// If we have a playlist, we still need to update the service.
		if (audio.playlist != null && audio.playerService != null) {
			final Playlist aService = audio.playerService.getPlaylist();

			// An empty or missing service playlist gets ours, and the service is prepared before
			// the stored index is applied.
			if (aService == null || aService.size() == 0) {
				// If service doesn't have a playlist, send it ours.
				audio.playerService.setPlaylist(audio.playlist);
				audio.playerService.prepare();
				audio.playerService.setAudioIndex(Audio66890.getAudioIndex());
			} else if (audio.playlist.isAlignedWith(aService)) {
				// The service's list is aligned with ours; use the
				// service's list instead.
				audio.playlist = aService;
				audio.playerService.prepare();
				audio.playerService.setAudioIndex(Audio66890.getAudioIndex());
				final PlaylistAdapter aAdapter = (PlaylistAdapter) audio.getListAdapter();
				if (aAdapter != null)
					aAdapter.setPlaylist(aService);
			}

			// A pending resume redraws the buffer and cache display only once a service with a
			// playlist is bound.
			if (audio.resumePending) {
				audio.updateBufferProgress();
				audio.showCacheDisplay();
			}
		}

		// Need to update play mode menu items when service becomes
		// available.
		audio.updateSettings();
	}

	/** {@inheritDoc} */
	@Override
	public final void onServiceDisconnected(final ComponentName unused) {
		// Only the flag is cleared; playerService still points at the old service.
		audio.serviceBound = false;
	}

}
