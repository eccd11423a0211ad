/*
 * Each run shows or hides the current-time view according to the activity's pendingResume flag,
 * then flips that flag, so repeated runs make the view blink. Nothing happens while the view is
 * null.
 */
package music.classic.arabic;

import android.view.View;

final class BlinkRunnableV3 implements Runnable
{
   @Override
   public final void run()
   {
      if (activity.currentTimeView != null)
      {
         if (activity.pendingResume)
         {
            activity.currentTimeView.setVisibility(View.VISIBLE);
         }
         else
         {
            activity.currentTimeView.setVisibility(View.INVISIBLE);
         }

         // The flip happens after the view is set, so the flag always holds the state the next run
         // will apply.
         activity.pendingResume = !activity.pendingResume;
      }
   }

   BlinkRunnableV3(Audio66954 activity)
   {
      this.activity = activity;
   }

   private final Audio66954 activity;
}
