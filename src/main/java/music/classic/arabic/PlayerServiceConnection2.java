/*
 * Runs when the activity binds to the audio service: it stores the service, refreshes controls,
 * resumes a paused player, and reconciles playlists before final control updates. A non-empty
 * service playlist that matches the activity's replaces the activity's instance and the adapter's;
 * an empty or missing one receives the activity's list.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2
    implements ServiceConnection
{

    final Audio66822 activity;

    PlayerServiceConnection2(Audio66822 audio66822)
    {
        activity = audio66822;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((LocalBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updatePlayerControls();
        Audio66822 audio66822 = activity;
        Audio66822.clearPlaybackStatus();
        if(activity.audioService.getState() == PlayerState.Paused)
            activity.resumePlayback();
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            PlaylistAdapter playlistadapter;
            // A non-empty service playlist that does not match is left alone, and the activity's
            // list is not pushed to it.
            if(playlist != null && playlist.size() != 0)
            {
                if(activity.playlist.matches(playlist))
                {
                    // Adopting the service's instance means the activity, adapter and player all
                    // refer to one playlist object from here on.
                    activity.playlist = playlist;
                    activity.audioService.refresh();
                    AudioService audioservice = activity.audioService;
                    Audio66822 audio66822_2 = activity;
                    audioservice.setPlaybackMode(Audio66822.defaultPlaybackMode());
                    Audio66822 audio66822_3 = activity;
                    Audio66822.defaultPlaybackMode();
                    playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else
            {
                // A service with no playlist, or an empty one, takes the activity's list and the
                // default playback mode.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                AudioService audioservice1 = activity.audioService;
                Audio66822 audio66822_1 = activity;
                audioservice1.setPlaybackMode(Audio66822.defaultPlaybackMode());
            }
            Audio66822 audio66822_4 = activity;
            Audio66822.defaultPlaybackMode();
            // A refresh requested before binding is replayed now; the flag is cleared first so it
            // runs once.
            if(activity.refreshPending)
            {
                activity.clearRefreshPending();
                activity.refreshListView();
            }
        }
        activity.updateControls();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the bound flag drops; audioService keeps its last reference.
        activity.serviceBound = false;
    }
}
