/*
 * Clears showingTrackInfo when the dialog is cancelled, covering the close path that button clicks
 * do not.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class ServiceDismissCancelListener implements DialogInterface.OnCancelListener
{

    final Audio66934 player;

	ServiceDismissCancelListener(Audio66934 player)
	{
		this.player = player;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		player.showingTrackInfo = false;
	}
}
