/*
 * Removes dialog 3 and shows a long toast saying track info is unavailable; the track info fields
 * stay unchanged.
 */
package music.classic.arabic;

import android.widget.Toast;

final class ServiceTrackInfoErrorTask implements Runnable
{

    final Audio66934 player;

	ServiceTrackInfoErrorTask(Audio66934 player)
	{
		this.player = player;
	}

	@Override
	public final void run() {
		player.removeDialog(3);
		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
