/*
 * Receives the playback service binding for an Audio66828 screen and reconciles playlists between
 * the two. On connect it stores the service, sets serviceBound, refreshes the controls, and then
 * either gives the screen's playlist to a service that has none or adopts the service's playlist
 * when isCompatibleWith accepts it; otherwise each keeps its own. On disconnect it only clears the
 * bound flag.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection
implements ServiceConnection
{
    final Audio66828 audio;

    AudioServiceConnection(Audio66828 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, 
            IBinder service)
    {
        // The binder must be a ServiceBinder wrapping an AudioService; any other binder makes this
        // cast throw ClassCastException.
        this.audio.audioService = 
                (AudioService)((ServiceBinder)service).getService();
        this.audio.serviceBound = true;

        this.audio.updateControls();

        Audio66828.access$3900();
        
        // This check runs before playlist reconciliation, so the paused handling happens even when
        // the screen has no playlist.
        if (this.audio.audioService.getState() == 
                PlayerState.Paused)
        {
            Audio66828.access$6400(this.audio);
        }

        // Hand our playlist to the service, or adopt the service's playlist
        // when it is compatible with ours
        if (this.audio.playlist != null)
        {
            if ((this.audio.audioService != null))
            {
                Playlist audioPlaylist = 
                        this.audio.audioService.getPlaylist();
                // A null or zero-size service playlist is replaced by the screen's; setPlaylist,
                // preparePlaylist and configure run in that order.
                if ((audioPlaylist == null) ||
                        (audioPlaylist.size() == 0))
                {
                    this.audio.audioService.setPlaylist
                    (this.audio.playlist);
                    this.audio.audioService.preparePlaylist();
                    this.audio.audioService.configure(Audio66828.access$4600());
                }
                else
                {
                    // When both playlists are non-empty and compatible, the screen switches to the
                    // service's instance and hands it to the list adapter, so list and service
                    // work on one object; when incompatible, nothing is replaced.
                    if (this.audio.playlist.isCompatibleWith(audioPlaylist))
                    {
                        this.audio.playlist = audioPlaylist;
                        this.audio.audioService.preparePlaylist();
                        this.audio.audioService.configure(Audio66828.access$4600());
                        Audio66828.access$4600();
                        PlaylistAdapter adapter = 
                                (PlaylistAdapter)this.audio.getListAdapter();
                        if (adapter != null)
                        {
                            adapter.setPlaylist(audioPlaylist);
                        }
                    }
                }

                Audio66828.access$4600();
                // The two follow-up calls run only when pendingListRefresh is set, and only after
                // the playlist in use has been settled above.
                if (this.audio.pendingListRefresh)
                {
                    Audio66828.access$7200(this.audio);
                    Audio66828.access$7300(this.audio);
                }
            }
        }

        // Runs on every connection, whether or not the screen has a playlist.
        Audio66828.access$6700(this.audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the flag is cleared; audioService keeps its reference, so a null test on
        // audioService alone does not show that the service is gone.
        this.audio.serviceBound = false;
    }
}
