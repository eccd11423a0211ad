package music.classic.arabic;

import android.content.DialogInterface;

/**
 * Cancels the pending track info task when the busy dialog is canceled.
 */
final class CancelTaskListener2 implements DialogInterface.OnCancelListener {
	/** The player activity. */
	final Audio66860 audio;

	/**
	 * Creates the listener.
	 *
	 * @param stn
	 *          The audio activity.
	 */
	CancelTaskListener2(final Audio66860 stn) {
		this.audio = stn;
	}

	/** {@inheritDoc} */
	@Override
	public final void onCancel(final DialogInterface unused) {
		// With no task pending, cancelling does nothing more than Android's own dismissal; dialog
		// 3 is then not removed here.
		if (audio.cacheTask != null) {
			audio.cacheTask.cancel(true);
			audio.saveMetadata();
			audio.resetInfoDialog();
			audio.removeDialog(3);
		}
	}

}
