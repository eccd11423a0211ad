/*
 * Removes dialog 3 and shows a long toast that track info is unavailable.
 */
package music.classic.arabic;

import android.widget.Toast;

final class TrackInfoErrorRunnableV2
    implements Runnable
{
    final Audio66822 activity;

    TrackInfoErrorRunnableV2(Audio66822 audio66822)
    {
        activity = audio66822;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
