/*
 * Reacts to the playlist manager's broadcasts for the Audio66847 activity. A loaded or expanded
 * playlist is taken from the manager's static cache and given the stored repeat and shuffle modes.
 * It is then synchronised with the audio service and shown in the list, and a loaded one is saved
 * back. A not-loaded broadcast starts an expansion instead, and an expansion error hides the
 * spinner.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio66847$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio66847 activity;

    public Audio66847$PlaylistManagerReceiver(Audio66847 activity) {
        super();
        this.activity = activity;
        return;
    }

    public void onReceive(Context context, Intent intent)
    {
        // Whether the service should also be handed the new playlist; cleared below when the
        // service is unbound or already holds a different playlist.
        boolean serviceFollowsPlaylist = true;
        String action = intent.getAction();
        if ("music.classic.arabic.Audio66847.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) 
        {
            // Checked against the old mPlaylist, before it is replaced below; the flag stays true
            // when the service has no playlist or one that isSameAs mPlaylist.
            if ((this.activity.mAudioService == null) || ((this.activity.mAudioService.getPlaylist() != null) && (!this.activity.mAudioService.getPlaylist().isSameAs(this.activity.mPlaylist)))) {
                serviceFollowsPlaylist = false;
            }
            // Modes come from preferences, or failing that from the old playlist, and are applied
            // to the new one so they win over whatever the cached copy carries.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlaylistMode playlistMode = this.activity.getPlaylistMode();
            // The playlist is passed through this static cache rather than the intent; when it is
            // null nothing is updated.
            Playlist playlist = Audio66847_PlaylistManager.getCachedPlaylist();
            if (playlist != null) {
                this.activity.mPlaylist = playlist;
                this.activity.mPlaylist.setRepeatMode(repeatMode);
                this.activity.mPlaylist.setPlaylistMode(playlistMode);
                this.activity.syncServicePlaylist(this.activity.mPlaylist);
                this.activity.refreshList(this.activity.getListView());
                this.activity.updateModeIndicators();
                // savePlaylist puts mPlaylist back in the cache and asks the manager to write it,
                // so the applied modes are stored too.
                this.activity.savePlaylist();
                // A true flag implies mAudioService was non-null at the check above.
                if (serviceFollowsPlaylist) {
                    this.activity.mAudioService.setPlaylist(this.activity.mPlaylist);
                    this.activity.mAudioService.refreshPlaylist();
                }
                this.activity.updateControls();
                if ((this.activity.mAudioService != null) && ((this.activity.isPlayingThisPlaylist()) && (this.activity.mAudioService.getState() == PlayerState.Paused))) 
                {
                    this.activity.startTimeBlink();
                }
            }
        } else {
            if ("music.classic.arabic.Audio66847.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) 
            {
                // With no saved playlist, expandPlaylist builds one from the resource arrays and
                // shows the spinner.
                this.activity.expandPlaylist();
            } else {

                // Same handling as PLAYLIST_LOADED but without savePlaylist, because
                // expandPlaylist already asked for a save after expanding; the spinner is hidden
                // even when the cache is empty.
                if ("music.classic.arabic.Audio66847.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) 
                {
                    if ((this.activity.mAudioService == null) || ((this.activity.mAudioService.getPlaylist() != null) && (!this.activity.mAudioService.getPlaylist().isSameAs(this.activity.mPlaylist)))) 
                    {
                        serviceFollowsPlaylist = false;
                    }
                    RepeatMode repeatMode = this.activity.getRepeatMode();
                    PlaylistMode playlistMode = this.activity.getPlaylistMode();
                    Playlist playlist = Audio66847_PlaylistManager.getCachedPlaylist();
                    if (playlist != null) {
                        this.activity.mPlaylist = playlist;
                        this.activity.mPlaylist.setRepeatMode(repeatMode);
                        this.activity.mPlaylist.setPlaylistMode(playlistMode);
                        this.activity.syncServicePlaylist(this.activity.mPlaylist);
                        this.activity.refreshList(this.activity.getListView());
                        this.activity.updateModeIndicators();
                        if (serviceFollowsPlaylist) {
                            this.activity.mAudioService.setPlaylist(this.activity.mPlaylist);
                            this.activity.mAudioService.refreshPlaylist();
                        }
                    }
                    this.activity.hideProgress();
                } else {
                    if ("music.classic.arabic.Audio66847.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                    } else {
                        if ("music.classic.arabic.Audio66847.PlaylistManager.broadcast.ERROR".equals(action)) 
                        {
                            String statusName = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.STATUS");
                            if (statusName != null) 
                            {
                                // valueOf throws if the extra is not a PlaylistStatus constant
                                // name.
                                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                                switch (status) 
                                {
                                    // Only an expansion error hides the spinner; other statuses
                                    // leave the screen as it is.
                                    case ERROR_EXPANDING:
                                        this.activity.hideProgress();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            
                        }
                    }
                }
            }
        }
        return;
    }
}
