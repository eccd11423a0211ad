package music.classic.arabic;

import android.widget.ScrollView;

/**
 * Scrolls the given ScrollView vertically to the activity's trackInfoScrollY, keeping x at 0.
 */
final class ScrollRunnable2 implements Runnable {
   final Audio66929 activity;
   final ScrollView scrollView;

   ScrollRunnable2(Audio66929 activity, ScrollView scrollView) {
      this.activity = activity;
      this.scrollView = scrollView;
   }

   @Override
   public final void run() {
      // The offset is read when the runnable runs, not when it is created.
      this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
   }
}
