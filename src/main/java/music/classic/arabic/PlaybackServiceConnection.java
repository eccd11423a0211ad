/*
 * Wires Audio66934 to the playback service when it binds. On connect it stores the service, marks
 * it bound, refreshes the UI and resumes playback if the service is paused. It then either gives
 * the service the activity's playlist or adopts the service's matching one, before onServiceReady
 * runs.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
    final Audio66934 player;

    PlaybackServiceConnection(Audio66934 player) {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.player.audioService = (AudioService) ((LocalBinder) binder).getService();
        this.player.serviceBound = true;
        this.player.refreshPlaybackUi();

        Audio66934.syncPlaybackState();
        if (this.player.audioService.getState() == PlaybackState.Paused) {
            Audio66934.resumePlayback(this.player);
        }

        if (this.player.playlist != null && this.player.audioService != null) {
            Playlist serviceList = this.player.audioService.getPlaylist();

            if (serviceList == null || serviceList.size() == 0) {
                this.player.audioService.setPlaylist(this.player.playlist);
                this.player.audioService.preparePlaylist();
                this.player.audioService.setPlaybackMode(Audio66934.getPlaybackMode());
            } else if (this.player.playlist.matches(serviceList)) {
                this.player.playlist = serviceList;
                this.player.audioService.preparePlaylist();
                this.player.audioService.setPlaybackMode(Audio66934.getPlaybackMode());
                Audio66934.getPlaybackMode();

                PlaylistAdapter adapter = (PlaylistAdapter) this.player.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }

            Audio66934.getPlaybackMode();

            if (this.player.restoreListPending) {
                Audio66934.restoreListPosition(this.player);
                Audio66934.restorePlaylist(this.player);
            }
        }

        // Called even when the activity has no playlist.
        Audio66934.onServiceReady(this.player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        this.player.serviceBound = false;
    }
}
