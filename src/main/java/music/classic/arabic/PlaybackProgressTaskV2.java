/*
 * Moves the Audio66822 seek bar and time text to the player's position and, while it plays, posts
 * the activity's progressUpdater again after 1000 ms.
 */
package music.classic.arabic;

final class PlaybackProgressTaskV2
    implements Runnable
{
    final Audio66822 activity;

    PlaybackProgressTaskV2(Audio66822 audio66822)
    {
        activity = audio66822;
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
                // A position of -1 is treated as no position: the text reads 0:00 and the bar
                // clamps the -1 to its minimum.
                if(i != -1)
                {
                    activity.seekBar.setProgress(i);
                    Audio66822 audio66822 = activity;
                    s = Audio66822.formatTime(i);
                    audio66822.setCurrentTime(s);
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime("0:00");
                }
                // Only a playing player keeps this cycle alive; pausing or stopping ends it until
                // the updater is posted again.
                if(activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            } else
            {
                // Without a seek bar, the static clearPlaybackStatus runs instead.
                Audio66822 audio66822 = activity;
                Audio66822.clearPlaybackStatus();
            }
        }
    }
}
