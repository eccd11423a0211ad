/*
 * When the dialog is cancelled and a loadTask exists, it cancels the task with cancel(true),
 * resets the track-info task and data, and removes dialog 3. With no task, nothing happens.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class CancelTaskListener3 implements DialogInterface.OnCancelListener {
   final Audio66929 activity;

   CancelTaskListener3(Audio66929 activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if(this.activity.loadTask != null) {
         this.activity.loadTask.cancel(true);
         Audio66929.resetTrackInfoTask(this.activity);
         Audio66929.clearTrackInfo(this.activity);
         this.activity.removeDialog(3);
      }

   }
}
