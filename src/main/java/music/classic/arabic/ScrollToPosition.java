/*
 * Scrolls the view to x 0 and to the player's trackInfoScrollY, which is read when run is called,
 * not when the task is built.
 */
package music.classic.arabic;

import android.widget.ScrollView;

final class ScrollToPosition implements Runnable {
    ScrollToPosition(Audio66954 audio66954, ScrollView scrollview) {
        player = audio66954;
        scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }

    final ScrollView scrollView;
    final Audio66954 player;
}
