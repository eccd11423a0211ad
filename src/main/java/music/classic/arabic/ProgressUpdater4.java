/*
 * Moves the seek bar to the service's playback position and updates the time label. It re-posts
 * activity.progressUpdater every 1000 ms while the service is playing, so the loop stops once
 * playback stops.
 */
package music.classic.arabic;

final class ProgressUpdater4 implements Runnable {
    ProgressUpdater4(Audio66956 audio66956) {
        activity = audio66956;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int i = activity.audioService.getCurrentPosition();
                // A position of -1 shows "0:00" and still passes -1 to setProgress; any other
                // position is formatted by access$2600.
                if (i != -1) {
                    activity.seekBar.setProgress(i);
                    Audio66956.access$5600(activity, Audio66956.access$2600(i));
                } else {
                    activity.seekBar.setProgress(i);
                    Audio66956.access$5600(activity, "0:00");
                }
                if (activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            } else {
                // Without a seek bar, access$3900 runs instead and no repost happens.
                Audio66956 audio66956_1 = activity;
                Audio66956.access$3900();
            }
        }
    }

    final Audio66956 activity;
}
