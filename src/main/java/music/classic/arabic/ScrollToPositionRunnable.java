/*
 * Scrolls the track-info view to the activity's saved trackInfoScrollY at horizontal 0, reading
 * the value when run rather than when built.
 */
package music.classic.arabic;

import android.widget.ScrollView;

final class ScrollToPositionRunnable
    implements Runnable
{
    final Audio66821 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Audio66821 audio, ScrollView scrollview)
    {
        activity = audio;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
