/*
 * When its dialog is cancelled while an info task exists, cancels that task, calls two screen
 * hooks and removes dialog 3; with no task set it does nothing at all.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class CancelTaskListener 
implements DialogInterface.OnCancelListener 
{
    final Audio66828 audio;

    CancelTaskListener(Audio66828 audio) 
    {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (this.audio.infoTask != null)
        {
            // Passing true lets the task's running worker thread be interrupted.
            this.audio.infoTask.cancel(true);
            
            Audio66828.access$5200(this.audio);
            Audio66828.access$4500(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
