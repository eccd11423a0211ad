/*
 * Applies the playlist manager's results to the audio activity. A loaded or expanded playlist is
 * read from the manager's static current playlist and given the shuffle and repeat modes stored in
 * the activity's preferences. It is then handed to the service, shown in the list and, in the
 * loaded case, saved again. A not-loaded result starts an expansion, which comes back later as the
 * expanded broadcast. The spinner started by expandPlaylist is hidden when expansion finishes or
 * fails with ERROR_EXPANDING.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the playlist manager
 */
public class Audio66957$PlaylistManagerReceiver extends BroadcastReceiver {

	// Parent activity
	final Audio66957 activity;

	// Constructor
	public Audio66957$PlaylistManagerReceiver(Audio66957 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// This is computed before activity.playlist is replaced. The service is switched only
			// if it has no playlist or is already on the one this screen showed, so another
			// screen's playback is left alone.
			boolean updateAudioService = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null || activity.audioService
							.getPlaylist().isSamePlaylist(activity.playlist));
			// The modes come from the activity's preferences, so the new list keeps the user's
			// current shuffle and repeat choice rather than whatever it was stored with.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist renewedPlaylist = Audio66957_PlaylistManager.getCurrentPlaylist();
			// A null result from the manager means there is nothing to show, so the broadcast is
			// ignored.
			if (renewedPlaylist != null) {
				activity.playlist = renewedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				// setServicePlaylist carries the service's current track over to the new list
				// before the list view refreshes and reads it.
				Audio66957.setServicePlaylist(activity, activity.playlist);
				Audio66957.refreshListView(activity, activity.getListView());
				Audio66957.updateModeIndicators(activity);

				// Saving may make subsequent loading faster
				activity.savePlaylist();
				if (updateAudioService) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
				activity.updateSeekBar();

				// Catch up on timer state
				if (activity.audioService != null && activity.isPlayingThisPlaylist()
						&& activity.audioService.getState() == PlayerState.Paused) {
					Audio66957.startTimeBlinking(activity);
				}
			}
		} else if ("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A failed load falls back to building the playlist from the resource arrays; that
			// result arrives as PLAYLIST_EXPANDED.
			activity.expandPlaylist();
		} else if ("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean updateAudioService = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null || activity.audioService
							.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist expandedPlaylist = Audio66957_PlaylistManager.getCurrentPlaylist();
			if (expandedPlaylist != null) {
				activity.playlist = expandedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				Audio66957.setServicePlaylist(activity, activity.playlist);
				Audio66957.refreshListView(activity, activity.getListView());
				Audio66957.updateModeIndicators(activity);
				if (updateAudioService) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				}
			}
			// This runs even when the manager returned no playlist, so the spinner started by
			// expandPlaylist doesn't stay visible.
			activity.hideProgressSpinner();
		} else if ("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("music.classic.arabic.Audio66957.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.STATUS");
			if (status != null) {
				// valueOf throws for a status name that isn't a PlaylistStatus. Only
				// ERROR_EXPANDING acts, by hiding the spinner; every other status is ignored.
				PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
				switch (playlistStatus) {
				case ERROR_EXPANDING:
					activity.hideProgressSpinner();
					break;

				default:
					break;
				}
			}
		}
	}
}
