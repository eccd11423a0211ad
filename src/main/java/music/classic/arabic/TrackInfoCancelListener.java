/*
 * When the dialog is cancelled with a track-info task pending, cancels that task with true, resets
 * track-info state and removes dialog 3; with no task, nothing happens.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class TrackInfoCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio66821 activity;

    TrackInfoCancelListener(Audio66821 audio)
    {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(activity.trackInfoTask != null)
        {
            activity.trackInfoTask.cancel(true);
            activity.prepareTrackInfo();
            activity.clearTrackInfoState();
            activity.removeDialog(3);
        }
    }
}
