/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so the activity stops
 * treating track info as shown.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class DialogCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio66821 activity;

    DialogCancelListener(Audio66821 audio)
    {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.showingTrackInfo = false;
    }
}
