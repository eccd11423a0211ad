/*
 * Blink step for Audio66963's time label; the visible/hidden phase lives in the activity's shared
 * blinkOn field.
 */
package music.classic.arabic;

// Toggles the visibility of the elapsed-time label on every run.
final class AltBlinkRunnable implements Runnable {
    final Audio66963 activity;

    AltBlinkRunnable(Audio66963 activity2) {
        activity = activity2;
    }

    @Override
    public final void run() {
        boolean z = true;
        if (activity.timeCurrent != null) {
            if (activity.blinkOn) {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, which keeps the label's space so the
                // layout does not jump.
                activity.timeCurrent.setVisibility(0);
            } else {
                activity.timeCurrent.setVisibility(4);
            }
            Audio66963 audio66963 = activity;
            if (activity.blinkOn) {
                z = false;
            }
            // Stores the negated flag so runs alternate; with a null label the phase stays put.
            audio66963.blinkOn = z;
        }
    }
}
