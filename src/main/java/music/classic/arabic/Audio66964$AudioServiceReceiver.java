/*
 * Updates the player screen from audio service broadcasts about player state, seek position,
 * now-playing text and errors. A broadcast is ignored unless the service is playing this
 * activity's own playlist, so playback started from another screen leaves these controls alone. A
 * state change swaps the play and pause buttons, resets or blinks the current time, and then
 * redraws the list rows. Position and text broadcasts write straight into the seek bar, the time
 * view and the title.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio66964$AudioServiceReceiver extends BroadcastReceiver
{
  /**
   * The owning activity; its views, fields and static helpers are all reached through this
   * reference.
   */
  final Audio66964 activity;

  public Audio66964$AudioServiceReceiver(Audio66964 audio66964) {
    this.activity = audio66964;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    String str = paramIntent.getAction();
    // isPlayingPlaylist needs a bound service whose playlist matches the activity's, so every
    // action below is skipped for a different playlist or before binding.
    if (this.activity.isPlayingPlaylist())
    {
      if ("music.classic.arabic.broadcast.STATE_CHANGED".equals(str))
      {
        String state = paramIntent.getStringExtra("music.classic.arabic.extra.STATE");
        paramIntent.getIntExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
        // The STATE extra is required: valueOf throws when it is missing or is not the name of a
        // PlayerState constant.
        switch (PlayerState.valueOf(state))
        {
        case Preparing:
          // While preparing, the title takes the service's now-playing text, the pause button is
          // shown and the time is reset to 0:00 before any position arrives.
          if (this.activity.audioService != null) {
            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
          }
          Audio66964.showPlaying(this.activity, true);
          Audio66964.stopTimeBlinking(this.activity);
          if (this.activity.seekBar != null) {
            this.activity.seekBar.setProgress(0);
          }
          Audio66964.showCurrentTime(this.activity, "0:00");
          break;
        case Stopped:
          Audio66964.resetSeekBar(this.activity);
          Audio66964.showPlaying(this.activity, false);
          Audio66964.stopTimeBlinking(this.activity);
          // On stop the title is blanked unless it already shows the no-track text, so that
          // placeholder survives a stop.
          if ((this.activity.statusText != null) && (!this.activity.statusText.equals(this.activity.getString(R.string.no_track)))) {
            this.activity.setTrackTitle("");
          }
          break;
        case Playing:
          {
            Audio66964 localAudio66964 = this.activity;
            Audio66964.seekBarUpdateEnabled();
            // updateSeekBar reads duration and position from the service and, while it is playing,
            // posts the seek updater one second ahead.
            this.activity.updateSeekBar();
            Audio66964.showPlaying(this.activity, true);
            Audio66964.stopTimeBlinking(this.activity);
            break;
          }
        case Paused:
          Audio66964.showPlaying(this.activity, false);
          // Paused blinks the current time until a later Preparing, Stopped or Playing state stops
          // it.
          Audio66964.startTimeBlinking(this.activity);
          break;
        default:
          break;
        }
        // Every state change ends by telling the adapter its data changed, so rows can redraw the
        // current track's state.
        BaseAdapter localBaseAdapter = (BaseAdapter)this.activity.getListAdapter();
        if (localBaseAdapter != null) {
          localBaseAdapter.notifyDataSetChanged();
        }
      }
      else if ("music.classic.arabic.broadcast.POSITION_CHANGED".equals(str))
      {
        if (this.activity.seekBar != null)
        {
          // The same position value drives both the bar progress and the formatted current-time
          // text; a missing extra counts as 0.
          int i = paramIntent.getIntExtra("music.classic.arabic.extra.SEEK_POSITION", 0);
          this.activity.seekBar.setProgress(i);
          Audio66964.showCurrentTime(this.activity, Audio66964.formatTime(i));
        }
        else
        {
          Audio66964 localAudio66964 = this.activity;
          Audio66964.reportMissingSeekBar();
        }
      }
      else if ("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(str))
      {
        Audio66964 localAudio66964 = this.activity;
        Audio66964.nowPlayingTextEnabled();
        String text = paramIntent.getStringExtra("music.classic.arabic.extra.NOW_PLAYING_TEXT");
        // Empty or null text becomes the no-track string. Non-empty text is blanked while the
        // service is stopped and the title is not already no-track, matching the Stopped case
        // above.
        if ((text != null) && (text.length() != 0))
        {
          if ((this.activity.audioService != null) && (this.activity.audioService.getPlayerState() == PlayerState.Stopped) && (this.activity.statusText != null) && (!this.activity.statusText.equals(this.activity.getString(R.string.no_track)))) {
            text = "";
          }
        }
        else
        {
          text = this.activity.getString(R.string.no_track);
        }
        this.activity.setTrackTitle(text);
      }
      else if ((!"music.classic.arabic.broadcast.TRACK_CHANGED".equals(str)) && ("music.classic.arabic.broadcast.ERROR".equals(str)))
      {
        String message = paramIntent.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE");
        if (message != null) {
          this.activity.setTrackTitle(message);
        }
      }
    }
  }
}
