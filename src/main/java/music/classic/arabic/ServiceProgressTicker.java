/*
 * Refreshes the seek bar and elapsed time text of Audio66934 once, reposting progressRunnable
 * after one second only while playing. A -1 position shows as 0:00, and with no seek bar it syncs
 * playback state instead.
 */
package music.classic.arabic;

final class ServiceProgressTicker implements Runnable
{

    final Audio66934 player;

	ServiceProgressTicker(Audio66934 player)
	{
		this.player = player;
	}

	@Override
	public final void run() {
		if (player.audioService == null)
		{
			return;
		}
		else
		{
			if (player.seekBar != null) {
				int pos = player.audioService.getCurrentPosition();
				if (pos != -1) {
					player.seekBar.setProgress(pos);
					player.setCurrentTimeText(Audio66934.formatTime(pos));
				} else {
					player.seekBar.setProgress(pos);
					player.setCurrentTimeText("0:00");
				}
				if (player.audioService.isPlaying()) {
					player.seekBar.postDelayed(player.progressRunnable, 1000L);
				}
			} else {
				Audio66934.syncPlaybackState();
			}
			return;
		}
	}
}
