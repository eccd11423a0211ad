/*
 * Copies the player position into the seek bar and time label. While the player is playing, it
 * posts the activity's progressRunnable on the seek bar one second later. Once playback stops, or
 * the service or seek bar is null, no further post is made, so the updates end.
 */
package music.classic.arabic;

final class ProgressUpdaterV2 implements Runnable
{
   @Override
   public final void run()
   {
      if (activity.audioService != null)
      {
         if (activity.seekBar != null)
         {
            int playPos = activity.audioService.getPosition();

            // A position of -1 still goes to setProgress unchanged, but the label shows 0:00
            // instead of a formatted time.
            if (playPos != -1)
            {
               activity.seekBar.setProgress(playPos);

               String timeString = Audio66936.formatTime(playPos);

               activity.invalidateCurrentTime(timeString);
            }
            else
            {
               activity.seekBar.setProgress(playPos);

               activity.invalidateCurrentTime("0:00");
            }

            if (activity.audioService.isPlaying())
            {
               // Update after 1 second
               activity.seekBar.postDelayed(activity.progressRunnable, 1000);
            }
         }
      }
   }

   ProgressUpdaterV2(Audio66936 activity)
   {
      this.activity = activity;
   }

   private final Audio66936 activity;
}
