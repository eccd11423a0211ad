/*
 * Clears the Audio66828 screen's showingTrackInfo flag on any button click; which is ignored, so
 * every button of the dialog behaves the same.
 */
package music.classic.arabic;

import android.content.DialogInterface;

/**
 * Click listener for the track info dialog.
 */
final class ClickListener 
implements DialogInterface.OnClickListener 
{
    final Audio66828 audio;

    ClickListener(Audio66828 audio) 
    {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.audio.showingTrackInfo = false;
    }
}
