/*
 * Tick for Audio66957's progress display: reads the service position, moves the seek bar and time
 * label, and reposts itself every second while playing.
 */
package music.classic.arabic;

final class ProgressUpdater5 implements Runnable {
    final Audio66957 activity;

    ProgressUpdater5(Audio66957 activity2) {
        activity = activity2;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getPosition();
                // -1 means no position: the bar still gets -1, but the label shows 0:00 instead of
                // a formatted -1.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    Audio66957.setTimeCurrent(activity, Audio66957.formatTime(position));
                } else {
                    activity.seekBar.setProgress(position);
                    Audio66957.setTimeCurrent(activity, "0:00");
                }
                if (activity.audioService.isPlaying()) {
                    // It reposts activity.progressUpdater rather than this, so whatever runnable
                    // that field holds continues the loop.
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
                    return;
                }
                // When playback is not running the loop ends; it has to be posted again to resume.
                return;
            }
            // Without a seek bar it does not repost itself.
        }
    }
}
