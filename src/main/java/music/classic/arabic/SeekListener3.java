/*
 * Handles user drags of the seek bar. The service seeks only when it is playing this activity's
 * playlist, but the time text is updated either way.
 */
package music.classic.arabic;

import android.widget.SeekBar;

final class SeekListener3 implements SeekBar.OnSeekBarChangeListener {
   final Audio66929 activity;

   SeekListener3(Audio66929 activity) {
      this.activity = activity;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Changes made by code, such as ProgressUpdater3's setProgress, arrive with fromUser false
      // and are ignored. Nothing happens without a bound service.
      if(fromUser) {
         if(this.activity.audioService != null) {
            boolean playingThisPlaylist = this.activity.isPlayingThisPlaylist();
            if(playingThisPlaylist) {
               this.activity.audioService.seekTo(progress);
            }

            Audio66929 owner = this.activity;
            String time = Audio66929.formatTime(progress);
            Audio66929.setCurrentTimeText(owner, time);
         }
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {}

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {}
}
