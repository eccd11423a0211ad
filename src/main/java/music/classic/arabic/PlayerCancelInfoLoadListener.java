/*
 * When the dialog is cancelled, cancels the pending track info task, resets the views and the task
 * reference, and removes dialog 3; with no task pending it does nothing.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class PlayerCancelInfoLoadListener implements DialogInterface.OnCancelListener
{

    final Audio66931 player;

	PlayerCancelInfoLoadListener(Audio66931 player)
	{
		this.player = player;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		if (player.trackInfoTask != null) {
			player.trackInfoTask.cancel(true);
			Audio66931.resetTrackInfoViews(player);
			Audio66931.resetTrackInfoTask(player);
			player.removeDialog(3);
		}
	}
}
