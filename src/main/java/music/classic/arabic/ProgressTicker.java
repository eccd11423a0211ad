/*
 * Calls a runnable on the main thread every 500 ms between startBlinking and stopBlinking. It does
 * this by having run() post itself again on the same Handler while the flag is set.
 */
package music.classic.arabic;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a runnable every half second while blinking, on the main thread.
 */
final class ProgressTicker implements Runnable {
    private static final long INTERVAL_MILLIS = 500L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick;
    private boolean blinking;

    ProgressTicker(Runnable tick) {
        this.tick = tick;
    }

    final void startBlinking() {
        // A second start while already blinking posts nothing, so only one chain of posts runs.
        if (!blinking) {
            blinking = true;
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    }

    final void stopBlinking() {
        blinking = false;
        // Removing the pending post and clearing the flag that run checks both end the chain.
        handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        if (blinking) {
            tick.run();
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    }
}
