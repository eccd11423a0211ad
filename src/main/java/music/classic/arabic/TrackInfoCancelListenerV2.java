/*
 * On cancel, if the Audio66822 activity holds an infoTask, cancels it with true, resets track-info
 * state and removes dialog 3; otherwise it does nothing.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class TrackInfoCancelListenerV2
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio66822 activity;

    TrackInfoCancelListenerV2(Audio66822 audio66822)
    {
        activity = audio66822;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if(activity.infoTask != null)
        {
            activity.infoTask.cancel(true);
            activity.prepareTrackInfo();
            activity.clearTrackInfoState();
            activity.removeDialog(3);
        }
    }
}
