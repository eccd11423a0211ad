/*
 * Clears showingTrackInfo when any button of the dialog is pressed; the button index is ignored.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class PlayerClearFlagClickListener implements DialogInterface.OnClickListener
{

    final Audio66931 player;

	PlayerClearFlagClickListener(Audio66931 player)
	{
		this.player = player;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		player.showingTrackInfo = false;
	}
}
