/*
 * When the dialog it is attached to is cancelled, for instance with the back key, clears
 * Audio66957's showingTrackInfo flag.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
    final Audio66957 activity;

    DismissCancelListener(Audio66957 activity2) {
        activity = activity2;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
