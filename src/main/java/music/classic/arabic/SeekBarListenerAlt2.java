/*
 * Handles only user-made changes while a service is bound. It seeks only when isPlayingPlaylist
 * holds, yet always refreshes the time label through access$5600. Touch start and stop do nothing.
 */
package music.classic.arabic;

import android.widget.SeekBar;

final class SeekBarListenerAlt2 implements SeekBar.OnSeekBarChangeListener {
    SeekBarListenerAlt2(Audio66956 audio66956) {
        activity = audio66956;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if (flag && activity.audioService != null) {
            if (activity.isPlayingPlaylist())
                activity.audioService.seekTo(i);
            Audio66956.access$5600(activity, Audio66956.access$2600(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }

    final Audio66956 activity;
}
