/*
 * Clears the activity's showingTrackInfo flag on any dialog button click, whichever button index
 * arrives.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class DialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final Audio66821 activity;

    DialogClickListener(Audio66821 audio)
    {
        activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showingTrackInfo = false;
    }
}
