/*
 * When the dialog is cancelled, cancels the pending track load task, resets the views and the task
 * reference, and removes dialog 3; with no task pending it does nothing.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class ServiceCancelInfoLoadListener implements DialogInterface.OnCancelListener
{

    final Audio66934 player;

	ServiceCancelInfoLoadListener(Audio66934 player)
	{
		this.player = player;
	}

	@Override
	public final void onCancel(DialogInterface dialoginterface) {
		if (player.trackLoadTask != null) {
			player.trackLoadTask.cancel(true);
			Audio66934.resetTrackInfoViews(player);
			Audio66934.resetTrackInfoTask(player);
			player.removeDialog(3);
		}
	}
}
