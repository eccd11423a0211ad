package music.classic.arabic;

/**
 * Asynchronous progress update.
 */
final class ProgressUpdateRunnable2 implements Runnable {
	/** The audio player instance. */
	final Audio66890	audio;

	/**
	 * Creates the runnable holder.
	 *
	 * @param activity
	 *          The audio activity instance.
	 */
	ProgressUpdateRunnable2(final Audio66890 activity) {
		audio = activity;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		// If activity and service are active, update the UI.
		if (audio.playerService != null) {
			if (audio.seekBar != null) {
				// A position of -1 means no time is available; the bar is set to -1 and the text
				// reset to 0:00.
				final int aPosition = audio.playerService.getPosition();

				if (aPosition != -1) {
					// If we could get current time from service, update
					// the text field and progress bar.
					audio.seekBar.setProgress(aPosition);
					audio.setTextField(Audio66890.milliSecondsToTimer(aPosition));
				} else {
					// No position available. Reset text and
					// progress bar.
					audio.seekBar.setProgress(aPosition);
					audio.setTextField("0:00");
				}
				// If we are playing, set updater interval.
				if (audio.playerService.isPlaying()) {
					// Update after one second.
					audio.seekBar.postDelayed(audio.progressUpdater, 1 * 1000);
				}
			}
		}
	}

}
