/*
 * Handles Audio66841_PlaylistManager broadcasts for an Audio66841 activity. LOADED and EXPANDED
 * both take the manager's static current playlist, reapply the stored shuffle and repeat modes,
 * hand it to the service and rebind the list and indicators. LOADED also saves the playlist and
 * refreshes playback controls, while EXPANDED hides the refresh spinner. NOT_LOADED falls back to
 * expandPlaylist, and an ERROR whose status is ERROR_EXPANDING hides the spinner.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Track when the playlist loads */
public class Audio66841$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio66841 activity;
	
	public Audio66841$PlaylistManagerReceiver(Audio66841 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("music.classic.arabic.Audio66841.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before activity.playlist is replaced, so it records whether the service had
			// no playlist or was on the old one.
			boolean isPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null ||
				activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
    		
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist tempPlaylist = Audio66841_PlaylistManager.getCurrentPlaylist();
			
			// A null manager playlist leaves the activity's playlist and list untouched.
			if (tempPlaylist != null) {
				activity.playlist = tempPlaylist;
				// Modes from preferences override whatever the loaded playlist carried.
				activity.playlist.setRepeatMode(repeatMode);
    			activity.playlist.setPlaylistMode(playlistMode);
    			
    			// syncServicePlaylist may carry the service's current track and state over, then
    			// the playlist is handed to the service again only if the service was on the old
    			// one.
    			activity.syncServicePlaylist(activity.playlist);
        		activity.bindPlaylistAdapter(activity.getListView());
        		activity.updateShuffleIndicator(activity.getPlaylistMode());
        		activity.updateRepeatIndicator(activity.getRepeatMode());
        		activity.savePlaylist();
        		if (isPlaylist) {
	        		activity.audioService.setPlaylist(activity.playlist);
	    			activity.audioService.syncPlaylist();
        		}
        		activity.refreshPlaybackUi();
        		
        		// refreshPlaybackUi does not start the paused indication, so it is restored here
        		// for a paused service.
        		if (activity.audioService != null && activity.isPlayingPlaylist()) {			
        			if (activity.audioService.getPlayerState() == PlayerState.Paused) {
        				if (activity.progressTicker != null) {
        					activity.progressTicker.startPausedIndication();
        				}
        			}			
        		}
			}
			
		} else if ("music.classic.arabic.Audio66841.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No stored playlist was available, so one is built from the resource arrays instead.
			activity.expandPlaylist();
		}  else if ("music.classic.arabic.Audio66841.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {										
			// Same steps as LOADED, minus saving and the playback refresh; isPlaylist is again
			// taken before the swap.
			boolean isPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null ||
				activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist tempPlaylist = Audio66841_PlaylistManager.getCurrentPlaylist();
			
  		    if (tempPlaylist != null) {
  		    	activity.playlist = tempPlaylist;    			
      			activity.playlist.setRepeatMode(repeatMode);
        		activity.playlist.setPlaylistMode(playlistMode);

        		activity.syncServicePlaylist(activity.playlist);
        		activity.bindPlaylistAdapter(activity.getListView()); 
        		activity.updateShuffleIndicator(activity.getPlaylistMode());
        		activity.updateRepeatIndicator(activity.getRepeatMode());
	      		if (isPlaylist) {
		    		activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.syncPlaylist();
	      		}
  		    }
  		    // Runs even when the manager has no playlist, so the spinner never stays up after an
  		    // expansion result.
  		    activity.hideRefreshProgress();  		    
		} else if (!"music.classic.arabic.Audio66841.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "music.classic.arabic.Audio66841.PlaylistManager.broadcast.ERROR".equals(action)) {
			// SAVED broadcasts are excluded by the first test, so only ERROR reaches here.
			String statusName = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// valueOf throws on an unknown status name; statuses other than ERROR_EXPANDING
				// are ignored.
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {		
					
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
				}
			}
		} 
	}

}
