/*
 * Resets showingTrackInfo to false when any dialog button is clicked; the button index is ignored.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class ClickResetFlag implements DialogInterface.OnClickListener {
    ClickResetFlag(Audio66954 audio66954) {
        activity = audio66954;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.showingTrackInfo = false;
    }

    final Audio66954 activity;
}
