/*
 * Blinks the current-time view. Each run makes it VISIBLE when pendingExpand is true and INVISIBLE
 * otherwise, then flips the flag, so repeated runs alternate. It does nothing while the view is
 * null.
 */
package music.classic.arabic;

final class ProgressBlinkRunnable
	implements Runnable
{
	final Audio66850 activity;

	ProgressBlinkRunnable(Audio66850 audio66850)
	{
		activity = audio66850;
	}

	public final void run()
	{
		if (activity.timeCurrentView != null)
		{
			if (activity.pendingExpand)
				activity.timeCurrentView.setVisibility(0);
			else
				activity.timeCurrentView.setVisibility(4);
			boolean toggled;
			if (!activity.pendingExpand)
				toggled = true;
			else
				toggled = false;
			activity.pendingExpand = toggled;
		}
	}
}
