/*
 * Clears the screen's trackInfoShowing flag when the dialog it is attached to is cancelled.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class DownloadCancelListener
	implements android.content.DialogInterface.OnCancelListener
{
	final Audio66850 activity;

	DownloadCancelListener(Audio66850 audio66850)
	{
		activity = audio66850;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		activity.trackInfoShowing = false;
	}
}
