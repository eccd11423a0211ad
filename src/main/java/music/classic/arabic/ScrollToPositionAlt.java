/*
 * Scrolls the view to x 0 and to Audio66956's trackInfoScrollY, which is read at run time rather
 * than when the task is constructed.
 */
package music.classic.arabic;

import android.widget.ScrollView;

final class ScrollToPositionAlt implements Runnable {
    ScrollToPositionAlt(Audio66956 audio66956, ScrollView scrollview) {
        player = audio66956;
        scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }

    final ScrollView scrollView;
    final Audio66956 player;
}
