/*
 * On dialog cancel, if itemTask is set, it calls cancel(true) on it, runs access$5200 and
 * access$4500, then removes dialog 3. Without a task it does nothing.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class CancelTaskHandler implements DialogInterface.OnCancelListener {
    CancelTaskHandler(Audio66954 audio66954) {
        activity = audio66954;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        if (activity.itemTask != null) {
            activity.itemTask.cancel(true);
            Audio66954.access$5200(activity);
            Audio66954.access$4500(activity);
            activity.removeDialog(3);
        }
    }

    final Audio66954 activity;
}
