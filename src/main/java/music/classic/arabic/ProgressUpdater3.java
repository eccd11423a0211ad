/*
 * Sets the seek bar and the elapsed-time text from the service's progress. While the service is
 * playing, it reposts the activity's progressUpdater on the seek bar after 1000 ms, giving a
 * once-a-second loop that stops when playback stops. With no seek bar it only resyncs player
 * state, and with no service it does nothing.
 */
package music.classic.arabic;

final class ProgressUpdater3 implements Runnable {
   final Audio66929 activity;

   ProgressUpdater3(Audio66929 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(this.activity.audioService != null) {
         if(this.activity.seekBar != null) {
            int progress = this.activity.audioService.getProgress();
            // A progress of -1 is still passed to the seek bar, but the text then reads 0:00
            // instead of a formatted time.
            if(progress != -1) {
               this.activity.seekBar.setProgress(progress);
               Audio66929 owner = this.activity;
               String time = Audio66929.formatTime(progress);
               Audio66929.setCurrentTimeText(owner, time);
            } else {
               this.activity.seekBar.setProgress(progress);
               Audio66929.setCurrentTimeText(this.activity, "0:00");
            }

            if(this.activity.audioService.isPlaying()) {
               this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
            }
         } else {
            Audio66929 owner = this.activity;
            Audio66929.syncPlayerState();
         }

      }
   }
}
