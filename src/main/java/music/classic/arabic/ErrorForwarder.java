/*
 * Moves the controller to ERROR on any player error, then lets the client's error callback, if
 * set, decide whether the error counts as handled.
 */
package music.classic.arabic;

import android.media.MediaPlayer;

final class ErrorForwarder implements MediaPlayer.OnErrorListener {
    final MediaPlayerController player;

    ErrorForwarder(MediaPlayerController player) {
        this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        player.setState(PlayerState2.ERROR);
        // With no callback this returns false, so MediaPlayer goes on to call the completion
        // listener, which keeps ERROR.
        return player.errorCallback != null && player.errorCallback.onError(mp,what,extra);
    }
}
