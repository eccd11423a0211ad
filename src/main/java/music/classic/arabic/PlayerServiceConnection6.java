/*
 * Wires the activity to the playback service once it is bound. It stores the service, sets
 * serviceBoundFlag, updates the seek bar and runs access$3900. If the activity holds a playlist,
 * the activity and the service then agree on a single playlist. access$6700 runs at the end of
 * every connect.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection6 implements ServiceConnection {
    PlayerServiceConnection6(Audio66956 audio66956) {
        activity = audio66956;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        Playlist playlist;
        activity.audioService = (AudioService) ((LocalBinder) ibinder).getService();
        activity.serviceBoundFlag = true;
        activity.updateSeekBar();
        Audio66956.access$3900();
        // A service that is already paused triggers access$6400 before any playlist handling.
        if (activity.audioService.getState() == PlaybackState.Paused)
            Audio66956.access$6400(activity);
        if (activity.playlist != null && activity.audioService != null) {
            playlist = activity.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                // A non-empty service playlist from another source is left as it is and not
                // adopted.
                if (activity.playlist.isSameSource(playlist)) {
                    // The activity takes the service's playlist object, so the adapter is then
                    // pointed at that same instance.
                    activity.playlist = playlist;
                    activity.audioService.refresh();
                    AudioService s = activity.audioService;
                    Audio66956 audio66956_1 = activity;
                    s.setClientId(Audio66956.access$4600());
                    Audio66956 audio66956_2 = activity;
                    Audio66956.access$4600();
                    PlaylistAdapter playlistadapter2 = (PlaylistAdapter) activity.getListAdapter();
                    if (playlistadapter2 != null)
                        playlistadapter2.setPlaylist(playlist);
                }
            } else {
                // An empty or missing service playlist is replaced by the activity's own, and the
                // service gets a client id from access$4600.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                AudioService s1 = activity.audioService;
                Audio66956 audio66956_3 = activity;
                s1.setClientId(Audio66956.access$4600());
            }
            Audio66956 audio66956_4 = activity;
            Audio66956.access$4600();
            // needsSync requires access$7200 and then access$7300, in that order, after the
            // playlist is settled.
            if (activity.needsSync) {
                Audio66956.access$7200(activity);
                Audio66956.access$7300(activity);
            }
        }
        Audio66956.access$6700(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // Disconnect only clears the flag; audioService still refers to the old service.
        activity.serviceBoundFlag = false;
    }

    final Audio66956 activity;
}
