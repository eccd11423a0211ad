/*
 * Resets the activity's showingTrackInfo flag to false when the dialog that uses this listener is
 * cancelled.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class CancelResetFlag implements DialogInterface.OnCancelListener {
    CancelResetFlag(Audio66954 audio66954) {
        activity = audio66954;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        activity.showingTrackInfo = false;
    }

    final Audio66954 activity;
}
