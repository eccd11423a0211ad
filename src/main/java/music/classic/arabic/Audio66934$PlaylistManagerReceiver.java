/*
 * Reacts to the playlist manager's broadcasts on behalf of the activity. When a playlist has been
 * loaded or expanded, it takes the manager's current playlist, reapplies the shuffle and repeat
 * modes stored in preferences, hands it to the audio service, redraws the list and mode icons, and
 * may prepare the service again. A failed load falls back to expanding the playlist from the
 * bundled resources, whose result comes back later as the expanded broadcast. An expand error only
 * hides the refresh spinner.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** BroadcastReceiver to listen for information from the playlist manager. **/
public class Audio66934$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio66934 activity;

    public Audio66934$PlaylistManagerReceiver(Audio66934 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("music.classic.arabic.Audio66934.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // startPlaying is computed before activity.playlist is replaced, so it compares the
            // service's playlist with the old one; it is true when the service has no playlist or
            // one compatible with it.
            boolean startPlaying = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isCompatibleWith(activity.playlist));
            // The modes come from preferences and are written onto the incoming playlist, so the
            // user's current choices override whatever the loaded copy carried.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlaylistMode shuffleMode = activity.getPlaylistMode();

            // With no current playlist in the manager, nothing below runs and the screen keeps its
            // old playlist.
            Playlist temp = Audio66934_PlaylistManager.getCurrentPlaylist();
            if (temp != null) {
                activity.playlist = temp;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(shuffleMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListView(activity.getListView());
                activity.updateShuffleIcon(activity.getPlaylistMode());
                activity.updateRepeatIcon(activity.getRepeatMode());

                // Keep file copy in sync with in-memory copy
                activity.savePlaylist();

                if (startPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.prepare();
                }

                activity.refreshPlaybackUi();
                // After the refresh, the seek helper is hidden again when the service is paused on
                // this playlist, as the Paused case of the audio receiver does.
                if (activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    if (activity.seekHelper != null) {
                        activity.seekHelper.hide();
                    }
                }
            }
        }
        else if ("music.classic.arabic.Audio66934.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With no saved copy to load, the playlist is rebuilt from the bundled resources; the
            // result returns as PLAYLIST_EXPANDED.
            activity.expandPlaylist();
        }
        else if ("music.classic.arabic.Audio66934.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        }
        else if ("music.classic.arabic.Audio66934.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same sequence as the loaded branch but without a save here, because the expand
            // request already asks the manager to save after expanding.
            boolean startPlaying = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isCompatibleWith(activity.playlist));
            RepeatMode repeatMode = activity.getRepeatMode();
            PlaylistMode shuffleMode = activity.getPlaylistMode();

            Playlist temp = Audio66934_PlaylistManager.getCurrentPlaylist();
            if (temp != null) {
                activity.playlist = temp;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(shuffleMode);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListView(activity.getListView());
                activity.updateShuffleIcon(activity.getPlaylistMode());
                activity.updateRepeatIcon(activity.getRepeatMode());

                if (startPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.prepare();
                }
            }
            // The refresh spinner is hidden even when the manager produced no playlist.
            activity.hideRefreshProgress();
        }
        else if ("music.classic.arabic.Audio66934.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusName = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // valueOf throws when the name matches no PlaylistStatus constant; of the known
                // statuses only ERROR_EXPANDING has an effect.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status) {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;
                default:
                    break;
                }
            }
        }
    }
}
