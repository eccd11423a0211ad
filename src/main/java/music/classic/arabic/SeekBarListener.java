/*
 * Turns user drags on the seek bar into player seeks and updates the elapsed-time label.
 */
package music.classic.arabic;

import android.widget.SeekBar;

final class SeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final Audio66821 activity;

    SeekBarListener(Audio66821 audio)
    {
        activity = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Changes made from code, like the periodic updater's, are ignored; a drag while another
        // playlist plays only moves the label.
        if(flag && activity.audioService != null)
        {
            if(activity.isPlayingThisPlaylist())
                activity.audioService.seekTo(i);
            activity.setCurrentTimeText(Audio66821.formatTime(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
