/*
 * Cancel handler for Audio66957's getting-info dialog: it stops the running track-info task,
 * clears the task and pending-item references, and removes the dialog.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class CancelTaskListener4 implements DialogInterface.OnCancelListener {
    final Audio66957 activity;

    CancelTaskListener4(Audio66957 activity2) {
        activity = activity2;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            // Passing true allows the worker thread to be interrupted.
            activity.trackInfoTask.cancel(true);
            Audio66957.clearTrackInfoTask(activity);
            Audio66957.clearGettingTrackInfoItem(activity);
            activity.removeDialog(Audio66957.DIALOG_GETTING_INFO);
        }
    }
}
