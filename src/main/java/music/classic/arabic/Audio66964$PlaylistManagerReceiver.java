/*
 * Applies playlist-manager results to the player screen. A loaded or expanded playlist replaces
 * the activity's playlist, takes the stored repeat and shuffle modes, is synced to the audio
 * service and redrawn. When no saved playlist could be loaded, expansion is started instead. A
 * finished expansion, or an expansion error, clears the refresh spinner. The playlist itself comes
 * from the manager's static current-playlist slot, not from the intent.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio66964$PlaylistManagerReceiver extends BroadcastReceiver
{
  final Audio66964 activity;

  public Audio66964$PlaylistManagerReceiver(Audio66964 audio66964) {
    this.activity = audio66964;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // i records whether the service should be given the new playlist. It drops to 0 when there is
    // no service or the service holds a different playlist, so a non-zero i also means
    // audioService is non-null below.
    int i = 1;
    String str = paramIntent.getAction();
    if ("music.classic.arabic.Audio66964.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(str))
    {
      // This check runs before activity.playlist is replaced, so it compares against the previous
      // playlist. A service playing this screen's old list is switched over; a service playing
      // another list is left alone.
      if ((this.activity.audioService == null) || ((this.activity.audioService.getPlaylist() != null) && (!this.activity.audioService.getPlaylist().matches(this.activity.playlist)))) {
        i = 0;
      }
      // Modes come from preferences first, so the user's stored choice overrides whatever the
      // loaded playlist carried.
      RepeatMode localRepeatMode = this.activity.getRepeatMode();
      PlaylistMode localPlaylistMode = this.activity.getPlaylistMode();
      Playlist localPlaylist = Audio66964_PlaylistManager.getCurrentPlaylist();
      // A null current playlist leaves the screen and the service unchanged.
      if (localPlaylist != null)
      {
        this.activity.playlist = localPlaylist;
        this.activity.playlist.setRepeatMode(localRepeatMode);
        this.activity.playlist.setPlaylistMode(localPlaylistMode);
        Audio66964.syncServicePlaylist(this.activity, this.activity.playlist);
        Audio66964.refreshList(this.activity, this.activity.getListView());
        Audio66964.updateModeIndicators(this.activity);
        // Only the load path asks for a save here; the expanded path below does not call
        // savePlaylist.
        this.activity.savePlaylist();
        if (i != 0)
        {
          this.activity.audioService.setPlaylist(this.activity.playlist);
          this.activity.audioService.updatePlaylist();
        }
        Audio66964 localAudio66964 = this.activity;
        Audio66964.seekBarUpdateEnabled();
        this.activity.updateSeekBar();
        Audio66964 localAudio66964a = this.activity;
        Audio66964.reportMissingSeekBar();
        // When the restored playlist is paused in the service, the time starts blinking just as a
        // Paused broadcast would make it.
        if ((this.activity.audioService != null) && (this.activity.isPlayingPlaylist()) && (this.activity.audioService.getPlayerState() == PlayerState.Paused)) {
          Audio66964.startTimeBlinking(this.activity);
        }
        Audio66964 localAudio66964b = this.activity;
        Audio66964.listRefreshPending();
      }
    }
    else if ("music.classic.arabic.Audio66964.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(str))
    {
      // With no saved playlist to load, the playlist is rebuilt from the track resource arrays.
      this.activity.expandPlaylist();
    }
    else if ("music.classic.arabic.Audio66964.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(str))
    {
      if ((this.activity.audioService == null) || ((this.activity.audioService.getPlaylist() != null) && (!this.activity.audioService.getPlaylist().matches(this.activity.playlist)))) {
        i = 0;
      }
      RepeatMode localRepeatMode = this.activity.getRepeatMode();
      PlaylistMode localPlaylistMode = this.activity.getPlaylistMode();
      Playlist localPlaylist = Audio66964_PlaylistManager.getCurrentPlaylist();
      if (localPlaylist != null)
      {
        this.activity.playlist = localPlaylist;
        this.activity.playlist.setRepeatMode(localRepeatMode);
        this.activity.playlist.setPlaylistMode(localPlaylistMode);
        Audio66964.syncServicePlaylist(this.activity, this.activity.playlist);
        Audio66964.refreshList(this.activity, this.activity.getListView());
        Audio66964.updateModeIndicators(this.activity);
        if (i != 0)
        {
          this.activity.audioService.setPlaylist(this.activity.playlist);
          this.activity.audioService.updatePlaylist();
        }
        Audio66964 localAudio66964 = this.activity;
        Audio66964.listRefreshPending();
      }
      // The spinner is hidden even when no playlist came back, so a refresh that yields nothing
      // does not keep spinning.
      this.activity.hideRefreshProgress();
    }
    else if ((!"music.classic.arabic.Audio66964.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(str)) && ("music.classic.arabic.Audio66964.PlaylistManager.broadcast.ERROR".equals(str)))
    {
      String status = paramIntent.getStringExtra("music.classic.arabic.PlaylistManager.extra.STATUS");
      if (status != null)
      {
        // valueOf throws on a name that is not a PlaylistStatus constant; a missing STATUS extra
        // is skipped by the null check above.
        PlaylistStatus localPlaylistStatus = PlaylistStatus.valueOf(status);
        switch (localPlaylistStatus)
        {
        case ERROR_EXPANDING:
          this.activity.hideRefreshProgress();
          break;
        default:
          break;
        }
      }
    }
  }
}
