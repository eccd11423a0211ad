/*
 * Clears showingTrackInfo when the dialog is cancelled, covering the close path that button clicks
 * do not.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class PlayerDismissCancelListener implements DialogInterface.OnCancelListener
{

    final Audio66931 player;

	PlayerDismissCancelListener(Audio66931 player)
	{
		this.player = player;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		player.showingTrackInfo = false;
	}
}
