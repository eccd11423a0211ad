/*
 * Lets the user drag the seek bar of Audio66934. Only user changes made while a service is bound
 * have any effect, and seeking happens only when the player is seekable, yet the time text follows
 * the drag either way; touch start and stop are ignored.
 */
package music.classic.arabic;

import android.widget.SeekBar;

final class ServiceSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Audio66934 player;

    ServiceSeekBarListener(Audio66934 player) {
        this.player = player;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        if (fromUser && this.player.audioService != null) {
            if (this.player.isSeekable()) {
                this.player.audioService.seekTo(progress);
            }
            this.player.setCurrentTimeText(Audio66934.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
