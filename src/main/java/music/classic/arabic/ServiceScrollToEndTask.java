/*
 * Scrolls the given scroll view back to the trackInfoScrollY offset saved by Audio66934, keeping
 * the horizontal offset at zero.
 */
package music.classic.arabic;

import android.widget.ScrollView;

final class ServiceScrollToEndTask implements Runnable{

	final ScrollView scrollView;
	final Audio66934 player;

	ServiceScrollToEndTask(Audio66934 player, ScrollView scrollView) {
		this.player = player;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, player.trackInfoScrollY);
	}
}
