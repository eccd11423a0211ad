package music.classic.arabic;

import android.widget.Toast;

/**
 * Closes the busy dialog and reports that no track info could be fetched.
 */
final class ShowTrackInfoErrorRunnableAlt implements Runnable {
	/** The player activity. */
	final Audio66890	audio;

	/**
	 * Creates the runnable.
	 * 
	 * @param stn
	 *          The audio activity.
	 */
	ShowTrackInfoErrorRunnableAlt(final Audio66890 stn) {
		this.audio = stn;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		// Only closes dialog 3; the info fields are left as they were and the info dialog is not
		// opened.
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
