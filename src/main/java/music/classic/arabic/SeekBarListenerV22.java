/*
 * Reacts only to changes made by the user, so setProgress calls from code pass through without
 * effect. While a playback service exists, a drag updates the time label to the dragged position,
 * and it seeks the player only when the activity is playing its playlist.
 */
package music.classic.arabic;

import android.widget.SeekBar;

final class SeekBarListenerV22 implements SeekBar.OnSeekBarChangeListener
{
   @Override
   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
   {
      if (fromUser == true)
      {
         // Only handle when changed by user
         if (activity.audioService != null)
         {
            // When this is false the label still moves, but the player position is unchanged.
            if (activity.isPlayingPlaylist())
            {
               activity.audioService.seekTo(progress);
            }

            String timeString = Audio66936.formatTime(progress);
            activity.invalidateCurrentTime(timeString);
         }
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar bar)
   {
      // Nothing
   }

   @Override
   public final void onStopTrackingTouch(SeekBar bar)
   {
      // Nothing
   }

   SeekBarListenerV22(Audio66936 activity)
   {
      this.activity = activity;
   }

   private final Audio66936 activity;
}
