/*
 * Copies the player's position into the seek bar and elapsed-time text, then, while playback
 * continues, posts the activity's seekBarUpdater again after 1000 ms.
 */
package music.classic.arabic;

final class PlaybackProgressTask implements Runnable
{
    final Audio66821 activity;

    PlaybackProgressTask(Audio66821 audio)
    {
        activity = audio;
    }

    @Override
    public final void run()
    {
        if(activity.audioService != null)
        {
            if(activity.seekBar != null)
            {
                int i = activity.audioService.getCurrentPosition();
                String s;
                // A position of -1 is treated as no position: the text shows 0:00 and the bar
                // clamps the -1 to its minimum.
                if(i != -1)
                {
                    activity.seekBar.setProgress(i);
                    Audio66821 audio = activity;
                    s = Audio66821.formatTime(i);
                    audio.setCurrentTimeText(s);
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTimeText("0:00");
                }
                // Only a playing player keeps the loop going; once paused or stopped, updates end
                // until the updater is posted again.
                if(activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.seekBarUpdater, 1000L);
            } else
            {
                // With no seek bar, the activity's static clearPlaybackStatus runs instead.
                Audio66821 audio = activity;
                Audio66821.clearPlaybackStatus();
            }
        }
    }
}
