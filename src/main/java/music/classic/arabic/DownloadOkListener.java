/*
 * Clears the screen's trackInfoShowing flag when any button of its dialog is clicked; the button
 * index is ignored.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class DownloadOkListener
	implements android.content.DialogInterface.OnClickListener
{
	final Audio66850 activity;

	DownloadOkListener(Audio66850 audio66850)
	{
		activity = audio66850;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.trackInfoShowing = false;
	}
}
