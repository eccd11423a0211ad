/*
 * Binds Audio66931 to AudioService. On connection it stores the service, marks it bound, refreshes
 * playback and player state, and then reconciles the activity's playlist with the service's
 * playlist. If the service holds a non-empty playlist that matches, the activity and its adapter
 * take the service's copy. If the service holds none or an empty one, the activity's playlist is
 * pushed into the service. In both cases the service is reloaded and the activity's current
 * position is selected. Disconnection only clears the bound flag.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ListAdapter;

final class AudioServiceConnectionAlt2 implements ServiceConnection {
   final Audio66931 activity;

   AudioServiceConnectionAlt2(Audio66931 activity) {
      this.activity = activity;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      Audio66931 owner = this.activity;
      Object service = ((LocalBinder)binder).getService();
      owner.audioService = (AudioService)service;
      this.activity.serviceBound = true;
      this.activity.refreshPlaybackState();
      Audio66931 stateOwner = this.activity;
      Audio66931.syncPlayerState();
      // A paused service gets extra handling from the activity before the playlist is touched.
      if(this.activity.audioService.getState() == PlayerState.Paused) {
         Audio66931.handlePaused(this.activity);
      }

      if(this.activity.playlist != null && this.activity.audioService != null) {
         Playlist servicePlaylist = this.activity.audioService.getPlaylist();
         if(servicePlaylist != null && servicePlaylist.size() != 0) {
            // A non-empty service playlist that does not match is left alone: nothing is reloaded
            // or swapped.
            if(this.activity.playlist.matches(servicePlaylist)) {
               // After this, the activity, the service and the list adapter all use one playlist
               // object.
               this.activity.playlist = servicePlaylist;
               this.activity.audioService.reload();
               AudioService audioService = this.activity.audioService;
               Audio66931 positionOwner = this.activity;
               int position = Audio66931.currentPosition();
               audioService.selectTrack(position);
               Audio66931 readOwner = this.activity;
               Audio66931.currentPosition();
               ListAdapter listAdapter = this.activity.getListAdapter();
               if(listAdapter != null) {
                  PlaylistAdapter playlistAdapter = (PlaylistAdapter)listAdapter;
                  playlistAdapter.swapPlaylist(servicePlaylist);
               }
            }
         } else {
            this.activity.audioService.setPlaylist(this.activity.playlist);
            this.activity.audioService.reload();
            AudioService audioService = this.activity.audioService;
            Audio66931 positionOwner = this.activity;
            int position = Audio66931.currentPosition();
            audioService.selectTrack(position);
         }

         Audio66931 readOwner = this.activity;
         Audio66931.currentPosition();
         // Whichever branch ran, a pending playlist is applied first and pending playback second.
         if(this.activity.playlistPending) {
            Audio66931.applyPendingPlaylist(this.activity);
            Audio66931.applyPendingPlayback(this.activity);
         }
      }

      // The controls are refreshed on every connection, even when there was no playlist to
      // reconcile.
      Audio66931.updateControls(this.activity);
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.activity.serviceBound = false;
   }
}
