/*
 * Clears the Audio66828 screen's showingTrackInfo flag when the dialog is cancelled, for example
 * with the back key, so the screen no longer treats it as shown.
 */
package music.classic.arabic;

import android.content.DialogInterface;

/**
 * Cancel listener for the track info dialog.
 */
final class CancelListener 
implements DialogInterface.OnCancelListener 
{
    final Audio66828 audio;

    CancelListener(Audio66828 audio) 
    {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        this.audio.showingTrackInfo = false;
    }
}
