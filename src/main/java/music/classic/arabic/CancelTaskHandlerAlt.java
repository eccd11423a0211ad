/*
 * On dialog cancel, if downloadTask is set, it calls cancel(true) on it, runs access$5200 and
 * access$4500, then removes dialog 3. When no task is set, nothing happens.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class CancelTaskHandlerAlt implements DialogInterface.OnCancelListener {
    CancelTaskHandlerAlt(Audio66956 audio66956) {
        activity = audio66956;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        if (activity.downloadTask != null) {
            activity.downloadTask.cancel(true);
            Audio66956.access$5200(activity);
            Audio66956.access$4500(activity);
            activity.removeDialog(3);
        }
    }

    final Audio66956 activity;
}
