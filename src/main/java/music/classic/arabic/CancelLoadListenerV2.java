/*
 * When the dialog it listens to is cancelled and a track load task exists, it interrupts that
 * task, ends the loading state and removes the metadata dialog and dialog 3.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class CancelLoadListenerV2 implements DialogInterface.OnCancelListener
{
   @Override
   public final void onCancel(DialogInterface dialog)
   {
      // Does nothing when no load task was started.
      if (activity.trackLoadTask != null)
      {
         activity.trackLoadTask.cancel(true);
         activity.finishTrackInfoLoading();
         activity.removeMetadataDialog();
         activity.removeDialog(3);
      }
   }

   CancelLoadListenerV2(Audio66936 activity)
   {
      this.activity = activity;
   }

   private final Audio66936 activity;
}
