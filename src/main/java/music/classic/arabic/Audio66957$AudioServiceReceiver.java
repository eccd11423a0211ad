/*
 * Turns audio service broadcasts into updates of the activity's playback controls. onReceive drops
 * every broadcast unless the activity reports that the service is playing its own playlist, and
 * then branches on the action. State changes switch the play and pause buttons, the blinking
 * elapsed time and the seek bar. Position changes move the seek bar and the clock, text changes
 * set the track title, and errors show their message as the title. It reads and writes the
 * activity's package-visible fields such as audioService, seekBar and statusText, and null-checks
 * those that onStop or onDestroy release.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Broadcast receiver for the audio service
 */
public class Audio66957$AudioServiceReceiver extends BroadcastReceiver {

	// Parent activity
	final Audio66957 activity;

	// Constructor
	public Audio66957$AudioServiceReceiver(Audio66957 activity) {
		super();
		// The activity creates this receiver in onStart and unregisters it in onStop, so the
		// reference is only used while the activity is started.
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts about another playlist are ignored, so this screen's controls never mirror
		// playback of a different list.
		if (activity.isPlayingThisPlaylist()) {

			// State changed
			if ("music.classic.arabic.broadcast.STATE_CHANGED".equals(action)) {
				String playerState = intent.getStringExtra("music.classic.arabic.extra.STATE");
				intent.getIntExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
				// PlayerState.valueOf throws IllegalArgumentException for an unknown name and
				// NullPointerException if the extra is absent, so the sender has to supply a valid
				// state name.
				switch (PlayerState.valueOf(playerState)) {
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					// A track being prepared counts as playing for the buttons, while the seek bar
					// and clock restart from zero.
					Audio66957.updatePlayPauseButtons(activity, true);
					Audio66957.stopTimeBlinking(activity);
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					Audio66957.setTimeCurrent(activity, "0:00");
					break;

				case Stopped:
					Audio66957.resetSeekBar(activity);
					Audio66957.updatePlayPauseButtons(activity, false);
					Audio66957.stopTimeBlinking(activity);
					// The title is cleared only when it isn't already the no-track text, so that
					// placeholder survives a stop.
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;

				case Playing: {
					activity.updateSeekBar();
					Audio66957.updatePlayPauseButtons(activity, true);
					Audio66957.stopTimeBlinking(activity);
					break;
				}

				case Paused:
					Audio66957.updatePlayPauseButtons(activity, false);
					Audio66957.startTimeBlinking(activity);
					break;

				default:
					break;
				}

				// Refresh the list view in case the playing indicator needs to be updated
				BaseAdapter baseAdapter = (BaseAdapter) activity.getListAdapter();
				if (baseAdapter != null) {
					baseAdapter.notifyDataSetChanged();
				}
			} else if ("music.classic.arabic.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// The same value drives the seek bar progress and the clock text, so it has to
					// be in the unit of the bar's max, which updateSeekBar sets from the service
					// duration.
					int position = intent.getIntExtra("music.classic.arabic.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					Audio66957.setTimeCurrent(activity, Audio66957.formatTime(position));
				}
			} else if ("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("music.classic.arabic.extra.NOW_PLAYING_TEXT");
				// A non-empty text is blanked while the service is stopped and the title isn't the
				// no-track text, matching the Stopped case above. An empty or missing text shows
				// the no-track string instead.
				if (nowPlayingText != null && nowPlayingText.length() != 0) {
					if (activity.audioService != null
							&& activity.audioService.getState() == PlayerState.Stopped
							&& activity.statusText != null
							&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
						nowPlayingText = "";
					}
				} else {
					nowPlayingText = activity.getString(R.string.no_track);
				}
				activity.setTrackTitle(nowPlayingText);
			} else if ("music.classic.arabic.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("music.classic.arabic.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE");
				// A missing message leaves the current title unchanged.
				if (message != null) {
					activity.setTrackTitle(message);
				}
			}
		}
	}
}
