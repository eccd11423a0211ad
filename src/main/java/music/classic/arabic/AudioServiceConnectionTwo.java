/*
 * Connects an Audio66860 screen to the audio service. On connect it stores the service, marks the
 * screen bound, refreshes the seek bar and playback views, and resumes playback if the service is
 * paused. It then reconciles playlists and ends with onConnectionReady. Disconnecting only clears
 * the bound flag.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionTwo
	implements ServiceConnection
{
	final Audio66860 activity;

	AudioServiceConnectionTwo(Audio66860 audio66860)
	{
		activity = audio66860;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// The binder must be a LocalBinder, or the cast throws ClassCastException.
		activity.audioService = (AudioService)((LocalBinder)ibinder).getService();
		activity.bound = true;
		activity.refreshSeekBar();
		Audio66860.updatePlaybackViews();
		if (activity.audioService.getState() == PlayerState.Paused)
			Audio66860.resumePlayback(activity);
		if (activity.playlist != null && activity.audioService != null)
		{
			Playlist playlist = activity.audioService.getPlaylist();
			// A null or empty service playlist means the service has nothing queued, so it takes
			// the screen's list instead of comparing the two.
			if (playlist == null || playlist.size() == 0)
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.syncPlaylist();
				activity.audioService.setQueueMode(Audio66860.getSavedQueueMode());
			} else
			if (activity.playlist.isDifferent(playlist))
			{
				activity.playlist = playlist;
				activity.audioService.syncPlaylist();
				activity.audioService.setQueueMode(Audio66860.getSavedQueueMode());
				Audio66860.getSavedQueueMode();
				PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
				if (playlistadapter != null)
					playlistadapter.setPlaylist(playlist);
			}
			Audio66860.getSavedQueueMode();
			// A pending reload restores the saved playlist and list position once the service is
			// known.
			if (activity.reloadPending)
			{
				Audio66860.loadSavedPlaylist(activity);
				Audio66860.restoreListPosition(activity);
			}
		}
		Audio66860.onConnectionReady(activity);
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		activity.bound = false;
	}
}
