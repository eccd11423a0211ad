/*
 * Handles a failed track-info fetch by removing dialog 3 and showing the unable-to-get-track-info
 * message as a toast.
 */
package music.classic.arabic;

import android.widget.Toast;

final class TrackInfoErrorRunnable3 implements Runnable {
   final Audio66929 activity;

   TrackInfoErrorRunnable3(Audio66929 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      Audio66929 owner = this.activity;
      int messageId = R.string.unable_to_get_track_info;
      // A duration of 1 is Toast.LENGTH_LONG.
      short duration = 1;
      Toast.makeText(owner, messageId, duration).show();
   }
}
