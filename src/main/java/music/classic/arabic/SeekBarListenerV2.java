/*
 * Forwards user drags on the Audio66822 seek bar to the player and keeps the time label in step.
 */
package music.classic.arabic;

import android.widget.SeekBar;

final class SeekBarListenerV2
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final Audio66822 activity;

    SeekBarListenerV2(Audio66822 audio66822)
    {
        activity = audio66822;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Programmatic progress changes are skipped; when this playlist is not active, a drag
        // updates the label but does not seek.
        if(flag && activity.audioService != null)
        {
            if(activity.isPlaylistActive())
                activity.audioService.seekTo(i);
            Audio66822 audio66822 = activity;
            String s = Audio66822.formatTime(i);
            audio66822.setCurrentTime(s);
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
