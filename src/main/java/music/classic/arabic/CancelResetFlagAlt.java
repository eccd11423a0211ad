/*
 * Resets showingTrackInfo to false on the Audio66956 activity when the dialog that uses this
 * listener is cancelled.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class CancelResetFlagAlt implements DialogInterface.OnCancelListener {
    CancelResetFlagAlt(Audio66956 audio66956) {
        activity = audio66956;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        activity.showingTrackInfo = false;
    }

    final Audio66956 activity;
}
