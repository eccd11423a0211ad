package music.classic.arabic;

import android.view.View;

final class PlayerVisibilityToggleTask implements Runnable
{

    final Audio66934 player;

	PlayerVisibilityToggleTask(Audio66934 player)
	{
		this.player = player;
	}

	@Override
	public final void run() {
		// Alternates the time view between visible and invisible on each run.
		if (player.currentTimeView != null) {
			player.currentTimeView.setVisibility(
					player.resumePending?View.VISIBLE:View.INVISIBLE);
			// Inverting the flag each time makes the next run show the other visibility.
			player.resumePending = !player.resumePending;
		}
	}
}
