/*
 * Dismisses dialog 3 and shows a long toast saying track info could not be fetched.
 */
package music.classic.arabic;

import android.widget.Toast;

final class TrackInfoErrorRunnable
    implements Runnable
{
    final Audio66821 activity;

    TrackInfoErrorRunnable(Audio66821 audio)
    {
        activity = audio;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
