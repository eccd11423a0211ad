/*
 * Scrolls the given view to x 0 and the Audio66822 activity's trackInfoScrollY, read at run time,
 * not when the runnable was made.
 */
package music.classic.arabic;

import android.widget.ScrollView;

final class ScrollToPositionRunnableV2
    implements Runnable
{
    final Audio66822 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnableV2(Audio66822 audio66822, ScrollView scrollview)
    {
        activity = audio66822;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
