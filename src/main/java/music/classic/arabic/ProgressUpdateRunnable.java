/*
 * Copies the audio service's position into the Audio66850 seek bar and time label. While the
 * service is playing it posts seekUpdateRunnable again after 1000 ms, so the refresh loop stops
 * when playback stops. Without a seek bar it refreshes the playback views instead.
 */
package music.classic.arabic;

final class ProgressUpdateRunnable
	implements Runnable
{
	final Audio66850 activity;

	ProgressUpdateRunnable(Audio66850 audio66850)
	{
		activity = audio66850;
	}

	public final void run()
	{
		if (activity.audioService != null)
			if (activity.seekBar != null)
			{
				int i = activity.audioService.getPosition();
				if (i != -1)
				{
					activity.seekBar.setProgress(i);
					Audio66850.setTimeCurrent(activity, Audio66850.formatTime(i));
				} else
				{
					// A position of -1 still goes to the bar, but the label shows "0:00".
					activity.seekBar.setProgress(i);
					Audio66850.setTimeCurrent(activity, "0:00");
				}
				if (activity.audioService.isPlaying())
					activity.seekBar.postDelayed(activity.seekUpdateRunnable, 1000L);
			} else
			{
				Audio66850.updatePlaybackViews();
			}
	}
}
