/*
 * Turns playback broadcasts from the audio service into updates of the owning activity's control
 * strip: the play/pause buttons, seek bar, elapsed-time text and track title. Every broadcast is
 * ignored unless the activity reports that the service is playing the activity's own playlist.
 * State changes are parsed into a PlaybackState, handled case by case, and then the list adapter
 * is told to redraw its rows. Position, now-playing text and error broadcasts each touch only the
 * seek bar, the time text or the title. The activity registers an instance in onStart and
 * unregisters it in onStop.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/** BroadcastReceiver to listen for information from the audio service. **/
public class Audio66934$AudioServiceReceiver extends BroadcastReceiver
{
    /**
     * The activity whose package-private fields and helpers are read and changed directly by every
     * branch below.
     */
    final Audio66934 activity;

    public Audio66934$AudioServiceReceiver(Audio66934 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String intentAction = intent.getAction();

        // isPlayingPlaylist compares the activity's playlist with the service's by compatibility,
        // so an unbound service or a different playlist makes the whole broadcast a no-op for this
        // screen.
        if (activity.isPlayingPlaylist()) {
            if ("music.classic.arabic.broadcast.STATE_CHANGED".equals(intentAction)) {
                String stateName = intent.getStringExtra("music.classic.arabic.extra.STATE");
                final int playerType = intent.getIntExtra(Audio66934.PARAM_PLAYER_TYPE, Audio66934.PLAYER_TYPE_STREAM);
                // Enum.valueOf throws IllegalArgumentException when the extra names no
                // PlaybackState constant, and NullPointerException when the extra is absent.
                final PlaybackState playbackState = PlaybackState.valueOf(stateName);
                switch (playbackState) {
                // Preparing shows the service's title, the pause button and the seek helper, and
                // rewinds the slider and time text to zero so the new track does not start from
                // the previous track's position.
                case Preparing: {

                    // Show current track title
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getTrackTitle());
                    }

                    activity.updatePlayPauseButtons(true);

                    // The seek helper and the current-time view are shown only when both exist, so
                    // they always appear together.
                    if (activity.seekHelper != null && activity.currentTimeView != null) {
                        activity.seekHelper.show();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }

                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTimeText("0:00");

                    break;
                }
                // Playing rereads duration, position and title from the service through
                // refreshPlaybackUi, which also reattaches the seek listener and schedules the
                // one-second progress tick.
                case Playing: {

                    activity.refreshPlaybackUi();

                    activity.updatePlayPauseButtons(true);

                    if (activity.seekHelper != null && activity.currentTimeView != null) {
                        activity.seekHelper.show();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Paused swaps to the play button and hides the seek helper, but leaves the slider
                // at its current position.
                case Paused: {
                    activity.updatePlayPauseButtons(false);
                    if (activity.seekHelper != null) {
                        activity.seekHelper.hide();
                    }
                    break;
                }
                case Stopped: {

                    // Reset progress to 0
                    if (activity.seekBar == null) {
                        // onStop clears the cached seek bar, so it is looked up again before being
                        // rewound to zero.
                        activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                    }

                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTimeText("0:00");

                    activity.updatePlayPauseButtons(false);

                    if (activity.seekHelper != null && activity.currentTimeView != null) {
                        activity.seekHelper.show();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }

                    // Clear the title unless it already says there is no track
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        // A stopped player empties the title, except when the title already reads
                        // the no-track text, which is kept.
                        activity.setTrackTitle("");
                    }

                    break;
                }
                default:
                    break;
                }

                // Refresh the playlist rows
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                // The rows are redrawn after every state broadcast, including states the switch
                // ignores.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("music.classic.arabic.broadcast.POSITION_CHANGED".equals(intentAction)) {
                // The position extra defaults to 0 and goes straight into the slider, so it shares
                // units with the maximum that refreshPlaybackUi takes from getDuration.
                if (activity.seekBar != null) {
                    final int seekPosition = intent.getIntExtra("music.classic.arabic.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setCurrentTimeText(TimeFormatter.format(seekPosition));
                }
            }
            else if ("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(intentAction)) {
                String title = intent.getStringExtra("music.classic.arabic.extra.NOW_PLAYING_TEXT");
                // A missing or empty now-playing text is replaced by the no-track string.
                if (title == null || title.length() == 0) {
                    title = activity.getString(R.string.no_track);
                }
                else {
                    // A non-empty text still becomes empty while the service is stopped, matching
                    // the Stopped case above, unless the title currently shows the no-track
                    // string.
                    if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            title = "";
                        }
                    }
                }
                activity.setTrackTitle(title);
            }
            else if ("music.classic.arabic.broadcast.TRACK_CHANGED".equals(intentAction)) {
            }
            else if ("music.classic.arabic.broadcast.ERROR".equals(intentAction)) {
                // A missing error message leaves the current title in place.
                String errorMessage = intent.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
