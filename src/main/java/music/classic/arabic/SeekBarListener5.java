/*
 * Only changes made by the user while a service is bound are handled. The service seeks only while
 * isPlayingPlaylist is true, but the time label is updated through access$5600 in any case. Touch
 * start and stop are ignored.
 */
package music.classic.arabic;

import android.widget.SeekBar;

final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener {
    SeekBarListener5(Audio66954 audio66954) {
        activity = audio66954;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if (flag && activity.audioService != null) {
            if (activity.isPlayingPlaylist()) {
                activity.audioService.seekTo(i);
            }
            Audio66954.access$5600(activity, Audio66954.access$2600(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }

    final Audio66954 activity;
}
