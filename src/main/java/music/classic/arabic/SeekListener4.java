/*
 * Seek-bar listener for Audio66957 that reacts only to user drags; the touch start and stop
 * callbacks do nothing.
 */
package music.classic.arabic;

import android.widget.SeekBar;

final class SeekListener4 implements SeekBar.OnSeekBarChangeListener {
    final Audio66957 activity;

    SeekListener4(Audio66957 activity2) {
        activity = activity2;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls, such as the progress updater's, arrive with fromUser
        // false and are ignored.
        if (fromUser && activity.audioService != null) {
            // The service seeks only when it is playing this screen's playlist, but the label
            // still follows the thumb.
            if (activity.isPlayingThisPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            Audio66957.setTimeCurrent(activity, Audio66957.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
