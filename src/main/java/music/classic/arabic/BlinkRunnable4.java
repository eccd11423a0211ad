package music.classic.arabic;

import android.view.View;

// Toggles the visibility of the elapsed-time label on every run.
final class BlinkRunnable4 implements Runnable {
    final Audio66957 activity;

    BlinkRunnable4(Audio66957 activity2) {
        activity = activity2;
    }

    @Override
    public final void run() {
        // Each run flips timeCurrentHidden, so two runs bring the label back to its first state.
        if (activity.timeCurrent != null) {
            if (activity.timeCurrentHidden) {
                // INVISIBLE keeps the label's full size when hidden, so the layout does not shift.
                activity.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrent.setVisibility(View.INVISIBLE);
            }
            activity.timeCurrentHidden = !activity.timeCurrentHidden;
        }
    }
}
