/*
 * When a dialog button is clicked, clears Audio66929's showingTrackInfo flag, which the track-info
 * callbacks set before they show dialog 2.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class DismissFlagClickListener implements DialogInterface.OnClickListener {
   final Audio66929 activity;

   DismissFlagClickListener(Audio66929 activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.showingTrackInfo = false;
   }
}
