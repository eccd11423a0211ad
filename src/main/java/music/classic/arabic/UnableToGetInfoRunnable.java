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
        // Closing the progress dialog first keeps it from staying open behind the toast.
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
