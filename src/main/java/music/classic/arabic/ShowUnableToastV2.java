/*
 * Removes dialog 3 and shows a long toast with the unable-to-get-track-info message; both calls
 * touch UI, so it runs on the UI thread.
 */
package music.classic.arabic;

import android.widget.Toast;

final class ShowUnableToastV2 implements Runnable
{
   @Override
   public final void run()
   {
      activity.removeDialog(3);
      Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }

   ShowUnableToastV2(Audio66936 activity)
   {
      this.activity = activity;
   }

   private final Audio66936 activity;
}
