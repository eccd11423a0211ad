package music.classic.arabic;

import android.media.MediaPlayer;

/**
 * Helper class for releasing a media player in a separate thread
 */
final class MediaPlayerReleaser implements Runnable {
    private MediaPlayer player;

    MediaPlayerReleaser(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        // Clearing the reference makes a second run do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
