package music.classic.arabic;

import android.widget.ScrollView;

/**
 * Restores the saved scroll position of the track info view.
 */
final class ScrollToPositionRunnable2 implements Runnable {
	/** The player activity. */
	final Audio66860	audio;
	/** The view to scroll. */
	final ScrollView			view;

	/**
	 * Creates the runnable.
	 *
	 * @param stn
	 *          The audio activity.
	 * @param svTrackInfo
	 *          The track info view.
	 */
	ScrollToPositionRunnable2(final Audio66860 stn, final ScrollView svTrackInfo) {
		// The view is held here and scrolled later, when the runnable runs, to the scrollY value
		// read at that time, not at construction.
		this.audio = stn;
		this.view = svTrackInfo;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		// Restore scroll position.
		view.scrollTo(0, audio.scrollY);
	}
}
