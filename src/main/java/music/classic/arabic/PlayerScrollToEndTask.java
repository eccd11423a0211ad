/*
 * Restores the track info scroll view to the vertical offset saved in trackInfoScrollY, with the
 * horizontal offset at zero.
 */
package music.classic.arabic;

import android.widget.ScrollView;

final class PlayerScrollToEndTask implements Runnable{

    final ScrollView scrollView;
    final Audio66931 player;

    PlayerScrollToEndTask(Audio66931 player, ScrollView scrollView) {
        this.player = player;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }
}
