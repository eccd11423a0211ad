/*
 * Mirrors the audio service's broadcasts onto the owning Audio66847 activity's player controls.
 * The constructor stores the activity, and onReceive reads and writes its package-visible fields
 * (mAudioService, mSeekBar, mStatusText) and calls its UI helpers directly. State changes switch
 * the play/pause buttons, seek bar, time label and blinking. Position broadcasts move the seek
 * bar, and text and error broadcasts set the track title.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio66847$AudioServiceReceiver extends BroadcastReceiver {
    final Audio66847 activity;

    public Audio66847$AudioServiceReceiver(Audio66847 activity) {
        super();
        this.activity = activity;
        return;
    }

    public void onReceive(Context context, Intent intent) 
    {
        String action = intent.getAction();
        // isPlayingThisPlaylist is false when the service is unbound or holds another playlist, so
        // in those cases no broadcast changes the screen.
        if (this.activity.isPlayingThisPlaylist()) 
        {
            if ("music.classic.arabic.broadcast.STATE_CHANGED".equals(action)) 
            {
                String state = intent.getStringExtra("music.classic.arabic.extra.STATE");
                intent.getIntExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
                // PlayerState.valueOf needs the extra to be the exact name of a constant; a null
                // or unrecognised name throws instead of reaching default.
                switch (PlayerState.valueOf(state)) 
                {
                    // A track is being prepared: the title comes from the service, the pause
                    // button shows because isPlayingThisPlaylist already held above, blinking
                    // stops and progress restarts at 0 and 0:00.
                    case Preparing:
                        if (this.activity.mAudioService != null) {
                            this.activity.setTrackTitle(this.activity.mAudioService.getNowPlayingText());
                        }
                        this.activity.updatePlayPauseButtons(true);
                        this.activity.stopTimeBlink();
                        if (this.activity.mSeekBar != null) 
                        {
                            this.activity.mSeekBar.setProgress(0);
                        }
                        this.activity.setCurrentTime("0:00");
                        break;

                    case Stopped:
                        this.activity.resetSeekBar();
                        this.activity.updatePlayPauseButtons(false);
                        this.activity.stopTimeBlink();
                        // The title is blanked unless it currently reads the no_track string, so
                        // that message stays visible after stopping.
                        if ((this.activity.mStatusText != null) && (!this.activity.mStatusText.equals(this.activity.getString(music.classic.arabic.R.string.no_track)))) 
                        {
                            this.activity.setTrackTitle("");
                        }
                        break;

                    // updateControls re-reads duration and position from the service and schedules
                    // the one-second progress updater.
                    case Playing:
                        this.activity.updateControls();
                        this.activity.updatePlayPauseButtons(true);
                        this.activity.stopTimeBlink();
                        break;

                    // Paused keeps the position on screen but makes the time label blink.
                    case Paused:
                        this.activity.updatePlayPauseButtons(false);
                        this.activity.startTimeBlink();
                        break;

                    default:
                        break;
                }
                // After any state change the list is redrawn so its rows can reflect the new
                // state.
                BaseAdapter adapter = ((BaseAdapter) this.activity.getListAdapter());
                if (adapter != null) 
                {
                    adapter.notifyDataSetChanged();
                }
            } 
            else {
                if ("music.classic.arabic.broadcast.POSITION_CHANGED".equals(action)) 
                {
                    if (this.activity.mSeekBar != null) 
                    {
                        // A missing extra counts as position 0; the same value drives both the
                        // seek bar and the time label.
                        int position = intent.getIntExtra("music.classic.arabic.extra.SEEK_POSITION", 0);
                        this.activity.mSeekBar.setProgress(position);
                        this.activity.setCurrentTime(TimeFormatter.formatTime(position));
                    }
                } else {
                    if ("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) 
                    {
                        String nowPlaying = intent.getStringExtra("music.classic.arabic.extra.NOW_PLAYING_TEXT");
                        // Null or empty text shows the no_track string rather than a blank title.
                        if ((nowPlaying == null) || (nowPlaying.length() == 0)) {
                            nowPlaying = this.activity.getString(music.classic.arabic.R.string.no_track);
                        } else {
                            // While the service is stopped and the title is not no_track, new text
                            // becomes an empty string, which matches the Stopped case above that
                            // blanks the title.
                            if ((this.activity.mAudioService != null) && ((this.activity.mAudioService.getState() == PlayerState.Stopped) && ((this.activity.mStatusText != null) && (!this.activity.mStatusText.equals(this.activity.getString(music.classic.arabic.R.string.no_track)))))) {
                                nowPlaying = "";
                            }
                        }
                        this.activity.setTrackTitle(nowPlaying);
                    } else {
                        if ("music.classic.arabic.broadcast.TRACK_CHANGED".equals(action)) {
                        } else {
                            if ("music.classic.arabic.broadcast.ERROR".equals(action)) 
                            {
                                // A broadcast without a message leaves the current title in place.
                                String errorMessage = intent.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE");
                                if (errorMessage == null) {
                                } else {
                                    this.activity.setTrackTitle(errorMessage);
                                }
                            }
                        }
                    }
                }
            }
        }
        return;
    }
}
