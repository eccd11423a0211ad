/*
 * When run, scrolls the given ScrollView to the screen's stored scrollPosition, with the
 * horizontal offset fixed at 0.
 */
package music.classic.arabic;

import android.widget.ScrollView;

final class ScrollToRunnable
	implements Runnable
{
	final Audio66850 activity;
	final ScrollView scrollView;

	ScrollToRunnable(Audio66850 audio66850, ScrollView scrollview)
	{
		activity = audio66850;
		scrollView = scrollview;
	}

	public final void run()
	{
		scrollView.scrollTo(0, activity.scrollPosition);
	}
}
