package music.classic.arabic;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable {
    final Audio66957 activity;

    UnableToGetInfoRunnable(Audio66957 activity2) {
        activity = activity2;
    }

    @Override
    public final void run() {
        activity.removeDialog(Audio66957.DIALOG_GETTING_INFO);
        // Duration 1 is Toast.LENGTH_LONG. Closing dialog 3 first keeps it from staying open
        // behind the toast.
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
