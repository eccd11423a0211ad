/*
 * Handles seek bar changes for an Audio66828 screen; only drags by the user act, so progress set
 * from code, such as by ProgressUpdater, never seeks.
 */
package music.classic.arabic;

import android.widget.SeekBar;

/**
 * Listener used to update the current playback position as a user 
 * drags the slider. 
 */
final class SeekBarListener2 
implements SeekBar.OnSeekBarChangeListener
{
    final Audio66828 audio;

    SeekBarListener2(Audio66828 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, 
            int progress, 
            boolean fromUser) 
    {
        if (fromUser)
        {
            // With no service, a drag moves the thumb but neither seeks nor updates the position
            // text.
            if (this.audio.audioService != null)
            {
                // The position text below follows the thumb even when canSeek is false and the
                // service is not moved.
                if (this.audio.canSeek())
                {
                    this.audio.audioService.seekTo(progress);
                }
                String timeString = Audio66828.access$2600(progress);
                Audio66828.access$5600(this.audio, timeString);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) 
    {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) 
    {

    }
}
