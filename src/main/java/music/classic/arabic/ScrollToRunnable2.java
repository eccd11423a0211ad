/*
 * Scrolls the given ScrollView to the activity's saved trackInfoScrollY with x at 0; the offset is
 * read when it runs, not when it is created.
 */
package music.classic.arabic;

import android.widget.ScrollView;

final class ScrollToRunnable2 implements Runnable {
    final Audio66957 activity;
    final ScrollView view;

    ScrollToRunnable2(Audio66957 audio66957, ScrollView scrollView) {
        activity = audio66957;
        view = scrollView;
    }

    @Override
    public final void run() {
        view.scrollTo(0, activity.trackInfoScrollY);
    }
}
