/*
 * Moves the controller to PREPARED when the player finishes preparing, then calls the client's
 * prepared callback if one is set, so it already sees PREPARED.
 */
package music.classic.arabic;

import android.media.MediaPlayer;

final class PreparedForwarder implements MediaPlayer.OnPreparedListener {
    final MediaPlayerController player;

    PreparedForwarder(MediaPlayerController player) {
        this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        player.setState(PlayerState2.PREPARED);
        if (player.preparedCallback != null)
            player.preparedCallback.onPrepared(mp);
    }
}
