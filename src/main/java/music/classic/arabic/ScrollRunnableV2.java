/*
 * Scrolls the given ScrollView to x 0 and the activity's trackInfoScrollY, read when run rather
 * than when constructed.
 */
package music.classic.arabic;

import android.widget.ScrollView;

final class ScrollRunnableV2 implements Runnable
{
   @Override
   public final void run()
   {
      scrollView.scrollTo(0, activity.trackInfoScrollY);
   }

   ScrollRunnableV2(Audio66936 activity, ScrollView scrollView)
   {
      this.activity = activity;
      this.scrollView = scrollView;
   }

   private final Audio66936 activity;
   private final ScrollView scrollView;
}
