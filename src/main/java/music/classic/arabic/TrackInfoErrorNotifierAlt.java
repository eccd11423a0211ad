/*
 * Removes dialog 3 on Audio66956 and shows the unable_to_get_track_info message as a toast of
 * length 1, which is Toast.LENGTH_LONG.
 */
package music.classic.arabic;

import android.widget.Toast;

final class TrackInfoErrorNotifierAlt implements Runnable {
    TrackInfoErrorNotifierAlt(Audio66956 audio66956) {
        activity = audio66956;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }

    final Audio66956 activity;
}
