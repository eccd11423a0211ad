/*
 * Reacts to playlist-manager broadcasts for the activity that owns it, reading and writing that
 * activity's fields and helpers directly. A loaded or expanded playlist is taken from the
 * manager's static holder and given the activity's stored repeat and shuffle modes. It is then
 * matched to the audio service's current track, shown in the list and, if the service was on this
 * list or had no list, handed back to the service. A failed load starts an expansion. A finished
 * expansion, or an expansion error, clears the Refresh progress indicator.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class that listens for success of loading or expanding playlist
 */
public class Audio66821$PlaylistManagerReceiver extends BroadcastReceiver {
    
    /**
     * Set once by the constructor. Every handler uses it without a null check, so the receiver has
     * to be built with a live activity.
     */
    final Audio66821 activity;
    
    /**
     * Constructor 
     * 
     * @param audioActivity the activity that owns this receiver and the UI thread for it
     */
    public Audio66821$PlaylistManagerReceiver(Audio66821 audioActivity) {
        activity = audioActivity;
    }
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        final Audio66821 activity = this.activity;

        if ("music.classic.arabic.Audio66821.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Worked out before the playlist field is replaced, so it compares the service with
            // the list the activity showed until now. A service with no playlist at all counts as
            // playing this list.
            boolean playingThisList = (activity.audioService != null && (activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));

            // Both modes come from shared preferences through the activity's getters, and they are
            // applied to the loaded playlist below, replacing the modes it arrived with.
            RepeatMode savedRepeatMode = activity.getRepeatMode();
            PlaylistMode savedPlaylistMode = activity.getPlaylistMode();
            
            // The manager passes its result through a static slot, not through the intent. A null
            // there means nothing usable arrived, and the broadcast is otherwise ignored.
            final Playlist loadingPlaylist = Audio66821_PlaylistManager.getPlaylist();
            if (loadingPlaylist != null) {
                // Hold it locally in this object until we're done
                activity.playlist = loadingPlaylist;
                
                // Set modes on playlist for good measure
                activity.playlist.setRepeatMode(savedRepeatMode);
                activity.playlist.setPlaylistMode(savedPlaylistMode);
                
                // Carry the service's current track over to the new playlist
                Audio66821.syncServicePlaylist(activity, activity.playlist);
                
                // The list is rebuilt before the save, so the adapter already holds the new
                // playlist and any pending first-track autoplay in updateListAdapter can run.
                Audio66821.refreshListAdapter(activity, activity.getListView());
                Audio66821.updateModeIndicators(activity);
                // Saving puts this same playlist object back into the manager's slot and asks for
                // it to be written, together with the modes just applied.
                activity.savePlaylist();
                
                if (playingThisList) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.applyPlaylist();
                }
                activity.updateSeekBar();

                // Blink the time value if this playlist is paused
                if (activity.audioService != null && activity.isPlayingThisPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    Audio66821.startTimeBlink(activity);
                }
            }
            
        } else if ("music.classic.arabic.Audio66821.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // No usable saved playlist came back, so it is rebuilt from the resource arrays.
            // expandPlaylist shows the progress indicator, which a later EXPANDED or
            // ERROR_EXPANDING broadcast hides.
            activity.expandPlaylist();
        } else if ("music.classic.arabic.Audio66821.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same steps as the loaded case, except for two things. There is no savePlaylist call
            // here, because the expand request already asked the manager to save after expanding.
            // There is also no seek-bar refresh or blink.
            boolean playingThisList = (activity.audioService != null && (activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
            RepeatMode savedRepeatMode = activity.getRepeatMode();
            PlaylistMode savedPlaylistMode = activity.getPlaylistMode();

            final Playlist loadingPlaylist = Audio66821_PlaylistManager.getPlaylist();
            
            if (loadingPlaylist != null) {
                // Hold it locally in this object until we're done
                activity.playlist = loadingPlaylist;
                
                // Set modes on playlist for good measure
                activity.playlist.setRepeatMode(savedRepeatMode);
                activity.playlist.setPlaylistMode(savedPlaylistMode);
                
                // Carry the service's current track over to the new playlist
                Audio66821.syncServicePlaylist(activity, activity.playlist);
                
                Audio66821.refreshListAdapter(activity, activity.getListView());
                Audio66821.updateModeIndicators(activity);
                
                if (playingThisList) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.applyPlaylist();
                }
            }
            
            // Runs whether or not a playlist came back, so the spinner from expandPlaylist is
            // cleared once the expansion ends.
            activity.hideProgressIndicator();
        } else if ("music.classic.arabic.Audio66821.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("music.classic.arabic.Audio66821.PlaylistManager.broadcast.ERROR".equals(action)) {
            // valueOf throws IllegalArgumentException for a status name the enum does not define.
            // A broadcast with no status extra is skipped.
            String statusStr = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.STATUS");
            if (statusStr != null) {
                PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
                // Only an expansion error clears the spinner. Other error statuses leave the UI
                // unchanged.
                switch (status) {
                case ERROR_EXPANDING:
                    activity.hideProgressIndicator();
                    break;
                default:
                    break;
                }
                
            }
        }
    }
}
