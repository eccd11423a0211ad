/*
 * Each run swaps timeCurrentView between visible (0) and invisible (4), using stopOnLeave as the
 * phase, then flips that flag. It does nothing if the view is null.
 */
package music.classic.arabic;

final class PlayingIndicatorBlinker implements Runnable {
    PlayingIndicatorBlinker(Audio66956 audio66956) {
        activity = audio66956;
    }

    @Override
    public final void run() {
        if (activity.timeCurrentView != null) {
            if (activity.stopOnLeave)
                activity.timeCurrentView.setVisibility(0);
            else
                activity.timeCurrentView.setVisibility(4);

            activity.stopOnLeave = !activity.stopOnLeave;
        }

    }

    final Audio66956 activity;
}
