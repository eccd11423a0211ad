/*
 * Handles drags on the Audio66850 seek bar. Programmatic changes are ignored. The service seeks
 * only when it is playing this screen's playlist, but the time label follows the drag whenever a
 * service exists.
 */
package music.classic.arabic;

import android.widget.SeekBar;

final class SeekBarListener3
	implements android.widget.SeekBar.OnSeekBarChangeListener
{
	final Audio66850 activity;

	SeekBarListener3(Audio66850 audio66850)
	{
		activity = audio66850;
	}

	public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser)
	{
		if (fromUser)
		{
			if (activity.audioService != null)
			{
				if (activity.isServicePlayingPlaylist())
					activity.audioService.seekTo(i);
				Audio66850.setTimeCurrent(activity, Audio66850.formatTime(i));
			}
		}
	}

	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekbar)
	{
	}
}
