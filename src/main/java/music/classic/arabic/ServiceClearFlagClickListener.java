/*
 * Clears showingTrackInfo when any button of the dialog is pressed; the button index is ignored.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class ServiceClearFlagClickListener implements DialogInterface.OnClickListener
{

    final Audio66934 player;

	ServiceClearFlagClickListener(Audio66934 player)
	{
		this.player = player;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		player.showingTrackInfo = false;
	}
}
