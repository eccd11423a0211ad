package music.classic.arabic;

import android.media.MediaPlayer;

final class CompletionForwarder implements MediaPlayer.OnCompletionListener {
    final MediaPlayerController player;

    CompletionForwarder(MediaPlayerController player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Sets PLAYBACK_COMPLETED before forwarding, so completionCallback sees the new state. An
        // unhandled error also ends here, and its ERROR state stays.
        if (player.state != PlayerState2.ERROR)
            player.setState(PlayerState2.PLAYBACK_COMPLETED);
        if (player.completionCallback != null)
            player.completionCallback.onCompletion(mp);
    }
}
