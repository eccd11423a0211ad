package music.classic.arabic;

import android.view.View;

/**
 * Toggles the visibility of the blinking view.
 */
final class BlinkRunnable2 implements Runnable {
	/** The player activity. */
	final Audio66890	audio;

	/**
	 * Creates the runnable.
	 *
	 * @param stn
	 *          The audio activity.
	 */
	BlinkRunnable2(final Audio66890 stn) {
		this.audio = stn;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		// The view is shown when the flag is true and hidden when it is false, and then the flag
		// flips, so each run changes the view once.
		if (audio.blinkView != null) {
			if (audio.blinkVisible)
				audio.blinkView.setVisibility(View.VISIBLE);
			else
				audio.blinkView.setVisibility(View.INVISIBLE);
			audio.blinkVisible = !audio.blinkVisible;
		}
	}
}
