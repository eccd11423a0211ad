/*
 * Runs an audio playlist screen: a track list with play, pause, stop, previous and next controls,
 * a seek bar, shuffle and repeat indicators, and per-track context actions for ringtones, sharing,
 * caching and track info. Playback lives in a bound AudioService: the activity pushes its
 * playlist, sends action intents, and learns of changes through three receivers registered in
 * onStart and removed in onStop. The playlist is built directly from resource arrays or, when
 * expandable, loaded and expanded by a manager service that replies by broadcast. Shuffle and
 * repeat choices are kept in shared preferences.
 */
package music.classic.arabic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

public class Audio66964
extends SherlockListActivity
implements View.OnClickListener
{
  private static boolean isFirstLaunch = true;
  private static HomeUpHelper themeHelper = new HomeUpHelper();
  /**
   * -1 means the theme is not yet resolved; onCreate fetches it once and keeps it for later calls.
   */
  int themeId = -1;
  /**
   * The playlist this screen shows. isPlayingPlaylist compares it with the service's to decide
   * whether playback belongs to this screen. It stays null until it is built or the manager
   * reports a load.
   */
  Playlist playlist;
  private PlayerType playerType = PlayerType.STREAM;
  private Toast statusToast = null;
  private View trackInfoView;
  /**
   * Starts null and is set to null again in onDestroy, so code that may run earlier or later
   * checks it first.
   */
  AudioService audioService;
  AudioCacheService audioCacheService;
  boolean cacheServiceConnected;
  /**
   * serviceConnected and serviceBindRequested together keep onStart and playTrack from binding
   * twice; onStop resets both after unbinding.
   */
  boolean serviceConnected = false;
  private boolean serviceBindRequested = false;
  boolean playerStateChanged = false;
  /**
   * These switches gate which context-menu entries are added and acted on; each starts enabled.
   */
  private boolean ringtoneEnabled = true;
  private boolean notificationEnabled = true;
  private boolean alarmEnabled = true;
  private boolean shareMenuEnabled = true;
  private boolean shareActionEnabled = true;
  Runnable seekUpdater = new SeekUpdater(this);
  private ServiceConnection audioServiceConnection = new AudioServiceConnection(this);
  private ServiceConnection audioCacheServiceConnection = new AudioCacheServiceConnection(this);
  private Audio66964$AudioServiceReceiver audioServiceReceiver;
  private Audio66964$PlaylistManagerReceiver playlistManagerReceiver;
  private Audio66964$SetRingtoneReceiver setRingtoneReceiver;
  /**
   * Drives the blinking of the current-time text while paused; startTimeBlinking starts it and
   * stopTimeBlinking stops it.
   */
  ProgressHelper progressBarHelper = new ProgressHelper(new ProgressCallback(this));
  private ImageButton playButton;
  private ImageButton pauseButton;

  private final Handler handler = new Handler();

  /**
   * True when the track list goes through the playlist manager instead of being built from
   * resources. The value survives recreation through the saved bundle.
   */
  private boolean playlistExpandable;
  /**
   * When set, the next refreshListAdapter may start track 0 and then clears the flag.
   */
  boolean needsListRefresh;
  private int displayRotation = -1;
  /**
   * Set in onRetainNonConfigurationInstance and cleared in onPause.
   */
  private boolean retainingInstance;
  /**
   * Stays null until the options menu is created, and stays null when no refresh action is needed.
   */
  private MenuItem refreshMenuItem;
  /**
   * Remembers a spinner request made before the refresh item existed; onCreateOptionsMenu applies
   * it once the item is found.
   */
  private boolean showProgressOnRefresh;
  /**
   * Whether the options menu keeps its refresh item. It is set when the playlist is expandable and
   * restored from the bundle.
   */
  private boolean needsRefreshAction;
  boolean showingTrackInfo;
  /**
   * Added to list positions to turn them into playlist indexes. It stays at its initial 0, so
   * positions and indexes coincide.
   */
  private int listOffset = 0;
  private ImageView backgroundImage;
  /* Track info */
  private PendingTask pendingTask;
  /**
   * The track-info lookup state: the running task, the item being looked up and the fetched fields
   * below. All of it is written in onSaveInstanceState, so the info dialog survives recreation.
   */
  TrackInfoTask infoTask;
  AudioItem pendingTrackInfoItem;
  String trackInfoTitle;
  String trackInfoAlbum;
  String trackInfoArtist;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoDescription;
  /**
   * Scroll offset of the info dialog's scroll view; onSaveInstanceState records it while the
   * dialog is showing, and onCreate restores it.
   */
  int trackInfoScrollY;
  PlaylistLoader pendingLoader;
  /**
   * The last text passed to setTrackTitle. It is saved in the bundle, and the receivers compare it
   * with the no-track string.
   */
  String statusText;
  /**
   * List scroll state captured in onSaveInstanceState and applied once in onResume.
   */
  private Parcelable listState;
  /**
   * Looked up again by updateSeekBar and nulled in onStop, since the view can change after a
   * restart.
   */
  SeekBar seekBar;
  TextView timeCurrentView;
  private TextView timeTotalView;
  private TextView trackTitleView;

  static String formatTime(int paramInt)
  {
    return TimeFormatter.format(paramInt);
  }

  /**
   * Formats an item as its title, then the non-empty artist, album and year in parentheses
   * separated by commas, then the URI if the item asks for it. For example, title "Nocturne" with
   * no artist, album "Live" and year "1999" gives "Nocturne (Live, 1999)". Without a title the URI
   * alone is used, and a null item gives an empty string. The result is inserted into the
   * listening_to resource string.
   */
  private String buildNowPlayingText(AudioItem paramAudioItem)
  {
    String str1;
    if (paramAudioItem != null)
    {
      str1 = paramAudioItem.getTitle();
      if ((str1 != null) && (str1.length() > 0))
      {
        String str2 = paramAudioItem.getArtist();
        String str3 = paramAudioItem.getAlbum();
        String str4 = paramAudioItem.getYear();
        boolean bool1 = (str2 != null) && (str2.length() > 0);
        boolean bool2 = (str3 != null) && (str3.length() > 0);
        boolean bool3 = (str4 != null) && (str4.length() > 0);
        // Parentheses appear only when at least one of artist, album and year is non-empty.
        if ((bool1) || (bool2) || (bool3))
        {
          String str5 = str1 + " (";
          if (bool1)
          {
            str5 = str5 + str2;
            if (bool2) {
              str5 = str5 + ", " + str3;
            }
            if (bool3) {
              str5 = str5 + ", " + str4;
            }
          }
          else if (bool2)
          {
            str5 = str5 + str3;
            if (bool3) {
              str5 = str5 + ", " + str4;
            }
          }
          else if (bool3)
          {
            str5 = str5 + str4;
          }
          str1 = str5 + ")";
        }
        if (paramAudioItem.shouldShowUri())
        {
          // In this branch str1 starts with a non-empty title, so the separating space is always
          // added.
          if (str1.length() > 0) {
            str1 = str1 + " ";
          }
          str1 = str1 + paramAudioItem.getUri();
        }
      }
      else
      {
        // With no title the URI stands alone; artist, album and year are not consulted.
        String str2 = paramAudioItem.getUri();
        if ((str2 != null) && (str2.length() > 0)) {
          str1 = paramAudioItem.getUri();
        } else {
          str1 = "";
        }
      }
    }
    else
    {
      str1 = "";
    }
    return getString(R.string.listening_to, str1);
  }

  /**
   * paramInt1 is a playlist index and paramInt2 a type code that getRingtoneTypeName maps as 1
   * ringtone, 2 notification and 4 alarm. Checks run in order: external storage mounted, playlist
   * present, index valid, track not a live stream, and for type 1 a device with a phone radio. The
   * first check that fails shows a long toast and stops. When all pass, SetRingtoneService gets
   * the item, the playlist folder and the type.
   */
  private void setAsRingtone(int paramInt1, int paramInt2)
  {
    // "mounted" is the state Environment reports when external storage is available.
    if ("mounted".equals(Environment.getExternalStorageState()))
    {
      if (this.playlist != null)
      {
        AudioItem localAudioItem;
        if (this.playlist.isValidIndex(paramInt1)) {
          localAudioItem = this.playlist.getItem(paramInt1);
        } else {
          localAudioItem = null;
        }
        if (localAudioItem != null)
        {
          if (localAudioItem.getTrackType().isLiveStream())
          {
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(paramInt2)), 1).show();
          }
          else if ((!isGsmPhone()) && (paramInt2 == 1))
          {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, 1).show();
          }
          else
          {
            Intent localIntent = new Intent(this, SetRingtoneService.class);
            localIntent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_ITEM", localAudioItem);
            localIntent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
            localIntent.putExtra("music.classic.arabic.SetRingtoneService.RINGTONE_TYPE", paramInt2);
            startService(localIntent);
          }
        }
        else
        {
          Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
        }
      }
      else
      {
        Toast.makeText(this, R.string.error_no_playlist, 1).show();
      }
    }
    else
    {
      Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(paramInt2)), 1).show();
    }
  }

  /**
   * Asks the playlist manager service to load the saved JSON playlist file no older than paramLong
   * milliseconds. The playlist-manager receiver handles the replies, PLAYLIST_LOADED or
   * PLAYLIST_NOT_LOADED.
   */
  private void loadPlaylist(long paramLong)
  {
    Intent localIntent = new Intent("music.classic.arabic.Audio66964.PlaylistManager.action.LOAD", null, this, Audio66964_PlaylistManager.class);
    localIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66964_playlist.json");
    localIntent.putExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", paramLong);
    startService(localIntent);
  }

  /**
   * Binds the current playlist to the list. The first call creates a PlaylistAdapter and later
   * calls swap the playlist into it. It then restores the scroll position that
   * savePlaybackPosition wrote and, when a list refresh was requested, may start track 0. A null
   * list view skips all of this.
   */
  private void refreshListAdapter(ListView paramListView)
  {
    if (paramListView != null)
    {
      if (getListAdapter() == null)
      {
        setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio66964));
      }
      else
      {
        PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter)getListAdapter();
        if (localPlaylistAdapter != null) {
          localPlaylistAdapter.setPlaylist(this.playlist);
        }
      }
      SharedPreferences localSharedPreferences = getPreferences(0);
      if (localSharedPreferences != null)
      {
        // listIndex and listTop come from savePlaybackPosition; both default to 0, the top of the
        // list.
        int j = localSharedPreferences.getInt("listIndex", 0);
        int k = localSharedPreferences.getInt("listTop", 0);
        getListView().setSelectionFromTop(j, k);
      }
      // Playback restarts at track 0 only when the service is idle, or holds a track and its
      // playlist differs from this one. The flag is cleared either way, so each request is acted
      // on once.
      if ((this.needsListRefresh) && (this.playlist != null) && (this.audioService != null))
      {
        boolean bool = this.playlist.matches(this.audioService.getPlaylist());
        if ((this.audioService.isIdle()) || ((this.audioService.hasTrack()) && (!bool))) {
          playTrack(0);
        }
        this.needsListRefresh = false;
      }
    }
  }

  /**
   * Reuses one short toast and changes its text, instead of creating a toast per message; null or
   * empty text shows nothing.
   */
  private void showToast(String paramString)
  {
    if ((paramString != null) && (paramString.length() > 0))
    {
      if (this.statusToast == null) {
        this.statusToast = Toast.makeText(this, "", 0);
      }
      if (this.statusToast != null)
      {
        this.statusToast.setText(paramString);
        this.statusToast.show();
      }
    }
  }

  static void refreshList(Audio66964 paramAudio66964, ListView paramListView)
  {
    paramAudio66964.refreshListAdapter(paramListView);
  }

  /**
   * Only SHUFFLE shows the shuffle-on icon; SEQUENTIAL and any other mode show the off icon. A
   * missing indicator view is skipped.
   */
  private void updateShuffleIndicator(PlaylistMode paramPlaylistMode)
  {
    ImageView localImageView = (ImageView)findViewById(R.id.indicator_shuffle);
    if (localImageView != null) {
      switch (paramPlaylistMode)
      {
      case SEQUENTIAL:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
        break;
      case SHUFFLE:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
        break;
      default:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
        break;
      }
    }
  }

  /**
   * Applies the shuffle mode to the local playlist and to the service's playlist, refreshes the
   * icon, stores the mode under PLAYLIST_MODE and toasts paramString if it is given. Switching to
   * SEQUENTIAL only changes the mode; the playlists are not reordered here.
   */
  private void setShuffleMode(PlaylistMode paramPlaylistMode, String paramString)
  {
    if (this.playlist != null)
    {
      this.playlist.setPlaylistMode(paramPlaylistMode);
      if (paramPlaylistMode == PlaylistMode.SHUFFLE) {
        this.playlist.shuffle();
      }
    }
    Playlist localPlaylist;
    if (this.audioService != null) {
      localPlaylist = this.audioService.getPlaylist();
    } else {
      localPlaylist = null;
    }
    if (localPlaylist != null)
    {
      localPlaylist.setPlaylistMode(paramPlaylistMode);
      // The service's playlist is shuffled only for SHUFFLE, and only when its order differs from
      // the local playlist's order after the shuffle above. With no local playlist it is shuffled
      // whenever the mode is SHUFFLE.
      if ((paramPlaylistMode == PlaylistMode.SHUFFLE) && (this.playlist != null ? !localPlaylist.hasSameOrder(this.playlist) : true)) {
        localPlaylist.shuffle();
      }
    }
    updateShuffleIndicator(paramPlaylistMode);
    // getPlaylistMode and getRepeatMode read this preferences file back. commit writes
    // synchronously, so the next read already sees the new value.
    SharedPreferences localSharedPreferences = getSharedPreferences("music.classic.arabic.AudioActivity", 0);
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putString("PLAYLIST_MODE", paramPlaylistMode.name());
        localEditor.commit();
      }
    }
    // The options menu passes null here, so its mode changes are silent.
    if ((paramString != null) && (paramString.length() > 0)) {
      showToast(paramString);
    }
  }

  /**
   * Maps OFF, ONE_TRACK and ALL_TRACKS to their icons; any other mode falls back to the off icon.
   */
  private void updateRepeatIndicator(RepeatMode paramRepeatMode)
  {
    ImageView localImageView = (ImageView)findViewById(R.id.indicator_repeat);
    if (localImageView != null) {
      switch (paramRepeatMode)
      {
      case OFF:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
        break;
      case ONE_TRACK:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
        break;
      case ALL_TRACKS:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
        break;
      default:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
        break;
      }
    }
  }

  /**
   * Sets the repeat mode on the service and on the local playlist separately, each only if
   * present. It then updates the icon, stores the mode under REPEAT_MODE and toasts paramString
   * when it is non-empty.
   */
  private void setRepeatMode(RepeatMode paramRepeatMode, String paramString)
  {
    if (this.audioService != null) {
      this.audioService.setRepeatMode(paramRepeatMode);
    }
    if (this.playlist != null) {
      this.playlist.setRepeatMode(paramRepeatMode);
    }
    updateRepeatIndicator(paramRepeatMode);
    SharedPreferences localSharedPreferences = getSharedPreferences("music.classic.arabic.AudioActivity", 0);
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putString("REPEAT_MODE", paramRepeatMode.name());
        localEditor.commit();
      }
    }
    if ((paramString != null) && (paramString.length() > 0)) {
      showToast(paramString);
    }
  }

  private void updatePlayPauseButtons(boolean paramBoolean)
  {
    int i;
    // The pause button shows only when paramBoolean is true and the service is playing this
    // screen's playlist. In every other case play is VISIBLE (0) and pause is GONE (8). Both
    // buttons are looked up once and cached.
    if ((paramBoolean) && (isPlayingPlaylist())) {
      i = 1;
    } else {
      i = 0;
    }
    if (this.playButton == null) {
      this.playButton = ((ImageButton)findViewById(R.id.play));
    }
    if (this.playButton != null)
    {
      if (i != 0) {
        this.playButton.setVisibility(8);
      } else {
        this.playButton.setVisibility(0);
      }
    }
    if (this.pauseButton == null) {
      this.pauseButton = ((ImageButton)findViewById(R.id.pause));
    }
    if (this.pauseButton != null)
    {
      if (i != 0) {
        this.pauseButton.setVisibility(0);
      } else {
        this.pauseButton.setVisibility(8);
      }
    }
  }

  /**
   * Returns true and changes no state.
   */
  static boolean seekBarUpdateEnabled()
  {
    return true;
  }

  /**
   * True only when the cache service is set, the URI is non-empty and a file exists at the path
   * the cache service gives for that URI.
   */
  static boolean isTrackCached(Audio66964 paramAudio66964, String paramString)
  {
    return (paramAudio66964.audioCacheService != null) && (paramString != null) && (paramString.length() > 0)
        && (new File(paramAudio66964.audioCacheService.getCachedFilePath(paramString)).exists());
  }

  /**
   * Makes paramInt the playlist's current index. When the adapter has an item there and the
   * service is set, it pushes the playlist to the service and starts the play action with that
   * index. The list adapter must already be set, because the item lookup goes through it. Without
   * a connection the service is also bound; with one, the seek bar is refreshed right away.
   */
  private void playTrack(int paramInt)
  {
    if (this.playlist != null) {
      this.playlist.setCurrentIndex(paramInt);
    }
    if (((AudioItem)getListAdapter().getItem(paramInt) != null) && (this.audioService != null))
    {
      this.audioService.setPlaylist(this.playlist);
      this.audioService.updatePlaylist();
      this.audioService.setContinuePlaying(false);
      Intent localIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
      localIntent.putExtra("music.classic.arabic.extra.TRACK_INDEX", paramInt);
      startService(localIntent);
      // Dropping the cached title view makes the next updateSeekBar call setTrackTitle with the
      // service's now-playing text, which it does only while trackTitleView is null.
      this.trackTitleView = null;
      if (!this.serviceConnected)
      {
        // serviceBindRequested stops onStart from binding again while this bind is pending.
        this.serviceBindRequested = true;
        bindService(localIntent, this.audioServiceConnection, 1);
      }
      else
      {
        updateSeekBar();
      }
    }
  }

  private void setTotalTimeText(String paramString)
  {
    // The view is looked up on first use and cached; the text is dropped if the layout has no such
    // view.
    if (this.timeTotalView == null) {
      this.timeTotalView = ((TextView)findViewById(R.id.time_total));
    }
    if (this.timeTotalView != null) {
      this.timeTotalView.setText(paramString);
    }
  }

  // Hands the reloaded playlist to the service, keeping the service's current track where possible.
  static void syncServicePlaylist(Audio66964 paramAudio66964, Playlist paramPlaylist)
  {
    // Without a service or a playlist nothing happens. When the service holds no playlist yet, the
    // new one is handed over directly, with no index or state copied.
    if ((paramAudio66964.audioService != null) && (paramPlaylist != null))
    {
      Playlist localPlaylist = paramAudio66964.audioService.getPlaylist();
      if (localPlaylist != null)
      {
        Playlist.initialize();
        // If the service already holds exactly the activity's playlist, no index search is needed;
        // only the player state is copied.
        if (!localPlaylist.isIdentical((Object)paramAudio66964.playlist))
        {
          // A service playing an unrelated playlist is left untouched, because the method returns
          // before setPlaylist.
          if (!localPlaylist.matches(paramPlaylist)) {
            return;
          }
          int j = localPlaylist.getCurrentIndex();
          // The service's index is reused while it still points at the track the service is
          // playing. Otherwise the playing item is searched for in the new playlist, first as an
          // item and then by URI. For example, if service index 2 holds track A while B plays, and
          // B sits at 5 in the new list, the new current index becomes 5.
          if ((j == -1) || (!AudioItem.sameTrack(localPlaylist.getItem(j), paramAudio66964.audioService.getCurrentItem())))
          {
            AudioItem localAudioItem = paramAudio66964.audioService.getCurrentItem();
            if (localAudioItem != null)
            {
              j = paramPlaylist.indexOf(localAudioItem);
              if (j == -1) {
                j = paramPlaylist.indexOfUri(localAudioItem.getUri());
              }
            }
            else
            {
              j = -1;
            }
          }
          // If both searches return -1, the new playlist keeps the index it already had.
          if (paramPlaylist.isValidIndex(j)) {
            paramPlaylist.setCurrentIndex(j);
          }
        }
        // The new playlist takes over the service's current player state.
        paramPlaylist.setPlayerState(paramAudio66964.audioService.getPlayerState());
      }
      paramAudio66964.audioService.setPlaylist(paramPlaylist);
      paramAudio66964.audioService.updatePlaylist();
    }
  }

  static void showPlaying(Audio66964 paramAudio66964, boolean paramBoolean)
  {
    paramAudio66964.updatePlayPauseButtons(paramBoolean);
  }

  /**
   * Returns false and changes no state.
   */
  static boolean reportMissingSeekBar()
  {
    return false;
  }

  /**
   * Maps a type code to the display name used in toasts: 1 ringtone, 2 notification sound, 4 alarm
   * sound. Any other code throws IllegalArgumentException. The context menu only passes these
   * three codes.
   */
  private String getRingtoneTypeName(int paramInt)
  {
    String str;
    switch (paramInt)
    {
    case 1:
      str = getString(R.string.ringtone);
      break;
    case 2:
      str = getString(R.string.notification_sound);
      break;
    case 4:
      str = getString(R.string.alarm_sound);
      break;
    default:
      throw new IllegalArgumentException("Invalid type: " + paramInt);
    }
    return str;
  }

  private void setCurrentTimeText(String paramString)
  {
    // The view is looked up on first use and cached; the text is dropped if the layout has no such
    // view.
    if (this.timeCurrentView == null) {
      this.timeCurrentView = ((TextView)findViewById(R.id.time_current));
    }
    if (this.timeCurrentView != null) {
      this.timeCurrentView.setText(paramString);
    }
  }

  /**
   * Returns true and changes no state.
   */
  static boolean nowPlayingTextEnabled()
  {
    return true;
  }

  /**
   * Clears the pending track-info item and returns the cleared value. The other clear and reset
   * helpers below follow the same form for their own field.
   */
  static AudioItem clearPendingTrackInfoItem(Audio66964 paramAudio66964)
  {
    paramAudio66964.pendingTrackInfoItem = null;
    return null;
  }

  final void setTrackTitle(String paramString)
  {
    // statusText is stored before the view check, so the text is kept for the bundle even when the
    // title view does not exist yet.
    this.statusText = paramString;
    if (this.trackTitleView == null) {
      this.trackTitleView = ((TextView)findViewById(R.id.track_title));
    }
    if (this.trackTitleView != null) {
      this.trackTitleView.setText(paramString);
    }
  }

  /**
   * Returns false and changes no state.
   */
  static boolean listRefreshPending()
  {
    return false;
  }

  static int resetTrackInfoScrollY(Audio66964 paramAudio66964)
  {
    paramAudio66964.trackInfoScrollY = 0;
    return 0;
  }

  /**
   * Builds a playlist with the folder and the stored modes but without track resources, and
   * publishes it as the manager's current playlist. It then asks the manager to fill it from the
   * four resource arrays and to save it afterwards to the JSON file that loadPlaylist reads, and
   * shows the refresh spinner. The PLAYLIST_EXPANDED or ERROR broadcast later hides the spinner.
   * If the builder returns null, a toast is shown and the list is rebound to the existing
   * playlist.
   */
  final void expandPlaylist()
  {
    Intent localIntent = new Intent("music.classic.arabic.Audio66964.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio66964_PlaylistManager.class);
    Playlist localPlaylist = new PlaylistBuilder(this).setFolder("Audio66964/playlist_483263_499528_66964").setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwnerClassName(getClass().getName()).build();
    if (localPlaylist != null)
    {
      Audio66964_PlaylistManager.setCurrentPlaylist(localPlaylist);
      localIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", R.array.Audio66964_track_files);
      localIntent.putExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio66964_track_titles);
      localIntent.putExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio66964_track_descriptions);
      localIntent.putExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio66964_track_types);
      localIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66964_playlist.json");
      localIntent.putExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(localIntent);
      showRefreshProgress();
      return;
    }
    Toast.makeText(this, R.string.unable_to_expand_playlist, 1).show();
    refreshListAdapter(getListView());
  }

  static TrackInfoTask clearInfoTask(Audio66964 paramAudio66964)
  {
    paramAudio66964.infoTask = null;
    return null;
  }

  /**
   * The stored preference wins and defaults to OFF when none is stored; a stored name that is not
   * a RepeatMode constant makes valueOf throw. The playlist, service and OFF fallbacks below run
   * only when getSharedPreferences returns null.
   */
  final RepeatMode getRepeatMode()
  {
    RepeatMode localRepeatMode = null;
    SharedPreferences localSharedPreferences = getSharedPreferences("music.classic.arabic.AudioActivity", 0);
    if (localSharedPreferences != null) {
      localRepeatMode = RepeatMode.valueOf(localSharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
    }
    if (localRepeatMode == null) {
      if (this.playlist != null) {
        localRepeatMode = this.playlist.getRepeatMode();
      } else if (this.audioService != null) {
        localRepeatMode = this.audioService.getRepeatMode();
      } else {
        localRepeatMode = RepeatMode.OFF;
      }
    }
    return localRepeatMode;
  }

  /**
   * Works like getRepeatMode: the stored PLAYLIST_MODE wins with SEQUENTIAL as the default, and
   * the other fallbacks run only when the preferences object is null.
   */
  final PlaylistMode getPlaylistMode()
  {
    PlaylistMode localPlaylistMode = null;
    SharedPreferences localSharedPreferences = getSharedPreferences("music.classic.arabic.AudioActivity", 0);
    if (localSharedPreferences != null) {
      localPlaylistMode = PlaylistMode.valueOf(localSharedPreferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
    }
    if (localPlaylistMode == null) {
      if (this.playlist != null) {
        localPlaylistMode = this.playlist.getPlaylistMode();
      } else if (this.audioService != null) {
        localPlaylistMode = this.audioService.getPlaylistMode();
      } else {
        localPlaylistMode = PlaylistMode.SEQUENTIAL;
      }
    }
    return localPlaylistMode;
  }

  /**
   * Records the list's scroll position as the first visible row and that row's top offset in
   * pixels, or 0 when the list has no children. It also records the playlist's player state name
   * and current index, all in this activity's private preferences. refreshListAdapter reads
   * listIndex and listTop back.
   */
  private void savePlaybackPosition()
  {
    int i = getListView().getFirstVisiblePosition();
    View localView = getListView().getChildAt(0);
    int j;
    if (localView == null) {
      j = 0;
    } else {
      j = localView.getTop();
    }
    SharedPreferences localSharedPreferences = getPreferences(0);
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putInt("listIndex", i);
        localEditor.putInt("listTop", j);
        if (this.playlist != null)
        {
          localEditor.putString("playerState", this.playlist.getPlayerState().name());
          localEditor.putInt("currentTrack", this.playlist.getCurrentIndex());
        }
        localEditor.commit();
      }
    }
  }

  static void showCurrentTime(Audio66964 paramAudio66964, String paramString)
  {
    paramAudio66964.setCurrentTimeText(paramString);
  }

  /**
   * True when the service is set, this screen has a playlist and that playlist matches the
   * service's. The receivers and the controls use it to tell whether playback belongs to this
   * screen.
   */
  final boolean isPlayingPlaylist()
  {
    return (this.audioService != null) && (this.playlist != null) && (this.playlist.matches(this.audioService.getPlaylist()));
  }

  static void stopTimeBlinking(Audio66964 paramAudio66964)
  {
    // Does nothing until the time view has been looked up. After stopping the blink it sets the
    // view VISIBLE (0), so the time is shown.
    if ((paramAudio66964.progressBarHelper != null) && (paramAudio66964.timeCurrentView != null))
    {
      paramAudio66964.progressBarHelper.stop();
      paramAudio66964.timeCurrentView.setVisibility(0);
    }
  }

  /**
   * True when TelephonyManager is unavailable or reports any phone type other than 0
   * (PHONE_TYPE_NONE), so CDMA and SIP devices count as well.
   */
  private boolean isGsmPhone()
  {
    TelephonyManager localTelephonyManager = (TelephonyManager)getSystemService("phone");
    return (localTelephonyManager == null) || (localTelephonyManager.getPhoneType() != 0);
  }

  /**
   * Builds a plain-text ACTION_SEND intent that describes what is playing. A track loaded in the
   * service uses the service's now-playing text, skipped when it equals the no-track placeholder,
   * plus the URI if the item shows it. Otherwise the local playlist's current item is formatted by
   * buildNowPlayingText. An empty result falls back to listening_to with the app name.
   */
  private Intent createShareIntent()
  {
    String str1 = "";
    if ((this.audioService != null) && (this.audioService.isTrackLoaded()))
    {
      String str3 = this.audioService.getNowPlayingText();
      if ((str3 != null) && (str3.length() > 0) && (!str3.equals(getString(R.string.no_track)))) {
        str1 = getString(R.string.listening_to, str3);
      }
      AudioItem localAudioItem = this.audioService.getCurrentItem();
      if ((localAudioItem != null) && (localAudioItem.shouldShowUri()))
      {
        if (str1.length() > 0) {
          str1 = str1 + " ";
        }
        str1 = str1 + localAudioItem.getUri();
      }
    }
    else if ((this.playlist != null) && (this.playlist.getCurrentIndex() != -1))
    {
      str1 = buildNowPlayingText(this.playlist.getCurrentItem());
    }
    String str2 = str1.length() == 0 ? getString(R.string.listening_to, ActivityHelper.getAppName(this, this.themeId)) : str1;
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.setType("text/plain");
    localIntent.putExtra("android.intent.extra.TEXT", str2);
    return localIntent;
  }

  private void showRefreshProgress()
  {
    // Once the refresh item exists, the spinner replaces it at once. Before that,
    // showProgressOnRefresh records the request, and onCreateOptionsMenu applies it when the item
    // is created.
    if (this.refreshMenuItem != null)
    {
      this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
      this.showProgressOnRefresh = false;
      return;
    }
    this.showProgressOnRefresh = true;
  }

  static void resetSeekBar(Audio66964 paramAudio66964)
  {
    // The seek bar is looked up if it is missing; the current time is set to 0:00 even when there
    // is no seek bar.
    if (paramAudio66964.seekBar == null) {
      paramAudio66964.seekBar = ((SeekBar)paramAudio66964.findViewById(R.id.seekbar));
    }
    if (paramAudio66964.seekBar != null) {
      paramAudio66964.seekBar.setProgress(0);
    }
    paramAudio66964.setCurrentTimeText("0:00");
  }

  final void hideRefreshProgress()
  {
    if (this.refreshMenuItem != null) {
      this.refreshMenuItem.setActionView(null);
    }
    // The deferred flag is also cleared, so a later menu creation does not bring back a spinner
    // for a finished refresh.
    this.showProgressOnRefresh = false;
  }

  /**
   * Looks up the seek bar again and enables it only while the service plays this screen's
   * playlist. For a loaded track it sets the maximum to the duration, shows position and duration
   * as text, and keeps the play and pause buttons in step with the service. When the service is
   * absent or plays another playlist, the bar is disabled so it cannot seek that playback.
   */
  final void updateSeekBar()
  {
    this.seekBar = ((SeekBar)findViewById(R.id.seekbar));
    if (this.seekBar != null)
    {
      if ((this.audioService != null) && (isPlayingPlaylist()))
      {
        this.seekBar.setEnabled(true);
        if (this.audioService.isTrackLoaded())
        {
          this.seekBar.setMax(this.audioService.getDuration());
          // The title is filled from the service only when the cached title view is null, as it is
          // after playTrack or onStop.
          if (this.trackTitleView == null) {
            setTrackTitle(this.audioService.getNowPlayingText());
          }
          int i = this.audioService.getPosition();
          // A -1 position or duration is shown as 0:00.
          if (i != -1)
          {
            this.seekBar.setProgress(i);
            setCurrentTimeText(TimeFormatter.format(i));
          }
          else
          {
            this.seekBar.setProgress(0);
            setCurrentTimeText("0:00");
          }
          int j = this.audioService.getDuration();
          if (j != -1) {
            setTotalTimeText(TimeFormatter.format(j));
          } else {
            setTotalTimeText("0:00");
          }
          // The updater is posted one second ahead only while the service is playing, so a paused
          // track leaves the bar still.
          if (this.audioService.isPlaying()) {
            this.seekBar.postDelayed(this.seekUpdater, 1000L);
          }
        }
        else
        {
          this.seekBar.setProgress(0);
        }
        // A new SeekChangeListener is attached on every call, replacing the previous one.
        this.seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));
        updatePlayPauseButtons(this.audioService.isPlaying());
      }
      else
      {
        this.seekBar.setEnabled(false);
      }
    }
  }

  /**
   * Publishes the current playlist, which may be null, as the manager's current playlist. It then
   * starts a SAVE with the same file name that loadPlaylist and expandPlaylist use.
   */
  final void savePlaylist()
  {
    Intent localIntent = new Intent("music.classic.arabic.Audio66964.PlaylistManager.action.SAVE", null, this, Audio66964_PlaylistManager.class);
    localIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66964_playlist.json");
    Audio66964_PlaylistManager.setCurrentPlaylist(this.playlist);
    startService(localIntent);
  }

  static void startTimeBlinking(Audio66964 paramAudio66964)
  {
    if (paramAudio66964.progressBarHelper != null) {
      paramAudio66964.progressBarHelper.start();
    }
  }

  /**
   * Both icons follow the modes read from preferences, not the playlist's own fields.
   */
  static void updateModeIndicators(Audio66964 paramAudio66964)
  {
    paramAudio66964.updateShuffleIndicator(paramAudio66964.getPlaylistMode());
    paramAudio66964.updateRepeatIndicator(paramAudio66964.getRepeatMode());
  }

  static void playFirstTrack(Audio66964 paramAudio66964)
  {
    paramAudio66964.playTrack(0);
  }

  static boolean clearNeedsListRefresh(Audio66964 paramAudio66964)
  {
    paramAudio66964.needsListRefresh = false;
    return false;
  }

  static PlaylistLoader clearPendingLoader(Audio66964 paramAudio66964)
  {
    paramAudio66964.pendingLoader = null;
    return null;
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  @Override
  public void onBackPressed()
  {
    // The tracker is notified before super, which finishes the activity by default.
    ActivityTracker.activityBackPressed(this);
    super.onBackPressed();
  }

  /**
   * Handles the transport buttons and the two mode boxes by view id; a null view or an unknown id
   * is ignored.
   */
  @Override
  public void onClick(View paramView)
  {
    if (paramView == null) {
      return;
    }
    int i = paramView.getId();
    if (i == R.id.play)
    {
      if (this.audioService != null)
      {
        // Play first pushes this screen's playlist to the service, then plays from this playlist's
        // current index, or from 0 when there is no playlist.
        this.audioService.setPlaylist(this.playlist);
        this.audioService.updatePlaylist();
        Intent localIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
        localIntent.putExtra("music.classic.arabic.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
        localIntent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
        startService(localIntent);
      }
    }
    else if (i == R.id.pause)
    {
      if (this.audioService != null) {
        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
      }
    }
    else if (i == R.id.stop)
    {
      if (this.audioService != null) {
        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
      }
    }
    else if (i == R.id.prev)
    {
      // Previous and next go through the service when it plays this playlist. Otherwise they only
      // move the local playlist's cursor and redraw the rows, without starting playback.
      if (isPlayingPlaylist())
      {
        startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
      }
      else if (this.playlist != null)
      {
        this.playlist.movePrevious();
        BaseAdapter localBaseAdapter = (BaseAdapter)getListAdapter();
        if (localBaseAdapter != null) {
          localBaseAdapter.notifyDataSetChanged();
        }
      }
      else
      {
        Toast.makeText(this, R.string.error_no_playlist, 1).show();
      }
    }
    else if (i == R.id.next)
    {
      if (isPlayingPlaylist())
      {
        startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
      }
      else if (this.playlist != null)
      {
        this.playlist.moveNext(AdvanceReason.MANUAL);
        BaseAdapter localBaseAdapter = (BaseAdapter)getListAdapter();
        if (localBaseAdapter != null) {
          localBaseAdapter.notifyDataSetChanged();
        }
      }
      else
      {
        Toast.makeText(this, R.string.error_no_playlist, 1).show();
      }
    }
    else if (i == R.id.indicator_shuffle_box)
    {
      // The stored mode counts as the current mode: SEQUENTIAL switches to SHUFFLE and any other
      // mode switches to SEQUENTIAL, each with a toast.
      if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
        setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
      } else {
        setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
      }
    }
    else if (i == R.id.indicator_repeat_box)
    {
      // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast naming the new
      // mode.
      RepeatMode localRepeatMode = getRepeatMode();
      switch (localRepeatMode)
      {
      case OFF:
        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
        break;
      case ONE_TRACK:
        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
        break;
      case ALL_TRACKS:
        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
        break;
      default:
        break;
      }
    }
  }

  /**
   * The item id holds the list position and the group id the action; listOffset turns the position
   * into a playlist index. An item id of -1 or an unknown group goes to the superclass. A handled
   * group returns true even when its guard stopped the action.
   */
  @Override
  public boolean onContextItemSelected(android.view.MenuItem paramMenuItem)
  {
    int itemId = paramMenuItem.getItemId();
    boolean bool;
    if (itemId != -1)
    {
      int i = this.listOffset + itemId;
      switch (paramMenuItem.getGroupId())
      {
      // Groups 1 to 3 set the track as ringtone, notification or alarm sound, each only while its
      // feature switch is on.
      case 1:
        if (this.ringtoneEnabled) {
          setAsRingtone(i, 1);
        }
        break;
      case 2:
        if (this.notificationEnabled) {
          setAsRingtone(i, 2);
        }
        break;
      case 3:
        if (this.alarmEnabled) {
          setAsRingtone(i, 4);
        }
        break;
      // Group 4 shares a text about the chosen track, with the same app-name fallback as
      // createShareIntent. A missing playlist or item shows a toast instead.
      case 4:
        if (this.shareMenuEnabled)
        {
          Intent localIntent;
          if (this.playlist != null)
          {
            AudioItem localAudioItem = this.playlist.getItem(i);
            if (localAudioItem != null)
            {
              String str1 = buildNowPlayingText(localAudioItem);
              String str2 = str1.length() == 0 ? getString(R.string.listening_to, ActivityHelper.getAppName(this, this.themeId)) : str1;
              localIntent = new Intent("android.intent.action.SEND");
              localIntent.setType("text/plain");
              localIntent.putExtra("android.intent.extra.TEXT", str2);
            }
            else
            {
              Toast.makeText(this, R.string.error_could_not_get_selected_item, 1).show();
              localIntent = null;
            }
          }
          else
          {
            Toast.makeText(this, R.string.error_no_playlist, 1).show();
            localIntent = null;
          }
          if (localIntent != null) {
            startActivity(localIntent);
          }
        }
        break;
      // Group 6 stores the item and opens the progress dialog, id 3. onPrepareDialog for that id
      // starts the lookup task.
      case 6:
        if (this.playlist != null)
        {
          AudioItem localAudioItem = this.playlist.getItem(i);
          if (localAudioItem != null)
          {
            localAudioItem.getTrackType().isLiveStream();
            this.pendingTrackInfoItem = localAudioItem;
            showDialog(3);
          }
        }
        break;
      // Groups 11 and 12 download a cacheable track that is not a live stream; they differ only in
      // the last download argument and the AUTOPLAY extra, true for 11 and false for 12. With the
      // cache service set it is called directly; otherwise a DOWNLOAD intent starts it.
      case 11:
        if (this.playlist != null)
        {
          AudioItem localAudioItem = this.playlist.getItem(i);
          if ((localAudioItem != null) && (localAudioItem.isCacheable()) && (!localAudioItem.getTrackType().isLiveStream()))
          {
            if (this.audioCacheService != null)
            {
              this.audioCacheService.download(localAudioItem.getUri(), false, true);
            }
            else
            {
              Intent localIntent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
              localIntent.putExtra("music.classic.arabic.extra.FROM_URI", localAudioItem.getUri());
              localIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", true);
              startService(localIntent);
            }
          }
        }
        break;
      case 12:
        if (this.playlist != null)
        {
          AudioItem localAudioItem = this.playlist.getItem(i);
          if ((localAudioItem != null) && (localAudioItem.isCacheable()) && (!localAudioItem.getTrackType().isLiveStream()))
          {
            if (this.audioCacheService != null)
            {
              this.audioCacheService.download(localAudioItem.getUri(), false, false);
            }
            else
            {
              Intent localIntent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
              localIntent.putExtra("music.classic.arabic.extra.FROM_URI", localAudioItem.getUri());
              localIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", false);
              startService(localIntent);
            }
          }
        }
        break;
      case 13:
        // Group 13 can only cancel through a cache service that is already set; no intent fallback
        // is used.
        if ((this.playlist != null) && (this.audioCacheService != null))
        {
          AudioItem localAudioItem = this.playlist.getItem(i);
          if (localAudioItem != null) {
            this.audioCacheService.cancelDownload(localAudioItem.getUri());
          }
        }
        break;
      // Groups 14 and 15 both play the chosen track.
      case 14:
        playTrack(i);
        break;
      case 15:
        playTrack(i);
        break;
      // Groups 16 and 17 pause or stop, but only when the chosen row is the current track of the
      // playlist the service is playing.
      case 16:
        if ((this.audioService != null) && (this.playlist != null) && (this.playlist.matches(this.audioService.getPlaylist())) && (this.playlist.isCurrentIndex(i)))
        {
          this.audioService.updatePlaylist();
          this.audioService.setContinuePlaying(false);
          startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
        }
        break;
      case 17:
        if ((this.audioService != null) && (this.playlist != null) && (this.playlist.matches(this.audioService.getPlaylist())) && (this.playlist.isCurrentIndex(i)))
        {
          this.audioService.updatePlaylist();
          this.audioService.setContinuePlaying(false);
          startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
        }
        break;
      // Group 18 rewinds a track's saved position to 0. For the service's current track it also
      // resets the service's playback position; for other tracks it needs the cache service. Rows
      // are redrawn only when a position was reset.
      case 18:
        if ((this.audioService != null) && (this.playlist != null))
        {
          boolean changed;
          if ((this.playlist.matches(this.audioService.getPlaylist())) && (this.playlist.isCurrentIndex(i)))
          {
            this.audioService.updatePlaylist();
            this.audioService.setContinuePlaying(false);
            this.audioService.setPlaybackPosition(0);
            if (this.audioCacheService != null) {
              this.audioCacheService.setSavedPosition(this.playlist.getTrackUri(i), 0);
            }
            changed = true;
          }
          else if (this.audioCacheService != null)
          {
            this.audioCacheService.setSavedPosition(this.playlist.getTrackUri(i), 0);
            changed = true;
          }
          else
          {
            changed = false;
          }
          if (changed)
          {
            BaseAdapter localBaseAdapter = (BaseAdapter)getListAdapter();
            if (localBaseAdapter != null) {
              localBaseAdapter.notifyDataSetChanged();
            }
          }
        }
        break;
      // Group 19 deletes the cached copy, directly when the cache service is set and through a
      // DELETE intent otherwise.
      case 19:
        if (this.playlist != null)
        {
          AudioItem localAudioItem = this.playlist.getItem(i);
          if (localAudioItem != null)
          {
            if (this.audioCacheService != null)
            {
              this.audioCacheService.deleteCached(localAudioItem.getUri());
            }
            else
            {
              Intent localIntent = new Intent("music.classic.arabic.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
              localIntent.putExtra("music.classic.arabic.extra.FROM_URI", localAudioItem.getUri());
              startService(localIntent);
            }
          }
        }
        break;
      default:
        return super.onContextItemSelected(paramMenuItem);
      }
      bool = true;
    }
    else
    {
      bool = super.onContextItemSelected(paramMenuItem);
    }
    return bool;
  }

  /**
   * Inflates the layout and the music controls, wires click listeners, applies the theme and
   * background, and restores saved track-info and UI state. It then obtains the playlist: loaded
   * through the manager when expandable, built from the resource arrays otherwise, or left to a
   * manager job that is already running.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.audio_list);
    ViewStub localViewStub = (ViewStub)findViewById(R.id.music_controls);
    if (localViewStub != null)
    {
      localViewStub.setLayoutResource(R.layout.music_controls);
      // -1 is View.NO_ID, so the inflated view keeps the id from its own layout.
      localViewStub.setInflatedId(-1);
      View localView = localViewStub.inflate();
      if (localView == null)
      {
        localViewStub.setVisibility(8);
      }
      else
      {
        TextView localTextView = (TextView)localView.findViewById(R.id.track_title);
        if (localTextView != null) {
          try
          {
            // A colour the parser rejects leaves the layout's default text colour.
            localTextView.setTextColor(ColorParser.parse("#bebebe"));
          }
          catch (IllegalArgumentException localIllegalArgumentException) {}
        }
      }
    }
    if (this.playButton == null) {
      this.playButton = ((ImageButton)findViewById(R.id.play));
    }
    if (this.playButton != null) {
      this.playButton.setOnClickListener(this);
    }
    if (this.pauseButton == null) {
      this.pauseButton = ((ImageButton)findViewById(R.id.pause));
    }
    if (this.pauseButton != null) {
      this.pauseButton.setOnClickListener(this);
    }
    ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
    if (prevButton != null) {
      prevButton.setOnClickListener(this);
    }
    ImageButton nextButton = (ImageButton)findViewById(R.id.next);
    if (nextButton != null) {
      nextButton.setOnClickListener(this);
    }
    View shuffleBox = findViewById(R.id.indicator_shuffle_box);
    if (shuffleBox != null) {
      shuffleBox.setOnClickListener(this);
    }
    View repeatBox = findViewById(R.id.indicator_repeat_box);
    if (repeatBox != null) {
      repeatBox.setOnClickListener(this);
    }
    if (this.themeId == -1) {
      this.themeId = ActivityHelper.getThemeId((Context)this);
    }
    ActionBar localActionBar = getSupportActionBar();
    if (localActionBar != null)
    {
      ActivityHelper.setupActionBar(localActionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
      ActivityHelper.applyTheme(this, localActionBar, this.themeId);
    }
    ListView localListView = getListView();
    registerForContextMenu(localListView);
    this.backgroundImage = ((ImageView)findViewById(R.id.background_image));
    if (this.backgroundImage != null) {
      ImageLoader.loadImage(this.backgroundImage, getResources(), R.drawable.audio66964_background_image);
    }
    boolean bool1;
    if (paramBundle != null)
    {
      // bool1 becomes true when a track-info lookup was pending or the info dialog was open when
      // the activity was recreated.
      this.showingTrackInfo = paramBundle.getBoolean("ShowingTrackInfo");
      this.pendingTrackInfoItem = ((AudioItem)paramBundle.getParcelable("GettingTrackInfo"));
      if (this.pendingTrackInfoItem != null) {
        bool1 = true;
      } else {
        bool1 = this.showingTrackInfo;
      }
      this.trackInfoTitle = paramBundle.getString("TrackInfoTitle");
      this.trackInfoAlbum = paramBundle.getString("TrackInfoAlbum");
      this.trackInfoArtist = paramBundle.getString("TrackInfoArtist");
      this.trackInfoYear = paramBundle.getString("TrackInfoYear");
      this.trackInfoShoutcast = paramBundle.getString("TrackInfoShoutcast");
      this.trackInfoDescription = paramBundle.getString("TrackInfoDescription");
      this.trackInfoScrollY = paramBundle.getInt("TrackInfoScrollY", 0);
      this.statusText = paramBundle.getString("StatusText");
      if (this.statusText != null) {
        setTrackTitle(this.statusText);
      }
      this.showProgressOnRefresh = paramBundle.getBoolean("StartProgressWhenActionReady");
      this.needsRefreshAction = paramBundle.getBoolean("NeedRefreshAction");
      this.playlistExpandable = paramBundle.getBoolean("PlaylistIsExpandable");
    }
    else
    {
      bool1 = false;
    }
    this.needsListRefresh = false;
    // While the manager is already loading or expanding, no new request is sent; its broadcast
    // brings the playlist.
    if (!Audio66964_PlaylistManager.isLoadingOrExpanding(this))
    {
      this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio66964_track_types, R.array.Audio66964_track_files);
      if (this.playlistExpandable)
      {
        this.needsRefreshAction = true;
        // The maximum age is 86,400,000 ms, which is 24 hours, in the normal case, and 0 when the
        // track-info dialog was showing or pending at recreation.
        loadPlaylist((!this.showingTrackInfo) && (!bool1) ? 86400000L : 0L);
      }
      else
      {
        // A playlist that is not expandable is built at once from the four resource arrays, so the
        // list can be bound immediately.
        this.playlist = new PlaylistBuilder(this).setFolder("Audio66964/playlist_483263_499528_66964")
            .setTrackResources(this, R.array.Audio66964_track_files, R.array.Audio66964_track_titles,
                R.array.Audio66964_track_descriptions, R.array.Audio66964_track_types)
            .setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode())
            .setOwnerClassName(getClass().getName()).build();
        refreshListAdapter(localListView);
      }
    }
    else
    {
      // On a fresh start the expandable flag is computed again; after recreation the value
      // restored from the bundle is kept.
      if (paramBundle == null)
      {
        this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio66964_track_types, R.array.Audio66964_track_files);
        this.needsRefreshAction = this.playlistExpandable;
      }
      if (Audio66964_PlaylistManager.isExpanding(this)) {
        showRefreshProgress();
      }
    }
    // 3 is AudioManager.STREAM_MUSIC, so the volume keys change music volume on this screen.
    setVolumeControlStream(3);
    ActivityTracker.attachLayout(this, (LinearLayout)findViewById(R.id.contentLayout));
    ScreenHelper.setup(this);
    Display localDisplay = ((WindowManager)getSystemService("window")).getDefaultDisplay();
    if (localDisplay != null) {
      this.displayRotation = localDisplay.getRotation();
    }
  }

  /**
   * Builds the per-row menu with the raw row position as each item id and the action as the group
   * id, matching how onContextItemSelected decodes them. Rows outside the playlist get no items.
   * The ringtone entry also needs a device with a phone radio.
   */
  @Override
  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
  {
    super.onCreateContextMenu(paramContextMenu, paramView, paramContextMenuInfo);
    AdapterView.AdapterContextMenuInfo localMenuInfo = (AdapterView.AdapterContextMenuInfo)paramContextMenuInfo;
    int i = localMenuInfo.position + this.listOffset;
    if ((this.playlist != null) && (this.playlist.isValidIndex(i)))
    {
      AudioItem localAudioItem = this.playlist.getItem(i);
      if (localAudioItem != null)
      {
        paramContextMenu.setHeaderTitle(localAudioItem.getTitle());
        paramContextMenu.add(6, localMenuInfo.position, 0, R.string.audio_context_menu_track_info);
      }
      else
      {
        // A valid index with a null item still gets a generic header and the action entries, but
        // no track-info entry.
        paramContextMenu.setHeaderTitle(R.string.audio_context_menu_title);
      }
      if ((this.ringtoneEnabled) && (isGsmPhone())) {
        paramContextMenu.add(1, localMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
      }
      if (this.notificationEnabled) {
        paramContextMenu.add(2, localMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
      }
      if (this.alarmEnabled) {
        paramContextMenu.add(3, localMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
      }
      if (this.shareMenuEnabled) {
        paramContextMenu.add(4, localMenuInfo.position, 0, R.string.audio_context_menu_share);
      }
    }
  }

  /**
   * Dialog 0 is the about dialog, 2 the track-info view filled in onPrepareDialog, and 3 the
   * indeterminate progress dialog shown while track info is fetched. Other ids go to the
   * superclass.
   */
  @Override
  protected Dialog onCreateDialog(int paramInt)
  {
    Dialog localDialog;
    switch (paramInt)
    {
    case 0:
      localDialog = AboutDialogs.createAboutDialog(this);
      break;
    case 2:
      // The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach its text
      // fields and scroll view.
      this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
      localDialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView)
          .setPositiveButton(android.R.string.ok, new PositiveClickListener(this))
          .setOnCancelListener(new CancelDialogListener(this)).create();
      break;
    case 3:
      ProgressDialog localProgressDialog = new ProgressDialog(this);
      localDialog = localProgressDialog;
      localProgressDialog.setMessage(getString(R.string.getting_track_info));
      localProgressDialog.setIndeterminate(true);
      localProgressDialog.setOnCancelListener(new ProgressCancelListener(this));
      break;
    default:
      localDialog = super.onCreateDialog(paramInt);
      break;
    }
    return localDialog;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    MenuInflater localMenuInflater = getSupportMenuInflater();
    localMenuInflater.inflate(R.menu.audio_list_options_menu, paramMenu);
    if (this.shareActionEnabled)
    {
      MenuItem localMenuItem = paramMenu.findItem(R.id.share);
      if (localMenuItem != null)
      {
        ShareActionProvider localShareActionProvider = (ShareActionProvider)localMenuItem.getActionProvider();
        if (localShareActionProvider != null)
        {
          localShareActionProvider.setShareHistoryFileName("share_history.xml");
          // The share intent is built here, so it describes what was playing when the menu was
          // created.
          localShareActionProvider.setShareIntent(createShareIntent());
        }
      }
    }
    else
    {
      paramMenu.removeItem(R.id.share);
    }
    localMenuInflater.inflate(R.menu.default_options_menu, paramMenu);
    // The refresh item exists only when a refresh action is needed. Keeping the reference lets
    // showRefreshProgress swap in the spinner, and a spinner request made earlier is applied here.
    if (this.needsRefreshAction)
    {
      this.refreshMenuItem = paramMenu.findItem(R.id.refresh);
      if (this.showProgressOnRefresh) {
        showRefreshProgress();
      }
    }
    else
    {
      this.refreshMenuItem = null;
      paramMenu.removeItem(R.id.refresh);
    }
    return super.onCreateOptionsMenu(paramMenu);
  }

  @Override
  protected void onDestroy()
  {
    // Cancels a running track-info task with interruption, drops the pending item and the service
    // reference, and releases the background image's drawables.
    ActivityTracker.activityDestroyed(this);
    super.onDestroy();
    AudioService localAudioService = this.audioService;
    if (this.infoTask != null)
    {
      this.infoTask.cancel(true);
      this.infoTask = null;
    }
    this.pendingTrackInfoItem = null;
    this.audioService = null;
    if (this.backgroundImage != null)
    {
      this.backgroundImage.setImageDrawable(null);
      this.backgroundImage.setBackgroundDrawable(null);
      this.backgroundImage = null;
    }
  }

  @Override
  protected void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong)
  {
    // The row position becomes a playlist index through listOffset; a negative index is not
    // played.
    int i = this.listOffset + paramInt;
    if (i >= 0) {
      playTrack(i);
    }
    super.onListItemClick(paramListView, paramView, paramInt, paramLong);
  }

  /**
   * Returns true when this method, ActivityHelper or the superclass handles the item. Shuffle
   * items return false here even after changing the mode, so they are still passed to
   * ActivityHelper and the superclass. Repeat items count as handled only when a playlist exists.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    boolean bool2 = false;
    boolean bool1;
    switch (paramMenuItem.getItemId())
    {
    case R.id.stop:
      if (this.audioService != null) {
        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
      }
      bool1 = true;
      break;
    case R.id.refresh:
      // The list position is saved first, so refreshListAdapter can scroll back once the expanded
      // playlist is bound.
      savePlaybackPosition();
      expandPlaylist();
      bool1 = true;
      break;
    case R.id.share:
      startActivity(createShareIntent());
      bool1 = true;
      break;
    case R.id.shuffle_mode_on:
      setShuffleMode(PlaylistMode.SHUFFLE, null);
      bool1 = false;
      break;
    case R.id.shuffle_mode_off:
      setShuffleMode(PlaylistMode.SEQUENTIAL, null);
      bool1 = false;
      break;
    case R.id.repeat_mode_off:
      if (this.playlist != null)
      {
        setRepeatMode(RepeatMode.OFF, null);
        bool1 = true;
      }
      else
      {
        bool1 = false;
      }
      break;
    case R.id.repeat_mode_single:
      if (this.playlist != null)
      {
        setRepeatMode(RepeatMode.ONE_TRACK, null);
        bool1 = true;
      }
      else
      {
        bool1 = false;
      }
      break;
    case R.id.repeat_mode_all:
      if (this.playlist != null)
      {
        setRepeatMode(RepeatMode.ALL_TRACKS, null);
        bool1 = true;
      }
      else
      {
        bool1 = false;
      }
      break;
    case R.id.goto_current_track:
      if (this.playlist != null)
      {
        AudioService localAudioService = this.audioService;
      }
      // The no-current-track toast is shown whether or not a playlist exists.
      Toast.makeText(this, R.string.no_current_track, 1).show();
      bool1 = true;
      break;
    default:
      bool1 = false;
      break;
    }
    return (bool1) || (ActivityHelper.handleOptionsItem(this, paramMenuItem)) || (super.onOptionsItemSelected(paramMenuItem)) ? true : bool2;
  }

  @Override
  protected void onPause()
  {
    ActivityTracker.activityPaused(this);
    super.onPause();
    // The list position is saved every time the screen leaves the foreground.
    savePlaybackPosition();
    this.retainingInstance = false;
  }

  /**
   * For dialog 2 it fills each track-info section from the stored fields. A non-empty value shows
   * its heading, divider and text; an empty or null one hides all three (GONE is 8). A missing
   * title shows track_has_no_title. For dialog 3 it starts the lookup for pendingTrackInfoItem
   * with the task that fits the track's kind.
   */
  @Override
  protected void onPrepareDialog(int paramInt, Dialog paramDialog)
  {
    super.onPrepareDialog(paramInt, paramDialog);
    if (paramInt == 2)
    {
      // Sections are filled only while showingTrackInfo is set and the dialog view exists;
      // otherwise the dialog keeps its previous contents.
      if ((this.showingTrackInfo) && (this.trackInfoView != null))
      {
        TextView localTextView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
        if (localTextView != null)
        {
          if ((this.trackInfoTitle != null) && (this.trackInfoTitle.length() > 0)) {
            localTextView.setText(this.trackInfoTitle);
          } else {
            localTextView.setText(getString(R.string.track_has_no_title));
          }
        }
        View localView1 = this.trackInfoView.findViewById(R.id.artist_heading);
        View localView2 = this.trackInfoView.findViewById(R.id.artist_line);
        localTextView = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
        if ((this.trackInfoArtist != null) && (this.trackInfoArtist.length() > 0))
        {
          if (localView1 != null) localView1.setVisibility(0);
          if (localView2 != null) localView2.setVisibility(0);
          if (localTextView != null)
          {
            localTextView.setText(this.trackInfoArtist);
            localTextView.setVisibility(0);
          }
        }
        else
        {
          if (localView1 != null) localView1.setVisibility(8);
          if (localView2 != null) localView2.setVisibility(8);
          if (localTextView != null) localTextView.setVisibility(8);
        }
        localView1 = this.trackInfoView.findViewById(R.id.album_heading);
        localView2 = this.trackInfoView.findViewById(R.id.album_line);
        localTextView = (TextView)this.trackInfoView.findViewById(R.id.album_text);
        if ((this.trackInfoAlbum != null) && (this.trackInfoAlbum.length() > 0))
        {
          if (localView1 != null) localView1.setVisibility(0);
          if (localView2 != null) localView2.setVisibility(0);
          if (localTextView != null)
          {
            localTextView.setText(this.trackInfoAlbum);
            localTextView.setVisibility(0);
          }
        }
        else
        {
          if (localView1 != null) localView1.setVisibility(8);
          if (localView2 != null) localView2.setVisibility(8);
          if (localTextView != null) localTextView.setVisibility(8);
        }
        localView1 = this.trackInfoView.findViewById(R.id.year_heading);
        localView2 = this.trackInfoView.findViewById(R.id.year_line);
        localTextView = (TextView)this.trackInfoView.findViewById(R.id.year_text);
        if ((this.trackInfoYear != null) && (this.trackInfoYear.length() > 0))
        {
          if (localView1 != null) localView1.setVisibility(0);
          if (localView2 != null) localView2.setVisibility(0);
          if (localTextView != null)
          {
            localTextView.setText(this.trackInfoYear);
            localTextView.setVisibility(0);
          }
        }
        else
        {
          if (localView1 != null) localView1.setVisibility(8);
          if (localView2 != null) localView2.setVisibility(8);
          if (localTextView != null) localTextView.setVisibility(8);
        }
        localView1 = this.trackInfoView.findViewById(R.id.shoutcast_heading);
        localView2 = this.trackInfoView.findViewById(R.id.shoutcast_line);
        localTextView = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
        if ((this.trackInfoShoutcast != null) && (this.trackInfoShoutcast.length() > 0))
        {
          if (localView1 != null) localView1.setVisibility(0);
          if (localView2 != null) localView2.setVisibility(0);
          if (localTextView != null)
          {
            localTextView.setText(this.trackInfoShoutcast);
            localTextView.setVisibility(0);
          }
        }
        else
        {
          if (localView1 != null) localView1.setVisibility(8);
          if (localView2 != null) localView2.setVisibility(8);
          if (localTextView != null) localTextView.setVisibility(8);
        }
        localView1 = this.trackInfoView.findViewById(R.id.description_heading);
        localView2 = this.trackInfoView.findViewById(R.id.description_line);
        localTextView = (TextView)this.trackInfoView.findViewById(R.id.description_text);
        if ((this.trackInfoDescription != null) && (this.trackInfoDescription.length() > 0))
        {
          if (localView1 != null) localView1.setVisibility(0);
          if (localView2 != null) localView2.setVisibility(0);
          if (localTextView != null)
          {
            localTextView.setText(this.trackInfoDescription);
            localTextView.setVisibility(0);
            ScrollView localScrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
            if (localScrollView != null) {
              // The scroll restore is posted to the scroll view instead of running immediately.
              localScrollView.post(new ScrollRunnable(this, localScrollView));
            }
          }
        }
        else
        {
          if (localView1 != null) localView1.setVisibility(8);
          if (localView2 != null) localView2.setVisibility(8);
          if (localTextView != null) localTextView.setVisibility(8);
        }
      }
    }
    else if (paramInt == 3)
    {
      AudioItem localAudioItem = this.pendingTrackInfoItem;
      if (localAudioItem != null)
      {
        // Live streams are looked up remotely by URI. Other tracks report through
        // TrackInfoListener, from an asset task for bundled files or a URL task otherwise.
        if (localAudioItem.getTrackType().isLiveStream())
        {
          this.pendingTrackInfoItem = localAudioItem;
          RemoteInfoListener localRemoteInfoListener = new RemoteInfoListener(this, localAudioItem);
          RemoteInfoTask localRemoteInfoTask = new RemoteInfoTask(localRemoteInfoListener);
          this.infoTask = localRemoteInfoTask;
          localRemoteInfoTask.execute(new String[] { localAudioItem.getUri() });
        }
        else
        {
          this.pendingTrackInfoItem = localAudioItem;
          TrackInfoListener localTrackInfoListener = new TrackInfoListener(this, localAudioItem);
          if (localAudioItem.isAsset())
          {
            AssetInfoTask localAssetInfoTask = new AssetInfoTask(localTrackInfoListener);
            this.infoTask = localAssetInfoTask;
            try
            {
              String str1 = localAudioItem.getUri();
              String str2 = this.playlist != null ? this.playlist.getFolder() : "Audio66964/playlist_483263_499528_66964";
              // The asset path is the folder, a slash and the URI, or the URI alone when the
              // folder is null or empty; for example, folder "music" and URI "a.mp3" open
              // "music/a.mp3".
              String str3 = (str2 != null) && (!"".equals(str2)) ? str2 + "/" + str1 : str1;
              localAssetInfoTask.execute(new AssetFileDescriptor[] { getAssets().openFd(str3) });
            }
            catch (IOException localIOException)
            {
              // An asset that cannot be opened clears the lookup state, and IoErrorRunnable is
              // posted to the handler for that item.
              localIOException.printStackTrace();
              this.infoTask = null;
              this.pendingTrackInfoItem = null;
              if (this.handler != null) {
                this.handler.post(new IoErrorRunnable(this, localAudioItem));
              }
            }
          }
          else
          {
            UrlInfoTask localUrlInfoTask = new UrlInfoTask(localTrackInfoListener);
            this.infoTask = localUrlInfoTask;
            localUrlInfoTask.execute(new String[] { localAudioItem.getUri() });
          }
        }
      }
      else if (this.handler != null)
      {
        // With no pending item, NoItemRunnable is posted instead of starting a task.
        this.handler.post(new NoItemRunnable(this));
      }
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    // The check marks follow the modes stored in preferences; an unknown repeat mode checks the
    // off item.
    MenuItem localMenuItem1 = paramMenu.findItem(R.id.shuffle_mode);
    if (localMenuItem1 != null)
    {
      SubMenu localSubMenu = localMenuItem1.getSubMenu();
      if (localSubMenu != null)
      {
        MenuItem localMenuItem2 = localSubMenu.findItem(getPlaylistMode() == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
        if (localMenuItem2 != null) {
          localMenuItem2.setChecked(true);
        }
      }
    }
    MenuItem localMenuItem3 = paramMenu.findItem(R.id.repeat_mode);
    if (localMenuItem3 != null)
    {
      SubMenu localSubMenu = localMenuItem3.getSubMenu();
      if (localSubMenu != null)
      {
        RepeatMode localRepeatMode = getRepeatMode();
        int i;
        switch (localRepeatMode)
        {
        case OFF:
          i = R.id.repeat_mode_off;
          break;
        case ONE_TRACK:
          i = R.id.repeat_mode_single;
          break;
        case ALL_TRACKS:
          i = R.id.repeat_mode_all;
          break;
        default:
          i = R.id.repeat_mode_off;
          break;
        }
        MenuItem localMenuItem4 = localSubMenu.findItem(i);
        if (localMenuItem4 != null) {
          localMenuItem4.setChecked(true);
        }
      }
    }
    return super.onPrepareOptionsMenu(paramMenu);
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    // Runs only for expandable playlists. An EXPANDED status starts expansion again, SAVED reloads
    // the file with a 24-hour maximum age, and any other status does nothing.
    if (this.playlistExpandable)
    {
      ActivityTracker.activityRestarted();
      PlaylistStatus localPlaylistStatus = Audio66964_PlaylistManager.readStatus(this);
      if (localPlaylistStatus == PlaylistStatus.EXPANDED) {
        expandPlaylist();
      } else if (localPlaylistStatus == PlaylistStatus.SAVED) {
        loadPlaylist(86400000L);
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle paramBundle)
  {
    super.onRestoreInstanceState(paramBundle);
    // The list state is only stored here; onResume applies it after the list has been set up.
    this.listState = paramBundle.getParcelable("listState");
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.listState != null)
    {
      // The saved scroll state is applied once and then cleared, so a later resume does not
      // restore an old position.
      getListView().onRestoreInstanceState(this.listState);
      this.listState = null;
    }
    ActivityTracker.activityResumed(this);
  }

  @Override
  public Object onRetainNonConfigurationInstance()
  {
    // Flags that the instance is being retained across a configuration change; onPause clears the
    // flag.
    this.retainingInstance = true;
    return super.onRetainNonConfigurationInstance();
  }

  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    // Besides list state and text fields, the description scroll offset is read from the live
    // view, and written, only while the info dialog is showing.
    super.onSaveInstanceState(paramBundle);
    this.listState = getListView().onSaveInstanceState();
    paramBundle.putParcelable("listState", this.listState);
    if (this.pendingTrackInfoItem != null) {
      paramBundle.putParcelable("GettingTrackInfo", this.pendingTrackInfoItem);
    }
    paramBundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
    if ((this.showingTrackInfo) && (this.trackInfoView != null))
    {
      View localView = this.trackInfoView.findViewById(R.id.scrollview);
      if (localView != null)
      {
        this.trackInfoScrollY = localView.getScrollY();
        paramBundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
      }
    }
    paramBundle.putString("TrackInfoTitle", this.trackInfoTitle);
    paramBundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
    paramBundle.putString("TrackInfoArtist", this.trackInfoArtist);
    paramBundle.putString("TrackInfoYear", this.trackInfoYear);
    paramBundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
    paramBundle.putString("TrackInfoDescription", this.trackInfoDescription);
    paramBundle.putBoolean("StartProgressWhenActionReady", this.showProgressOnRefresh);
    paramBundle.putBoolean("NeedRefreshAction", this.needsRefreshAction);
    paramBundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
    paramBundle.putString("StatusText", this.statusText);
  }

  /**
   * Binds to AudioService with a START action unless it is bound or a bind is pending, registers
   * the three receivers that are not yet registered, and refreshes the seek bar. onStop undoes the
   * bind and the registrations.
   */
  @Override
  protected void onStart()
  {
    super.onStart();
    ActivityTracker.activityStarted(this);
    ActivityHelper.updateActionBar(getSupportActionBar(), this.themeId);
    // The player type is read again on every start, so a preference change made elsewhere takes
    // effect here.
    this.playerType = PodcastPreferences.getPlayerType(this);
    if ((!this.serviceConnected) && (!this.serviceBindRequested))
    {
      this.serviceBindRequested = true;
      Intent localIntent = new Intent("music.classic.arabic.audio.action.START", null, this, AudioService.class);
      localIntent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
      bindService(localIntent, this.audioServiceConnection, 1);
    }
    if (this.audioServiceReceiver == null)
    {
      IntentFilter localIntentFilter = new IntentFilter("music.classic.arabic.broadcast.STATE_CHANGED");
      localIntentFilter.addAction("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED");
      localIntentFilter.addAction("music.classic.arabic.broadcast.POSITION_CHANGED");
      localIntentFilter.addAction("music.classic.arabic.broadcast.TRACK_CHANGED");
      localIntentFilter.addAction("music.classic.arabic.broadcast.ERROR");
      localIntentFilter.addCategory("android.intent.category.DEFAULT");
      this.audioServiceReceiver = new Audio66964$AudioServiceReceiver(this);
      if (this.audioServiceReceiver != null) {
        registerReceiver(this.audioServiceReceiver, localIntentFilter);
      }
    }
    if (this.setRingtoneReceiver == null)
    {
      IntentFilter localIntentFilter = new IntentFilter("music.classic.arabic.SetRingtoneService.RINGTONE_SET");
      localIntentFilter.addAction("music.classic.arabic.SetRingtoneService.ERROR");
      localIntentFilter.addCategory("android.intent.category.DEFAULT");
      this.setRingtoneReceiver = new Audio66964$SetRingtoneReceiver(this);
      if (this.setRingtoneReceiver != null) {
        registerReceiver(this.setRingtoneReceiver, localIntentFilter);
      }
    }
    if (this.playlistManagerReceiver == null)
    {
      IntentFilter localIntentFilter = new IntentFilter("music.classic.arabic.Audio66964.PlaylistManager.broadcast.PLAYLIST_LOADED");
      localIntentFilter.addAction("music.classic.arabic.Audio66964.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      localIntentFilter.addAction("music.classic.arabic.Audio66964.PlaylistManager.broadcast.PLAYLIST_SAVED");
      localIntentFilter.addAction("music.classic.arabic.Audio66964.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      localIntentFilter.addAction("music.classic.arabic.Audio66964.PlaylistManager.broadcast.ERROR");
      localIntentFilter.addCategory("android.intent.category.DEFAULT");
      this.playlistManagerReceiver = new Audio66964$PlaylistManagerReceiver(this);
      if (this.playlistManagerReceiver != null) {
        registerReceiver(this.playlistManagerReceiver, localIntentFilter);
      }
    }
    // The seek bar is refreshed on every start, so it reflects playback that went on while the
    // screen was stopped.
    updateSeekBar();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    // An expandable playlist is saved on stop unless the manager is already saving or expanding.
    if ((this.playlistExpandable) && (!Audio66964_PlaylistManager.isSavingOrExpanding(this))) {
      savePlaylist();
    }
    // A pending task is cancelled with interruption and dropped.
    if (this.pendingTask != null)
    {
      this.pendingTask.cancel(true);
      this.pendingTask = null;
    }
    // Unbinding clears both flags, so the next onStart binds again.
    if (this.serviceConnected)
    {
      unbindService(this.audioServiceConnection);
      this.serviceConnected = false;
      this.serviceBindRequested = false;
    }
    if (this.audioServiceReceiver != null)
    {
      unregisterReceiver(this.audioServiceReceiver);
      this.audioServiceReceiver = null;
    }
    if (this.setRingtoneReceiver != null)
    {
      unregisterReceiver(this.setRingtoneReceiver);
      this.setRingtoneReceiver = null;
    }
    if (this.playlistManagerReceiver != null)
    {
      unregisterReceiver(this.playlistManagerReceiver);
      this.playlistManagerReceiver = null;
    }
    // The cached views are dropped, so they are looked up again after a restart.
    this.trackTitleView = null;
    this.seekBar = null;
    hideRefreshProgress();
    ActivityTracker.activityStopped(this);
  }

  @Override
  protected void onUserLeaveHint()
  {
    AudioService localAudioService = this.audioService;
  }
}
