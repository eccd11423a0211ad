/*
 * Resets showingTrackInfo on the Audio66956 activity when any dialog button is clicked; the button
 * index is ignored.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class ClickResetFlagAlt implements DialogInterface.OnClickListener {
    ClickResetFlagAlt(Audio66956 audio66956) {
        activity = audio66956;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.showingTrackInfo = false;
    }

    final Audio66956 activity;
}
