package music.classic.arabic;

// Toggles the visibility of the elapsed-time label on every run.
final class BlinkRunnable4 implements Runnable {
    final Audio66957 activity;

    BlinkRunnable4(Audio66957 activity2) {
        activity = activity2;
    }

    @Override
    public final void run() {
        // Each run flips restartPending, so two runs bring the label back to its first state.
        boolean z = true;
        if (activity.timeCurrent != null) {
            if (activity.restartPending) {
                // Android constants: 0 is VISIBLE and 4 is INVISIBLE. The label stays its full
                // size when hidden, so the layout does not shift.
                activity.timeCurrent.setVisibility(0);
            } else {
                activity.timeCurrent.setVisibility(4);
            }
            Audio66957 audio66957 = activity;
            if (activity.restartPending) {
                z = false;
            }
            audio66957.restartPending = z;
        }
    }
}
