package music.classic.arabic;

import android.content.DialogInterface;

/**
 * Listener that clears a flag when the dialog is canceled.
 */
final class CancelFlagListenerAlt implements DialogInterface.OnCancelListener {
	/** The player activity. */
	final Audio66890	audio;

	/**
	 * Creates the handler.
	 * 
	 * @param stn
	 *          The audio service client.
	 */
	CancelFlagListenerAlt(final Audio66890 stn) {
		this.audio = stn;
	}

	/** {@inheritDoc} */
	@Override
	public final void onCancel(final DialogInterface unused) {
		// Pressing back on the info dialog clears the flag that the result handlers set before
		// showDialog(2).
		audio.infoDialogActive = false;
	}

}
