package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Class that listens for changes in audio state.
 */
public class Audio66821$AudioServiceReceiver extends BroadcastReceiver {
    
    /**
     * The activity that owns this receiver and the UI thread it is on
     */
    final Audio66821 activity;
    
    /**
     * Constructor
     * 
     * @param audioActivity the activity that owns this receiver and the UI thread for it
     */
    public Audio66821$AudioServiceReceiver(Audio66821 audioActivity) {
        // The owning activity; its UI is changed directly, so the receiver must be registered on
        // that activity's thread.
        activity = audioActivity;
    }
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        final Audio66821 activity = this.activity;

        // Don't process if not playing this playlist
        if (!activity.isPlayingThisPlaylist()) {
            return;
        }

        if ("music.classic.arabic.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("music.classic.arabic.extra.STATE");
            intent.getIntExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
            // valueOf throws on a missing or unknown state string.
            PlayerState playerState = PlayerState.valueOf(state);
            
            switch (playerState) {
                case Playing:
                    activity.updateSeekBar();
                    Audio66821.showPlayPauseState(activity, true);
                    
                    // Make sure time value is visible
                    Audio66821.showTimeCounter(activity);
                    break;
                case Paused:
                    Audio66821.showPlayPauseState(activity, false);
                    
                    // Blink the time value while paused
                    Audio66821.startTimeBlink(activity);
                    break;
                case Stopped:
                    // Display time at 0:00
                    Audio66821.resetSeekBar(activity);
                    Audio66821.showPlayPauseState(activity, false);

                    // Make sure time value is visible
                    Audio66821.showTimeCounter(activity);
                    
                    // Make the Now Playing title empty if nothing is playing, unless it
                    // already shows the no-track text
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;
                case Preparing:
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    Audio66821.showPlayPauseState(activity, true);
                    
                    // Make sure time value is visible
                    Audio66821.showTimeCounter(activity);

                    // Set time counter to 0:00
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    Audio66821.showCurrentTime(activity, "0:00");
                    break;
                default:
                    break;
            }
            
            // Always refresh the list
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();  
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } else if ("music.classic.arabic.broadcast.POSITION_CHANGED".equals(action)) {
            if (activity.seekBar != null) {
                // Defaults to 0 if the extra is missing, which shows 0:00.
                int seekPosition = intent.getIntExtra("music.classic.arabic.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(seekPosition);
                String currentTime = Audio66821.formatPosition(seekPosition);
                Audio66821.showCurrentTime(activity, currentTime);
            }
        } else if ("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String description = intent.getStringExtra("music.classic.arabic.extra.NOW_PLAYING_TEXT");
            // Empty text becomes the no_track placeholder. A non-empty text while stopped becomes
            // empty, matching the Stopped case above.
            if (description == null || description.length() == 0) {
                description = activity.getString(R.string.no_track);
            } else if (activity.audioService != null
                    && activity.audioService.getState() == PlayerState.Stopped
                    && activity.statusText != null
                    && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                // Keep the title cleared once playback has stopped
                description = "";
            }
            activity.setTrackTitle(description);
        } else if ("music.classic.arabic.broadcast.TRACK_CHANGED".equals(action)) {
            // Nothing to do for a track change
        } else if ("music.classic.arabic.broadcast.ERROR".equals(action)) {
            String message = intent.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE");
            // A null message keeps the current title.
            if (message != null) {
                activity.setTrackTitle(message);
            }
        }
    }
}
