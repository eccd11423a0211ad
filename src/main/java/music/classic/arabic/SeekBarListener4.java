package music.classic.arabic;

import android.widget.SeekBar;

/**
 * Seeks the player and updates the time text when the user moves the seek bar.
 */
final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener {

	/** The player activity. */
	final Audio66860 audio;

	/**
	 * Creates the handler instance.
	 *
	 * @param stn
	 *          The audio player instance.
	 */
	SeekBarListener4(final Audio66860 stn) {
		this.audio = stn;
	}

	/** {@inheritDoc} */
	@Override
	public void onProgressChanged(final SeekBar aBar, final int aProgress, final boolean aFromUser) {
		// Only user drags seek; the progress ticker's own setProgress calls arrive with aFromUser
		// false and do not seek again.
		if (aFromUser && audio.playerService != null) {
			if (audio.isSeekable())
				audio.playerService.seekTo(aProgress);
			// The time text follows the thumb even when the item cannot seek, so it can differ
			// from the playing position.
			audio.setTextField(Audio66860.milliSecondsToTimer(aProgress));
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onStartTrackingTouch(final SeekBar aBar) {
		// Do nothing.
	}

	/** {@inheritDoc} */
	@Override
	public void onStopTrackingTouch(final SeekBar aBar) {
		// Do nothing.
	}

}
