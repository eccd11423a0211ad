package music.classic.arabic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service connection implementation for the audio player service.
 *
 *
 */
final class PlayerServiceConnection implements ServiceConnection
{
  final Audio66821 activity;

  PlayerServiceConnection(Audio66821 activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder service)
  {
    // Works only for an in-process binder of type LocalBinder.
    activity.audioService = (AudioService) ((LocalBinder) service).getService();
    activity.serviceConnected = true;
    activity.refreshPlayerState();
    Audio66821.onServiceBound();

    // Reflect a paused service in the player UI
    if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
    {
      activity.showPausedState();
    }

    // Check the state of the service if we have a current playlist.
    if (activity.playlist != null && activity.audioService != null)
    {
      Playlist playlist = activity.audioService.getPlaylist();
      // An empty service playlist counts as none, so the activity's playlist is handed over and
      // started.
      if (playlist == null || playlist.size() == 0)
      {
        // The service has no playlist - hand it the current one
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.startPlayback();
        activity.audioService.setCacheState(activity.updateCacheState());
      }
      else
      {
        // The service has a different playlist - sync the audio player UI
        // with the current state of the audio service playlist.
        if (activity.playlist.differsFrom(playlist))
        {
          activity.playlist = playlist;
          activity.audioService.startPlayback();
          activity.audioService.setCacheState(activity.updateCacheState());
          activity.updateCacheState();
          PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
          if (adapter != null)
          {
            adapter.setPlaylist(playlist);
          }
        }
      }
      activity.updateCacheState();
      // List refreshes wait for a bound service, then happen here.
      if (activity.pendingListRefresh)
      {
        activity.refreshGroups();
        activity.refreshList();
      }
    }
    // Always runs so the controls match the new connection.
    activity.updatePlayerControls();
  }

  @Override
  public void onServiceDisconnected(ComponentName className)
  {
    activity.serviceConnected = false;
  }
}
