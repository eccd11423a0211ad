/*
 * On bind to the playback service, Audio66957 stores the service, refreshes the seek bar, starts
 * the time blink if paused and reconciles playlists. The activity's list fills an empty service. A
 * differing service list replaces the activity's copy and the adapter's data. On the first bind it
 * also plays the first track, and it updates the mode indicators last. Disconnect only clears
 * serviceBound.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection7 implements ServiceConnection {
    final Audio66957 activity;

    PlayerServiceConnection7(Audio66957 activity2) {
        activity = activity2;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        if (activity.audioService.getState() == PlayerState.Paused) {
            // Paused playback is shown by blinking the elapsed-time label.
            Audio66957.startTimeBlinking(activity);
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reloadPlaylist();
                activity.audioService.selectTrack(Audio66957.playNowOnConnect());
            } else if (activity.playlist.isDifferent(playlist)) {
                activity.playlist = playlist;
                activity.audioService.reloadPlaylist();
                activity.audioService.selectTrack(Audio66957.playNowOnConnect());
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // Cleared right after playing, so later rebinds do not start the first track again.
            if (activity.initialSyncPending) {
                Audio66957.playFirstTrack(activity);
                Audio66957.clearInitialSyncPending(activity);
            }
        }
        Audio66957.updateModeIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
