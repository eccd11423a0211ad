/*
 * On connect, stores the playback service on the activity, refreshes the playback view, resumes if
 * the service is paused, then reconciles playlists and refreshes the buttons last. A non-empty
 * service playlist that matches the activity's replaces it; a null or empty one is replaced by the
 * activity's. Either way the service is synced and given the activity's loop setting. A pending
 * restore then runs. Disconnect only clears serviceBound.
 */
package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Establishes a connection with the player service
 */
final class PlaybackServiceConnectionV3 implements ServiceConnection
{
   @Override
   public final void onServiceConnected(ComponentName name, IBinder service)
   {
      // The cast requires the binder to be a ServiceBinder whose service is an AudioService.
      activity.audioService = (AudioService) ((ServiceBinder) service).getService();
      activity.serviceBound = true;

      activity.updatePlaybackView();

      if (activity.audioService.getState() == PlayerState.Paused)
      {
         activity.resumeFromPause();
      }

      // Check if the service has a playlist that matches the loaded one, if so use it
      if (activity.playlist != null && activity.audioService != null)
      {
         // This block runs only when the activity already holds a playlist.
         Playlist newPlaylist = activity.audioService.getPlaylist();

         if (newPlaylist != null && newPlaylist.size() != 0)
         {
            // A non-empty service playlist that does not match is left alone: neither side is
            // replaced, and there is no sync or loop update.
            if (activity.playlist.matches(newPlaylist))
            {
               // The activity and its adapter now hold the object the service returned.
               activity.playlist = newPlaylist;

               activity.audioService.syncPlaylist();
               activity.audioService.setLoop(activity.getLoop());

               PlaylistAdapter playlistAdapter = (PlaylistAdapter) activity.getListAdapter();

               if (playlistAdapter != null)
               {
                  playlistAdapter.updatePlaylist(newPlaylist);
               }
            }
         }
         else
         {
            activity.audioService.setPlaylist(activity.playlist);
            activity.audioService.syncPlaylist();
            activity.audioService.setLoop(activity.getLoop());
         }

         // Restoring runs after reconciliation, so it works with whichever playlist the activity
         // ended up holding.
         if (activity.pendingSync)
         {
            activity.restoreLastList();
            activity.restorePlaybackState();
         }
      }

      // Runs whether or not a playlist was present.
      activity.updateButtons();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name)
   {
      activity.serviceBound = false;
   }

   PlaybackServiceConnectionV3(Audio66954 activity)
   {
      this.activity = activity;
   }

   private final Audio66954 activity;
}
