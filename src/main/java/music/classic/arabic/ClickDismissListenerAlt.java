package music.classic.arabic;

import android.content.DialogInterface;

/**
 * Listener that handles a click on the enclosing dialog's button.
 */
final class ClickDismissListenerAlt implements DialogInterface.OnClickListener {
	/** The player activity. */
	final Audio66890	audio;

	/**
	 * Creates the handler.
	 * 
	 * @param stn
	 *          The audio service client.
	 */
	ClickDismissListenerAlt(final Audio66890 stn) {
		this.audio = stn;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(final DialogInterface dlg, final int arg) {
		// The button press clears the same flag as cancelling does, so both ways of closing leave
		// it false.
		audio.infoDialogActive = false;
	}

}
