package music.classic.arabic;

import android.app.Activity;

public final class HomeUpHelper
{
	private boolean initialized;
	private boolean homeAsUp;

	// Computes the answer once and caches it for later calls.
	public final boolean shouldUseHomeAsUp(Activity activity, String s)
	{
		// Only the first call's activity and string decide the answer; later arguments are
		// ignored.
		if (!initialized)
		{
			boolean useHomeAsUp;
			// Any value other than "none" turns it on; with "none" it depends on whether a home
			// button is found.
			if (!"none".equals(s) || ActivityHelper.findHomeButton(activity) != null)
				useHomeAsUp = true;
			else
				useHomeAsUp = false;
			homeAsUp = useHomeAsUp;
			initialized = true;
		}
		return homeAsUp;
	}
}
