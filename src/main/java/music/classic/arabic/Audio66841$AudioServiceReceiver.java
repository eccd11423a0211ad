/*
 * Applies AudioService broadcasts to an Audio66841 activity's playback controls, and only while
 * isPlayingPlaylist says the service is on that activity's playlist. STATE_CHANGED resets or
 * updates the seek bar, clock, title, play/pause buttons and paused indication, then redraws the
 * list. POSITION_CHANGED moves the seek bar and clock, NOW_PLAYING_TEXT_CHANGED sets the title,
 * and ERROR shows its message as the title. It reads and writes the activity's package-private
 * fields directly, so it needs the live activity it was built with.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/** Track when the playback state changes */
public class Audio66841$AudioServiceReceiver extends BroadcastReceiver {

	final Audio66841 activity;
	
	public Audio66841$AudioServiceReceiver(Audio66841 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (activity.isPlayingPlaylist()) {			
			if ("music.classic.arabic.broadcast.STATE_CHANGED".equals(action)) {
				String playerStateName = intent.getStringExtra("music.classic.arabic.extra.STATE");
				intent.getIntExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
					                
				// Enum.valueOf throws NullPointerException when the STATE extra is missing and
				// IllegalArgumentException for a name that is not a PlayerState.
				PlayerState state = PlayerState.valueOf(playerStateName);

				switch (state) {
					case Stopped:
						// seekBar is nulled in the activity's onStop, so it is looked up again
						// here before being reset.
						if (activity.seekBar == null) {
						    activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						}
						
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						
						activity.setCurrentTime("0:00");
						activity.updatePlayPauseButtons(false);
						
						if (activity.progressTicker != null && activity.currentTimeView != null) {
							activity.progressTicker.stopPausedIndication();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						
						// Clears the title unless it already shows the no_track text.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						
						break;						
				
					// Preparing shows the service's now-playing text and resets progress to zero
					// before any position arrives.
					case Preparing:					
						if (activity.audioService != null) {
					        activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}												
						
						activity.updatePlayPauseButtons(true);
						
						if (activity.progressTicker != null && activity.currentTimeView != null) {
							activity.progressTicker.stopPausedIndication();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");	
						
						break;
					case Playing:
						// refreshPlaybackUi pulls duration and position from the service and may
						// schedule the next progress update.
						activity.refreshPlaybackUi();
						activity.updatePlayPauseButtons(true);
						if (activity.progressTicker != null && activity.currentTimeView != null) {
							activity.progressTicker.stopPausedIndication();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						break;						
						
					case Paused:
						activity.updatePlayPauseButtons(false);
						if (activity.progressTicker != null) {
							activity.progressTicker.startPausedIndication();
						}
						break;
				}
				// Redraws the rows so per-track display follows the new player state.
				BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();						
				}
			} else if ("music.classic.arabic.broadcast.POSITION_CHANGED".equals(action)) {				
				if (activity.seekBar != null) {
					// A missing extra counts as position 0, which shows as 0:00.
					int currentPosition = intent.getIntExtra("music.classic.arabic.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(currentPosition);								
					activity.setCurrentTime(TimeFormatter.format(currentPosition));
				}
			} else if ("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("music.classic.arabic.extra.NOW_PLAYING_TEXT");				
				// Empty text shows the no_track string. Otherwise the title is blanked while the
				// service reports Stopped and the title is not already no_track.
				if (text == null || text.length() == 0) {
					text = activity.getString(R.string.no_track);
				} else {
					if (activity.audioService != null &&
							activity.audioService.getPlayerState() == PlayerState.Stopped &&
							activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						// Blank out the title while the service is stopped
						text = "";
					}
				}
				activity.setTrackTitle(text);
			} else if (!"music.classic.arabic.broadcast.TRACK_CHANGED".equals(action)
					&& "music.classic.arabic.broadcast.ERROR".equals(action)) {				
				// Only ERROR reaches here, because TRACK_CHANGED is excluded by the first test. A
				// null message leaves the title as it was.
				String error = intent.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE");
				if (error != null) {					
					activity.setTrackTitle(error);											
				}
			}
		}
	}
	
}
