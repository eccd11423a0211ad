/*
 * When its dialog is cancelled, clears Audio66929's showingTrackInfo flag, which the track-info
 * callbacks set before they show dialog 2.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class DismissFlagCancelListener implements DialogInterface.OnCancelListener {
   final Audio66929 activity;

   DismissFlagCancelListener(Audio66929 activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.showingTrackInfo = false;
   }
}
