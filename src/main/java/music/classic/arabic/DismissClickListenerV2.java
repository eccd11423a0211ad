package music.classic.arabic;

import android.content.DialogInterface;

/**
 * Track info dialog dismissed, ensure the state is updated
 */
final class DismissClickListenerV2 implements DialogInterface.OnClickListener
{
   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      // Any button closes the dialog, so the flag is cleared regardless of which button was
      // pressed.
      activity.showingTrackInfo = false;
   }

   DismissClickListenerV2(Audio66936 activity)
   {
      this.activity = activity;
   }

   private final Audio66936 activity;
}
