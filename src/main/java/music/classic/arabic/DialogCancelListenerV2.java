/*
 * When the dialog is cancelled, lowers the Audio66822 activity's showingTrackInfo flag, so it no
 * longer treats track info as shown.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class DialogCancelListenerV2
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio66822 activity;

    DialogCancelListenerV2(Audio66822 audio66822)
    {
        activity = audio66822;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.showingTrackInfo = false;
    }
}
