/*
 * Removes dialog 3 and shows the unable_to_get_track_info string in a long toast, using the screen
 * itself as the toast's context.
 */
package music.classic.arabic;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable
{
    final Audio66828 audio;

    TrackInfoErrorToast(Audio66828 audio) 
    {
        this.audio = audio;
    }

    @Override
    public final void run() 
    {
        this.audio.removeDialog(3);

        Toast.makeText
        (this.audio, R.string.unable_to_get_track_info, 
                Toast.LENGTH_LONG).show();
    }
}
