/*
 * Refreshes the seek bar and elapsed time text of Audio66931 from the playback service. It reposts
 * progressUpdater every second only while playing, so ticking stops once playback pauses.
 */
package music.classic.arabic;

final class PlayerProgressTicker implements Runnable {

    final Audio66931 player;

    PlayerProgressTicker(Audio66931 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (this.player.audioService == null) {
            return;
        }

        if (this.player.seekBar != null) {
            int pos = this.player.audioService.getCurrentPosition();
            // A position of -1 is still written to the bar but shown as 0:00.
            if (pos != -1) {
                this.player.seekBar.setProgress(pos);
                this.player.setCurrentTimeText(Audio66931.formatTime(pos));
            } else {
                this.player.seekBar.setProgress(pos);
                this.player.setCurrentTimeText("0:00");
            }
            if (this.player.audioService.isPlaying()) {
                this.player.seekBar.postDelayed(this.player.progressUpdater, 1000);
            }
        } else {
            // Without a seek bar it syncs playback state and does not repost.
            Audio66931.syncPlaybackState();
        }
    }
}
