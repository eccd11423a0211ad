/*
 * On any button click in the dialog, lowers the Audio66822 activity's showingTrackInfo flag,
 * ignoring which button was pressed.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class DialogClickListenerV2
    implements android.content.DialogInterface.OnClickListener
{
    final Audio66822 activity;

    DialogClickListenerV2(Audio66822 audio66822)
    {
        activity = audio66822;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showingTrackInfo = false;
    }
}
