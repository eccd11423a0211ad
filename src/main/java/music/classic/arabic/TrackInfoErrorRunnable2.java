/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package music.classic.arabic;

import android.widget.Toast;

final class TrackInfoErrorRunnable2
	implements Runnable
{
	final Audio66850 activity;

	TrackInfoErrorRunnable2(Audio66850 audio66850)
	{
		activity = audio66850;
	}

	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
	}
}
