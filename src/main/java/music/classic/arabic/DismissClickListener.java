/*
 * Button handler that clears Audio66957's showingTrackInfo flag when the attached dialog's button
 * is clicked, whichever button it was.
 */
package music.classic.arabic;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final Audio66957 activity;

    DismissClickListener(Audio66957 activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
