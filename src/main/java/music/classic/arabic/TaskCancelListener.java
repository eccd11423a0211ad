/*
 * When the dialog is cancelled, cancels the screen's loadTask, allowing interruption, resets the
 * track-info display and loading state, and removes dialog 3. Nothing happens when no task exists.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class TaskCancelListener
	implements android.content.DialogInterface.OnCancelListener
{
	final Audio66850 activity;

	TaskCancelListener(Audio66850 audio66850)
	{
		activity = audio66850;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		if (activity.loadTask != null)
		{
			activity.loadTask.cancel(true);
			Audio66850.refreshTrackInfoDisplay(activity);
			Audio66850.clearLoadingState(activity);
			activity.removeDialog(3);
		}
	}
}
