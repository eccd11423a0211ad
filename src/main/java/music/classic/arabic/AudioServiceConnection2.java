/*
 * Connects an Audio66850 screen to the audio service. On connect it stores the service, marks the
 * screen bound, refreshes the seek bar and playback views, and resumes playback if the service is
 * paused. It then reconciles playlists and ends with onConnectionReady. Disconnecting only clears
 * the bound flag.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2
	implements ServiceConnection
{
	final Audio66850 activity;

	AudioServiceConnection2(Audio66850 audio66850)
	{
		activity = audio66850;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// The binder must be a LocalBinder, or the cast throws ClassCastException.
		activity.audioService = (AudioService)((LocalBinder)ibinder).getService();
		activity.bound = true;
		activity.refreshSeekBar();
		Audio66850.updatePlaybackViews();
		if (activity.audioService.getState() == PlayerState.Paused)
			Audio66850.resumePlayback(activity);
		if (activity.playlist != null && activity.audioService != null)
		{
			Playlist playlist = activity.audioService.getPlaylist();
			// A null or empty service playlist means the service has nothing queued, so it takes
			// the screen's list instead of comparing the two.
			if (playlist == null || playlist.size() == 0)
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.syncPlaylist();
				activity.audioService.setQueueMode(Audio66850.getSavedQueueMode());
			} else
			if (activity.playlist.isDifferent(playlist))
			{
				activity.playlist = playlist;
				activity.audioService.syncPlaylist();
				activity.audioService.setQueueMode(Audio66850.getSavedQueueMode());
				Audio66850.getSavedQueueMode();
				PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
				if (playlistadapter != null)
					playlistadapter.setPlaylist(playlist);
			}
			Audio66850.getSavedQueueMode();
			// A pending reload restores the saved playlist and list position once the service is
			// known.
			if (activity.reloadPending)
			{
				Audio66850.loadSavedPlaylist(activity);
				Audio66850.restoreListPosition(activity);
			}
		}
		Audio66850.onConnectionReady(activity);
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		activity.bound = false;
	}
}
