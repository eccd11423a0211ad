package music.classic.arabic;

import android.content.DialogInterface;

/**
 * Track info dialog is cancelled, ensure the state is updated
 */
final class DismissCancelListenerV2 implements DialogInterface.OnCancelListener
{
   @Override
   public final void onCancel(DialogInterface dialog)
   {
      // Keeps the flag in step when the dialog closes by back or outside touch.
      activity.showingTrackInfo = false;
   }

   DismissCancelListenerV2(Audio66936 activity)
   {
      this.activity = activity;
   }

   private final Audio66936 activity;
}
