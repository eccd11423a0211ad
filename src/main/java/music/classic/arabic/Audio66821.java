/*
 * Shows one fixed playlist as a list with play, pause, previous, next, seek, shuffle and repeat
 * controls. The playlist is either built at once from resource arrays or loaded and expanded
 * through the playlist manager service. onStart binds to the audio service and registers three
 * receivers, and onStop undoes both. The receivers and the service connection update shared fields
 * such as playlist, audioService, seekBar and statusText. User actions become intents to the
 * audio, ringtone, cache and playlist-manager services. Shuffle and repeat choices are written to
 * shared preferences and read back from there by getPlaylistMode and getRepeatMode.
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
import android.media.AudioManager;
import android.media.RingtoneManager;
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

/**
 * Audio66821 activity
 * 
 * Important methods:
 * 
 *     onCreate()
 *     onDestroy()
 * 
 *     onStart()
 *     onStop()
 * 
 *     onResume()
 *     onPause()
 * 
 *     onSaveInstanceState()
 */
public class Audio66821 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Shared by all instances. It is only consulted in onCreate, to decide whether the action bar
     * home button acts as Up.
     */
    private static HomeUpHelper sThemeHelper = new HomeUpHelper();
    
    private static boolean sEnabled = true;
    
    /**
     * -1 means not yet resolved. onCreate fills it from ActivityHelper once; it is then used for
     * action bar theming, the app-name fallback in share text and onStart's action bar update.
     */
    int themeId = -1;
    
    /**
     * Re-read from preferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    
    /**
     * Instance variable for Toast that indicates when playlist is in shuffle mode, etc.
     * 
     * This form allows reuse of it so we can replace its text.  As a result, we can avoid
     * filling up the queue with lots of Toasts.
     */
    private Toast toast = null;
    
    /**
     * Flag to indicate whether bound to service
     *
     * There are cases where we need to know whether we are bound to the service.  For example,
     * when calling unbindService(), it's possible that we never called bindService().  We should
     * not call unbindService() in this case because it generates an exception.  However, 
     * we can't assume that simply because we're trying to bind we actually got bound.  So when
     * the method is called to indicate we are connected, we set this to true.
     */
    boolean serviceConnected = false;
    
    // Media controls
    private ImageButton playButton;
    /**
     * The play and pause buttons are looked up lazily. updatePlayPauseButtons keeps exactly one of
     * the two visible, depending on whether this playlist is the one playing.
     */
    private ImageButton pauseButton;
    
    // Seek bar and time display
    SeekBar seekBar;
    /**
     * Package-visible so the static helpers can reach it. It stays null until setCurrentTimeText
     * first looks it up, and showTimeCounter does nothing while it is null.
     */
    TextView timeCurrentView;
    private TextView timeTotalView;
    
    /**
     * Loaded in onCreate. Its image and background drawables are detached in onDestroy.
     */
    private ImageView backgroundImage;
    
    // Message in Now Playing box of layout
    private TextView trackTitleView;
    
    /**
     * Inflated anew each time dialog 2 is created. onPrepareDialog fills its sections, and
     * onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;
    /**
     * The metadata task started for dialog 3. onDestroy cancels it with interruption and clears
     * it; clearTrackInfoTask also clears it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * The track whose information is being fetched. It is set before showDialog(3), saved in the
     * bundle, and read back in onCreate to work out whether track info was pending.
     */
    AudioItem gettingTrackInfoItem;
    
    /**
     * Service connection to update UI based on audio state
     */
    private ServiceConnection audioServiceConnection = new PlayerServiceConnection(this);
    
    /**
     * Helper for the current time indicator
     */
    ProgressHelper progressTracker = new ProgressHelper(new ProgressBlinker(this));
    
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection(this);
    
    /**
     * Receiver that listens for changes to audio service state 
     */
    private Audio66821$AudioServiceReceiver audioServiceReceiver;
    
    /**
     * Receiver that listens for ringtone service broadcasts
     */
    private Audio66821$SetRingtoneReceiver setRingtoneReceiver;
    
    /**
     * Receiver that listens for success of loading or expanding playlist
     */
    private Audio66821$PlaylistManagerReceiver playlistManagerReceiver;
    
    /**
     * Text shown in the Now Playing box
     */
    String statusText;
    
    // If true, we called bindService but it's not guaranteed the connection callback has been called
    private boolean bindRequested = false;
    
    /**
     * Refresh menu item, which shows the progress indicator while loading or expanding playlist
     */
    private MenuItem refreshMenuItem;
    
    /**
     * Whether to show progress indicator in place of Refresh action when it becomes available 
     */
    private boolean progressPending;
    
    /**
     * Whether we need a Refresh action at all.  (If the playlist is not expandable, we don't.)
     */
    private boolean needRefreshAction;
    
    /**
     * Playlist shown in the list
     */
    Playlist playlist;
    
    PlaylistLoader pendingPlaylistLoader;
    
    /**
     * Cancelled and released in onStop when set.
     */
    private TrackInfoLoader trackInfoLoader;
    
    /**
     * When true, the next updateListAdapter call that has both a playlist and a service may start
     * track 0, and then clears the flag. onCreate sets it to false.
     */
    boolean pendingListRefresh;
    
    /**
     * Set to true in onRetainNonConfigurationInstance and back to false on each onPause.
     */
    private boolean retainingConfiguration;
    
    /**
     * Added to list positions to turn them into playlist indices in the click and context-menu
     * handlers. This class never assigns it, so it stays 0.
     */
    private int listOffset;
    /**
     * List scroll state passed from onRestoreInstanceState to onResume, where it is applied once
     * and then dropped.
     */
    private Parcelable savedListState;
    
    /**
     * Bound audio service, or null. onDestroy resets it to null, and nearly every use checks it
     * first.
     */
    AudioService audioService;
    
    AudioCacheService audioCacheService;
    
    /**
     * Feature switches for the context-menu and share entries. All start true and none is
     * reassigned in this class, so every gated entry is offered.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = true;
    boolean bindingFlag;
    boolean restartPending = false;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper. It delivers
     * track-info outcomes when an asset cannot be opened or no item is set.
     */
    private final Handler uiHandler = new Handler();
    
    /**
     * -1 until onCreate reads the rotation of the default display.
     */
    private int displayRotation = -1;
    
    /**
     * Whether the track arrays describe a playlist that the manager has to expand. It decides
     * between load and build in onCreate, re-expansion in onRestart and saving in onStop, and it
     * is kept across recreation.
     */
    private boolean playlistExpandable;
    
    // These are cached values, to avoid having to refetch the values from the metadata
    boolean showingTrackInfo;
    /**
     * Metadata shown in dialog 2. A null or empty value hides that section. All of these, plus the
     * scroll offset, go into the saved state so the dialog can be rebuilt after recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    
    /**
     * Formats a time value for display
     */
    static String formatPosition(int time) {
        // Passes the value straight to TimeFormatter. The service receiver calls it with the
        // SEEK_POSITION extra.
        return TimeFormatter.formatTime(time);
    }

    /**
     * Builds "title (artist, album, year)", leaving out absent parts and their commas. For
     * example, title Song, album Best, year 1999 and no artist give "Song (Best, 1999)". A
     * sharable URI is added after a space. With no title the URI alone is used, and a null item
     * gives empty text. In every case the result goes through the listening_to format string.
     */
    private String buildNowPlayingText(AudioItem item) {
        String nowPlaying = "";
        if (item != null) {
            nowPlaying = item.getTitle();
            if (nowPlaying != null && nowPlaying.length() > 0) {
                // Check for artist and album and use them if available
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean haveArtist = (artist != null && artist.length() > 0);
                boolean haveAlbum = (album != null && album.length() > 0);
                boolean haveYear = (year != null && year.length() > 0);
                // The parenthesis is opened only when at least one part exists, so a bare title
                // gets no empty "()".
                if (haveArtist || haveAlbum || haveYear) {
                    nowPlaying += " (";
                    if (haveArtist) {
                        nowPlaying += artist;
                        if (haveAlbum) {
                            nowPlaying += ", " + album;
                        }
                        if (haveYear) {
                            nowPlaying += ", " + year;
                        }
                    } else if (haveAlbum) {
                        nowPlaying += album;
                        if (haveYear) {
                            nowPlaying += ", " + year;
                        }
                    } else {
                        if (haveYear) {
                            nowPlaying += year;
                        }
                    }
                    nowPlaying += ")";
                }
                
                // Append the track's URI if it is meant to be shared
                if (item.hasSharableUri()) {
                    if (nowPlaying.length() > 0) {
                        nowPlaying += " ";
                    }
                    nowPlaying += item.getUri();
                }
            } else {
                // With no title, a null or empty URI becomes an empty string, so the format call
                // below is given "" rather than null.
                nowPlaying = item.getUri();
                if (nowPlaying == null || nowPlaying.length() == 0) {
                    nowPlaying = "";
                } else {
                    nowPlaying = item.getUri();
                }
            }
        }
        String show = (String)getString(R.string.listening_to, nowPlaying);
        
        return show;
    }
    
    /**
     * Checks storage, playlist, index and source, then starts SetRingtoneService with the item,
     * the playlist's folder and the ringtone type. Each failed check shows a long Toast instead,
     * and no service is started. The ringtone receiver registered in onStart listens for that
     * service's RINGTONE_SET and ERROR broadcasts.
     */
    private void setAsRingtone(int trackIndex, int ringtoneType) {
        // Check mount state before proceeding
        String state = Environment.getExternalStorageState();
        // Storage is checked first. Its message names the type through getRingtoneTypeLabel, which
        // throws for anything other than a ringtone, notification or alarm type.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            String message = getString(R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeLabel(ringtoneType));
            Toast.makeText(Audio66821.this, message, Toast.LENGTH_LONG).show();
        } else {
            String errorMessage = null;
            AudioItem audioItem = null;
            
            if (playlist == null) {
                errorMessage = getString(R.string.error_no_playlist);
            } else {
                // An out-of-range index leaves audioItem null, which gives the same "could not get
                // selected item" error as a null item.
                if (playlist.isValidIndex(trackIndex)) {
                    audioItem = playlist.getItem(trackIndex);
                }
                if (audioItem == null) {
                    errorMessage = getString(R.string.error_could_not_get_selected_item);
                }
            }
            
            if (errorMessage != null) {
                Toast.makeText(Audio66821.this, errorMessage, Toast.LENGTH_LONG).show();
            } else {
                // Live streams are refused before the phone check is made.
                if (audioItem.getSource().isLiveStream()) {
                    String message = getString(R.string.unable_to_set_live_stream,
                            getRingtoneTypeLabel(ringtoneType));
                    Toast.makeText(Audio66821.this, message, Toast.LENGTH_LONG).show();
                } else if (isNotGsmPhone() || ringtoneType != 1) {
                    String folder = playlist.getFolder();
                    Intent intent = new Intent(Audio66821.this, SetRingtoneService.class);
                    intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_ITEM", audioItem);
                    intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_FOLDER", folder);
                    intent.putExtra("music.classic.arabic.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                    startService(intent);
                } else {
                    Toast.makeText(Audio66821.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    /**
     * Asks the playlist manager to load the saved JSON playlist file and passes a maximum age in
     * milliseconds. The playlist manager receiver handles the PLAYLIST_LOADED or
     * PLAYLIST_NOT_LOADED reply; on the second it falls back to expansion.
     */
    private void loadPlaylist(long maxAgeMilliseconds) {
        Intent loadIntent = new Intent("music.classic.arabic.Audio66821.PlaylistManager.action.LOAD", null,
                Audio66821.this, Audio66821_PlaylistManager.class);
        loadIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66821_playlist.json");
        loadIntent.putExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds);
        startService(loadIntent);
    }
    
    /**
     * Creates the PlaylistAdapter on first use and afterwards swaps the current playlist into it.
     * It then restores the list position saved by saveListPosition and may start playback. A null
     * list is ignored.
     */
    private void updateListAdapter(ListView list) {
        if (list != null) {
            // Ensure playlist is set
            if (getListAdapter() == null) {
                // Create new adapter if one has not yet been created
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio66821));
            } else {
                // Replace playlist in existing adapter
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            
            // Jump to previous position
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            // The position comes from the activity's private preferences. With nothing saved it is
            // index 0 at offset 0, the top of the list.
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            
            // If a list refresh is pending, start playing the first track
            if (pendingListRefresh && playlist != null && audioService != null) {
                // Track 0 is played only when the service is stopped, or paused on a different
                // list. Playback that is running, or paused on this list, is left alone. The flag
                // is cleared either way, so the check runs once per request.
                boolean playingThisPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                
                // Only auto-start if the service is stopped or it's paused on some other list
                if (audioService.isStopped() || (audioService.isPaused() && !playingThisPlaylist)) {
                    playTrack(0);
                }
                
                pendingListRefresh = false;
            }
        }
    }

    /**
     * Null or empty messages are ignored. The Toast is created once with empty text, and each call
     * replaces its text and shows it again.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }
    
    /**
     * Static bridge that lets the receivers reach the private updateListAdapter.
     */
    static void refreshListAdapter(Audio66821 audio, ListView view) {
        audio.updateListAdapter(view);
    }
    
    /**
     * Any mode other than SHUFFLE shows the off icon. Nothing happens when the indicator view is
     * not in the layout.
     */
    private void updateShuffleIndicator(PlaylistMode mode) {
        ImageView toggle = (ImageView)findViewById(R.id.indicator_shuffle);
        if (toggle != null) {
            switch (mode) {
                case SEQUENTIAL:
                    toggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    toggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    toggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }
    
    /**
     * Set playlist mode and save it to SharedPreferences
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        // Save in both playlist and service--the service playlist is only reshuffled
        // if it doesn't share the order of this playlist
        if (playlist != null) {
            // Switching to SHUFFLE reorders this playlist at once. Switching to SEQUENTIAL only
            // sets the mode here and calls no reordering.
            playlist.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = null;
        if (audioService != null) {
            servicePlaylist = audioService.getPlaylist();
        }
        // The service's list gets the same mode. For SHUFFLE it is shuffled again only when this
        // activity has no playlist or when hasSameOrder reports a different order from this one.
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE) {
                if (playlist == null || !servicePlaylist.hasSameOrder(playlist)) {
                    servicePlaylist.shuffle();
                }
            }
        }
        
        // Update UI
        updateShuffleIndicator(mode);
        
        // Persist new state across app restarts
        SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
        // Stored under PLAYLIST_MODE in the shared preferences file that getPlaylistMode reads
        // first on every call. The stored value therefore wins over any playlist's own mode.
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously before returning, so the indicators and menu read
                // the new mode straight away.
                editor.commit();
            }
        }

        // Menu selections pass null and stay silent. The indicator taps in onClick pass a message
        // to show.
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }
    
    /**
     * Any value other than ONE_TRACK or ALL_TRACKS shows the off icon. Nothing happens when the
     * indicator view is not in the layout.
     */
    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView toggle = (ImageView)findViewById(R.id.indicator_repeat);
        if (toggle != null) {
            switch (mode) {
                case OFF:
                    toggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    toggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    toggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    toggle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Unlike shuffle, the mode is set on the service itself and on this activity's playlist, not
     * on the service's playlist. It is then persisted under REPEAT_MODE, which getRepeatMode reads
     * first.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        // Update shared playlist and Playlist held at service level
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        
        // Update UI
        updateRepeatIndicator(mode);
        
        // Persist new state across app restarts
        SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }
    
    /**
     * Shows pause while playback is active and play otherwise. The flag is forced to false unless
     * the service is on this playlist, so playback of another list shows the play button here.
     * Both views are cached on first lookup.
     */
    private void updatePlayPauseButtons(boolean playbackActive) {
        playbackActive = playbackActive && isPlayingThisPlaylist();
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playbackActive) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playbackActive) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Whether the cache service holds a cached file for the given URI
     */
    static boolean isCachedFileAvailable(Audio66821 audio, String uri) {
        // False when there is no cache service or the URI is null or empty. Otherwise it checks
        // whether a file exists at the path the cache service computes for the URI.
        return audio.audioCacheService != null && uri != null && uri.length() > 0
                && new File(audio.audioCacheService.getCacheFilePath(uri)).exists();
    }
    
    /**
     * Marks the track as current, hands the playlist to the service, turns off auto-resume and
     * starts the service's play action with the track index. If no connection exists yet, the same
     * intent is used to bind. Otherwise the seek bar is refreshed at once. Nothing is sent when
     * there is no service.
     */
    private void playTrack(int trackIndex) {
        // Set the selected track as current track in the playlist
        if (playlist != null) {
            playlist.setCurrentIndex(trackIndex);
        }
        
        // Get selected item
        AudioItem selectedItem = (AudioItem)getListAdapter().getItem(trackIndex);
        
        if (selectedItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.applyPlaylist();
            audioService.setAutoResume(false);
            Intent playIntent = new Intent(audioService.getPlayAction(), null, this,
                    audioService.getClass());
            playIntent.putExtra("music.classic.arabic.extra.TRACK_INDEX", trackIndex);
            startService(playIntent);
            // Clearing the cached title view makes updateSeekBar, on its next active pass, set the
            // title from the service's now-playing text.
            this.trackTitleView = null;
            
            // Bind to service if not already bound
            if (!serviceConnected) {
                // bindRequested stops onStart from binding a second time. onStop resets it only
                // after a real connection.
                bindRequested = true;
                bindService(playIntent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Looks the view up lazily and ignores the call if the layout has no total-time view.
     */
    private void setTotalTimeText(String text) {
        if (timeTotalView == null) {
            timeTotalView = (TextView)findViewById(R.id.time_total);
        }
        if (timeTotalView != null) {
            timeTotalView.setText(text);
        }
    }
    
    /**
     * Hands the loaded playlist to the audio service, carrying over the service's current
     * track when the service is playing the same playlist
     */
    static void syncServicePlaylist(Audio66821 audio, Playlist playlist) {
        // Nothing happens without both a service and a playlist. If the service has no list yet,
        // the new list is simply sent to it below.
        if (audio.audioService != null && playlist != null) {
            Playlist currentServicePlaylist = audio.audioService.getPlaylist();
            if (currentServicePlaylist != null) {
                Playlist.checkConsistency();
                
                // If current list and loaded list are not the same reference
                if (!currentServicePlaylist.isSameObject(audio.playlist)) {
                    // A different playlist is left untouched
                    if (!currentServicePlaylist.isSamePlaylist(playlist)) {
                        // A service playing some other list keeps it. The early return skips the
                        // player-state copy and the hand-over below.
                        return;
                    }
                    
                    // Find the track the service is currently playing, either by the
                    // playlist index pointer or by looking up the service's current item
                    int currentTrackIndex = currentServicePlaylist.getCurrentIndex();
                    // The service's own index is trusted only when the item at that index matches
                    // the service's current item. Otherwise the current item is searched in the
                    // new list with indexOf and then by URI. For example, if the track sat at 4 in
                    // the old list and the reloaded list places it at 2, the search returns 2.
                    if (currentTrackIndex == -1 || !AudioItem.isSameItem(
                            currentServicePlaylist.getItem(currentTrackIndex),
                            audio.audioService.getCurrentItem())) {
                        AudioItem item = audio.audioService.getCurrentItem();
                        if (item != null) {
                            currentTrackIndex = playlist.indexOf(item);
                            if (currentTrackIndex == -1) {
                                currentTrackIndex = playlist.indexOfUri(item.getUri());
                            }
                        } else {
                            currentTrackIndex = -1;
                        }
                    }
                    
                    // Put the playlist index pointer where it should be
                    if (playlist.isValidIndex(currentTrackIndex)) {
                        // An index still at -1, or out of range, leaves the new list's current
                        // index as it was.
                        playlist.setCurrentIndex(currentTrackIndex);
                    }
                }
                // Copied so this list, and the playerState that saveListPosition writes, reflect
                // what the service is really doing.
                playlist.setPlayerState(audio.audioService.getState());
            }
            
            // Send new playlist to the service
            audio.audioService.setPlaylist(playlist);
            // Reached when the service had no list, held this exact object, or held a matching
            // list.
            audio.audioService.applyPlaylist();
        }
    }
    
    static void showPlayPauseState(Audio66821 audio, boolean playbackActive) {
        audio.updatePlayPauseButtons(playbackActive);
    }
    
    /**
     * Maps the three RingtoneManager types to their labels and throws IllegalArgumentException for
     * any other value, so callers have to pass one of those three.
     */
    private String getRingtoneTypeLabel(int ringtoneType) {
        String label;
        
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                label = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                label = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                label = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        
        return label;
    }
    
    private void setCurrentTimeText(String text) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView)findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(text);
        }
    }
    
    /**
     * Returns null, the value just stored.
     */
    static AudioItem clearGettingTrackInfoItem(Audio66821 audio) {
        audio.gettingTrackInfoItem = null;
        return null;
    }
    
    /**
     * statusText is set even when no view is found, so the text still reaches onSaveInstanceState
     * and the receiver's no_track comparisons.
     */
    final void setTrackTitle(String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }
    
    /**
     * Returns 0, the value just stored.
     */
    static int resetTrackInfoScrollY(Audio66821 audio) {
        audio.trackInfoScrollY = 0;
        return 0;
    }
    
    /**
     * Builds a named playlist with the current modes but no tracks set, places it in the manager's
     * static slot, and asks the manager to fill it from four resource arrays and save the result
     * to the JSON file. The playlist receiver handles the PLAYLIST_EXPANDED or ERROR reply and
     * hides the progress shown here.
     */
    final void expandPlaylist() {
        Intent expandIntent = new Intent("music.classic.arabic.Audio66821.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio66821_PlaylistManager.class);
        
        // Make sure the saved playlist is usable before we attempt to expand it
        Playlist savedPlaylist = new PlaylistBuilder(this).setName("Audio66821/playlist_483263_499528_66821")
                .setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode())
                .setRepeatMode(getRepeatMode()).setOwnerClassName(getClass().getName())
                .build();
        // If the build returns null, an error Toast is shown and the list is refreshed with
        // whatever playlist is already held, without asking the manager for anything.
        if (savedPlaylist != null) {
            Audio66821_PlaylistManager.setPlaylist(savedPlaylist);

            // Populate EXTRA elements
            expandIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio66821_track_files);
            expandIntent.putExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio66821_track_titles);
            expandIntent.putExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio66821_track_descriptions);
            expandIntent.putExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio66821_track_types);
            
            expandIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66821_playlist.json");
            expandIntent.putExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandIntent);
            
            // Display progress indicator
            showProgressIndicator();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }
    
    static TrackInfoTask clearTrackInfoTask(Audio66821 audio) {
        audio.trackInfoTask = null;
        return null;
    }

    /**
     * Shared preferences normally decide the mode, and a missing key gives OFF. The fallback to
     * the playlist or service is therefore reached only when no preferences object comes back. A
     * stored name that RepeatMode does not define makes valueOf throw IllegalArgumentException.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        
        // First check SharedPreferences for data
        SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        
        // If we didn't get it via prefs, try getting it from current playlist
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        
        return mode;
    }
    
    /**
     * Same lookup order as getRepeatMode: a missing key gives SEQUENTIAL, and an unknown stored
     * name makes valueOf throw.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode mode = null;
        
        // First check SharedPreferences for data
        SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }
        
        // If we didn't get it via prefs, try getting it from current playlist
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        
        return mode;
    }

    /**
     * Stores the first visible row and its pixel offset from the top. For example, row 12 scrolled
     * up by 30 pixels saves listIndex 12 and listTop -30, and updateListAdapter passes both to
     * setSelectionFromTop to return there. It also records the playlist's player state and current
     * index when a playlist exists.
     */
    private void saveListPosition() {
        int firstVisiblePos = getListView().getFirstVisiblePosition();
        int top = 0;
        View firstVisibleView = getListView().getChildAt(0);
        if (firstVisibleView != null) {
            top = firstVisibleView.getTop();
        }
        
        // Save selected index in list
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisiblePos);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }
    
    static void showCurrentTime(Audio66821 audio, String text) {
        audio.setCurrentTimeText(text);
    }
    
    /**
     * True only when the service's list matches this one under isSamePlaylist. It does not check
     * whether audio is actually playing.
     */
    final boolean isPlayingThisPlaylist() {
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    }
    
    /**
     * Makes the current time visible and stops it from blinking
     */
    static void showTimeCounter(Audio66821 audio) {
        // Does nothing until timeCurrentView has been looked up by setCurrentTimeText.
        if (audio.progressTracker != null && audio.timeCurrentView != null) {
            audio.progressTracker.stopBlinking();
            audio.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns true when no telephony service is returned, or when the device reports any phone
     * type other than PHONE_TYPE_NONE. Only a device reporting no phone radio yields false.
     */
    private boolean isNotGsmPhone() {
        boolean phoneIsNotGsm = true;
        TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        
        // Only devices with a phone radio can use ringtones
        if (manager != null) {
            int phoneType = manager.getPhoneType();
            phoneIsNotGsm = (phoneType != TelephonyManager.PHONE_TYPE_NONE);
        }
        
        return phoneIsNotGsm;
    }
    
    /**
     * Picks share text in this order. First, while the service is active: its now-playing text,
     * unless empty or equal to no_track, followed by a sharable URI. Otherwise: the playlist's
     * current item formatted by buildNowPlayingText. Last: the app name. Returns a plain-text
     * ACTION_SEND intent.
     */
    private Intent buildShareIntent() {
        String share = "";
        
        AudioItem nowPlaying = null;
        if (audioService != null && audioService.isActive()) {
            // Get current track
            String nowPlayingText = audioService.getNowPlayingText();
            if (nowPlayingText != null && nowPlayingText.length() > 0 && 
                    !nowPlayingText.equals(getString(R.string.no_track))) {
                
                share = (String)getString(R.string.listening_to, nowPlayingText);
            }
            
            // Append the track's URI if it is meant to be shared
            nowPlaying = audioService.getCurrentItem();
            if (nowPlaying != null && nowPlaying.hasSharableUri()) {
                if (share.length() > 0) {
                    share += " ";
                }
                share += nowPlaying.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            // Get current track as the selected track in the playlist
            share = buildNowPlayingText(playlist.getCurrentItem());
        }
        
        // Fall back to the app name
        if (share.length() == 0) {
            String appName = ActivityHelper.getAppName(this, themeId);
            share = (String)getString(R.string.listening_to, appName);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, share);
        
        return intent;
    }
    
    /**
     * The refresh item exists only after onCreateOptionsMenu has run. Until then the request is
     * kept in progressPending, which onCreateOptionsMenu replays and onSaveInstanceState keeps
     * across recreation.
     */
    private void showProgressIndicator() {
        if (refreshMenuItem != null) {
            // Menu item is ready, so show progress
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        } else {
            // Menu item is not ready, so remember to show progress
            progressPending = true;
        }
    }
    
    /**
     * Looks the seek bar up if needed, then shows position 0 and the text 0:00.
     */
    static void resetSeekBar(Audio66821 audio) {
        if (audio.seekBar == null) {
            audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
        }
        if (audio.seekBar != null) {
            audio.seekBar.setProgress(0);
        }
        audio.setCurrentTimeText("0:00");
    }
    
    /**
     * Also clears progressPending, so a menu created later does not show the spinner again.
     */
    final void hideProgressIndicator() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressPending = false;
    }
    
    /**
     * Update seek bar, time display and play/pause buttons based on audio service
     */
    final void updateSeekBar() {
        // The seek bar is looked up again on every call, because onStop sets the field to null.
        // The bar is enabled and filled only while the service is on this playlist. Otherwise it
        // is disabled and the buttons stay as they are.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingThisPlaylist()) {
                
                // Handle the seekbar
                seekBar.setEnabled(true);
                
                // An inactive service leaves the bar enabled at 0. The listener and button update
                // below still run.
                if (audioService.isActive()) {
                    int maxSeek = audioService.getDuration();
                    int seekPosition = 0;
                    seekBar.setMax(maxSeek);
                    if (this.trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    
                    // Set time counter
                    seekPosition = audioService.getCurrentPosition();
                    // A position of -1 shows 0 and 0:00. A duration of -1 likewise shows a total
                    // of 0:00.
                    if (seekPosition != -1) {
                        seekBar.setProgress(seekPosition);
                        String currentTime = TimeFormatter.formatTime(seekPosition);
                        setCurrentTimeText(currentTime);
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    
                    // Set total time
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        String totalTime = TimeFormatter.formatTime(duration);
                        setTotalTimeText(totalTime);
                    } else {
                        setTotalTimeText("0:00");
                    }
                    
                    if (audioService.isPlaying()) {
                        // Each call posts one more update on the bar, to run 1000 ms later, and
                        // only while the service reports playing.
                        seekBar.postDelayed(seekBarUpdater, 1000);
                    }
                    
                } else {
                    // Nothing is playing, so reset seekbar
                    seekBar.setProgress(0);
                }
                // A new listener is attached on each call.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                
                // Handle play and pause buttons
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                // Service is not playing this playlist so disable the seekbar
                seekBar.setEnabled(false);
            }
        }
    }
    
    /**
     * Runnable that sets the progress based on the audio service every time it posts again
     */
    Runnable seekBarUpdater = new PlaybackProgressTask(this);
    
    /**
     * The intent carries only the file name. The playlist itself is placed in the manager's static
     * slot just before the service is started.
     */
    final void savePlaylist() {
        // Hand the playlist to the manager and have it saved
        Intent saveIntent = new Intent("music.classic.arabic.Audio66821.PlaylistManager.action.SAVE", null,
                Audio66821.this, Audio66821_PlaylistManager.class);
        saveIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66821_playlist.json");
        Audio66821_PlaylistManager.setPlaylist(playlist);
        startService(saveIntent);
    }
    
    /**
     * Starts blinking the current time
     */
    static void startTimeBlink(Audio66821 audio) {
        if (audio.progressTracker != null) {
            audio.progressTracker.startBlinking();
        }
    }
    
    /**
     * Both modes are read from preferences, so the indicators match what the toggles and menu
     * items have stored.
     */
    static void updateModeIndicators(Audio66821 audio) {
        audio.updateShuffleIndicator(audio.getPlaylistMode());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }
    
    /**
     * Static wrapper for playTrack(0). It needs a list adapter, as playTrack does.
     */
    static void playFirstTrack(Audio66821 audio) {
        audio.playTrack(0);
    }
    
    static boolean clearPendingListRefresh(Audio66821 audio) {
        audio.pendingListRefresh = false;
        return false;
    }
    
    static PlaylistLoader clearPendingPlaylistLoader(Audio66821 audio) {
        audio.pendingPlaylistLoader = null;
        return null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // The tracker is told before the default handling runs.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Dispatches on the view id. Play, pause and stop go to the service whenever it is bound,
     * whatever list it is on; play first hands this playlist to the service and starts from its
     * current index. Previous and next go to the service only while it is on this playlist.
     * Otherwise they just move this list's pointer and redraw the rows.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.applyPlaylist();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this,
                            audioService.getClass());
                    // Without a playlist the index sent is 0.
                    intent.putExtra("music.classic.arabic.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                if (isPlayingThisPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        
                        // Refresh list adapter
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceReason.MANUAL);
                        
                        // Refresh list adapter
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggle the shuffle mode to be sequential or shuffle
                PlaylistMode mode = getPlaylistMode();
                // Shuffle toggles between its two states, starting from the stored mode.
                if (mode == PlaylistMode.SEQUENTIAL) {
                    // Turn shuffle on
                    setPlaylistMode(PlaylistMode.SHUFFLE,getString(R.string.audio_shuffle_is_on));
                } else {
                    // Turn shuffle off
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycle the repeat mode: off, one track, all tracks, off
                RepeatMode current = getRepeatMode();
                // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and then OFF again.
                switch (current) {
                    case OFF:
                        // Turn Repeat One on
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        // Turn Repeat All on
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        // Turn Repeat off
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Each entry's group id selects the action, and its item id is the row position set in
     * onCreateContextMenu, so listOffset plus the item id gives the playlist index. An item id of
     * -1 goes straight to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = true;
        Intent intent;
        
        int menuItemIndex = item.getItemId();

        // Get index of selected item, adjusted for the offset of the list
        if (menuItemIndex == -1) {
            handled = super.onContextItemSelected(item);
        } else {
            int selectedItemIndex = listOffset + menuItemIndex;
            switch (item.getGroupId()) {
                // Each ringtone-type entry checks its feature flag again before calling
                // setAsRingtone.
                case 1: // Menu.FIRST:
                    if (this.ringtoneEnabled) {
                        setAsRingtone(selectedItemIndex, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2: // Menu.FIRST + 1:
                    if (this.notificationSoundEnabled) {
                        setAsRingtone(selectedItemIndex, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3: // Menu.FIRST + 2
                    if (this.alarmSoundEnabled) {
                        setAsRingtone(selectedItemIndex, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4: // Menu.FIRST + 3:
                    if (this.shareEnabled) {
                        // The share text comes from buildNowPlayingText for the chosen track. A
                        // missing playlist or item shows a Toast, and no activity is started.
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(selectedItemIndex);
                            if (audioItem != null) {
                                String share = buildNowPlayingText(audioItem);
                                if (share.length() == 0) {
                                    share = (String)getString(R.string.listening_to, 
                                            ActivityHelper.getAppName(this, themeId));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, share);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, 
                                        Toast.LENGTH_LONG).show();
                                intent = null;
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            intent = null;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 6: // Menu.FIRST + 5:
                    if (this.playlist != null) {
                        AudioItem audioItem = playlist.getItem(selectedItemIndex);
                        if (audioItem != null) {
                            audioItem.getSource().isLiveStream();
                            this.gettingTrackInfoItem = audioItem;
                            // Stores the item and opens dialog 3. onPrepareDialog then starts the
                            // metadata fetch for gettingTrackInfoItem.
                            showDialog(3);
                        }
                    }
                    break;
                // Groups 11 and 12 both download a cacheable item that is not a live stream. They
                // differ only in the autoplay flag, true here and false in 12. A bound cache
                // service is called directly; otherwise a DOWNLOAD intent starts the service.
                case 11: // Menu.FIRST + 10:
                        if (this.playlist != null) {
                            AudioItem audioItem = playlist.getItem(selectedItemIndex);
                            if (audioItem != null && audioItem.isCacheable()
                                    && !audioItem.getSource().isLiveStream()) {
                                if (this.audioCacheService != null) {
                                    this.audioCacheService.downloadAudio(audioItem.getUri(), false, true);
                                } else {
                                    Intent downloadIntent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD",
                                            null, getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("music.classic.arabic.extra.FROM_URI", audioItem.getUri());
                                    downloadIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", true);
                                    this.startService(downloadIntent);
                                }
                            }
                        }
                    break;
                case 12: // Menu.FIRST + 11:
                        if (this.playlist != null) {
                            AudioItem audioItem = playlist.getItem(selectedItemIndex);
                            if (audioItem != null && audioItem.isCacheable()
                                    && !audioItem.getSource().isLiveStream()) {
                                if (this.audioCacheService != null) {
                                    this.audioCacheService.downloadAudio(audioItem.getUri(), false, false);
                                } else {
                                    Intent downloadIntent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD",
                                            null, getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("music.classic.arabic.extra.FROM_URI", audioItem.getUri());
                                    downloadIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", false);
                                    this.startService(downloadIntent);
                                }
                            }
                        }
                    break;
                case 13: // Menu.FIRST + 12:
                    // Cancelling needs a bound cache service. Without one the entry does nothing.
                    if (this.playlist != null && this.audioCacheService != null) {
                        AudioItem audioItem = playlist.getItem(selectedItemIndex);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    break;
                case 14: // Menu.FIRST + 13:
                    // Groups 14 and 15 both play the selected track.
                    playTrack(selectedItemIndex);
                    break;
                case 15: // Menu.FIRST + 14:
                    playTrack(selectedItemIndex);
                    break;
                case 16: // Menu.FIRST + 15:
                    // Pause is sent only when the selected row is the current track of the list
                    // the service is playing. For any other row the entry does nothing.
                    if (this.audioService != null && this.playlist != null) {
                        boolean bBuffering = (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) &&
                                this.playlist.isCurrentTrack(selectedItemIndex));
                        
                        // If this item is the service's current track, send the pause action
                        if (bBuffering) {
                            this.audioService.applyPlaylist();
                            this.audioService.setAutoResume(false);
                            
                            Intent playIntent = new Intent(this.audioService.getPauseAction(), null, this,
                                    this.audioService.getClass());
                            startService(playIntent);
                        }
                    }
                    break;
                case 17: // Menu.FIRST + 16:
                    // Same check as the pause entry, but it sends the service's stop action.
                    if (this.audioService != null && this.playlist != null) {
                        boolean bBuffering = (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) &&
                                this.playlist.isCurrentTrack(selectedItemIndex));
                        
                        // If this item is the service's current track, send the stop action
                        if (bBuffering) {
                            this.audioService.applyPlaylist();
                            this.audioService.setAutoResume(false);
                            
                            Intent playIntent = new Intent(this.audioService.getStopAction(), null, this,
                                    this.audioService.getClass());
                            startService(playIntent);
                        }
                    }
                    break;
                case 18: // Menu.FIRST + 17:
                    // For the service's current track, playback seeks to 0. For any track, a bound
                    // cache service has its download progress for that URI set to 0. The rows are
                    // redrawn whenever one of these happened.
                    if (this.audioService != null && this.playlist != null) {
                        boolean bBuffering = (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) &&
                                this.playlist.isCurrentTrack(selectedItemIndex));
                        if (bBuffering) {
                            this.audioService.applyPlaylist();
                            this.audioService.setAutoResume(false);
                            this.audioService.seekTo(0);
                            bBuffering = true;
                            
                            // Reset the download progress, if there is one
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setDownloadProgress(this.playlist.getUri(selectedItemIndex),
                                        0);
                                bBuffering = true;
                            }
                        } else {
                            // Reset the download progress, if there is one
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setDownloadProgress(this.playlist.getUri(selectedItemIndex),
                                        0);
                                bBuffering = true;
                            }
                        }
                        if (bBuffering) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19: // Menu.FIRST + 18:
                    // Deletes the cached file through the bound cache service or, without one,
                    // through a DELETE intent to the service.
                    if (this.playlist != null) {
                        AudioItem audioItem = playlist.getItem(selectedItemIndex);
                        if (audioItem != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteCache(audioItem.getUri());
                            } else {
                                Intent deleteCacheIntent = new Intent("music.classic.arabic.AudioCache.action.DELETE",
                                        null, this.getApplicationContext(), AudioCacheService.class);
                                deleteCacheIntent.putExtra("music.classic.arabic.extra.FROM_URI", audioItem.getUri());
                                startService(deleteCacheIntent);
                            }
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            } 
        }
        return handled;
    }
    
    /**
     * Builds the controls and restores saved UI state. It then either starts a playlist load,
     * builds the playlist at once, or, while the manager is already running, leaves the playlist
     * to that manager's broadcast. Service binding and receivers are set up later, in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.audio_list);
        
        // Inflate the music controls
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID leaves the inflated layout's own id unchanged.
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            
            // Set the track title color
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView)inflated.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    // If the color cannot be parsed, the exception is ignored and the layout's
                    // color stays.
                    try {
                        trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        View shuffleOption = findViewById(R.id.indicator_shuffle_box);
        if (shuffleOption != null) {
            shuffleOption.setOnClickListener(this);
        }
        View repeatOption = findViewById(R.id.indicator_repeat_box);
        if (repeatOption != null) {
            repeatOption.setOnClickListener(this);
        }

        // Set theme
        if (themeId == -1) {
            // Resolved only once. Later onCreate calls on the same instance keep the value already
            // held.
            themeId = ActivityHelper.getThemeId(this);
        }
        
        // Get the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.configureHomeButton(actionBar, false, sThemeHelper.shouldUseHomeAsUp(this, "classic"));
            ActivityHelper.applyTheme(this, actionBar, themeId);
        }

        // Initialize list view
        ListView listView = getListView();
        
        // Initialize Context Menu
        registerForContextMenu(listView);

        // Load background image
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio66821_background_image);
        }
        
        // Restore saved state; remember whether track info is being fetched or shown
        boolean trackInfoPending;
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.gettingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // True when an info fetch was in progress or the info dialog was open.
            trackInfoPending = this.gettingTrackInfoItem != null ? true : this.showingTrackInfo;
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                // Restores the Now Playing text shown before recreation.
                setTrackTitle(this.statusText);
            }
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoPending = false;
        }
        
        // Cleared here, so no first-track autoplay is pending after creation.
        pendingListRefresh = false;
        
        // If the playlist manager is not running, load or create the playlist now
        if (!Audio66821_PlaylistManager.isRunning(this)) {
            // Check if playlist is expandable
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio66821_track_types, 
                    R.array.Audio66821_track_files);
            
            // An expandable playlist comes from the manager asynchronously and needs the Refresh
            // action. Otherwise the playlist is built from the resource arrays on the spot and
            // shown at once.
            if (this.playlistExpandable) {
                needRefreshAction = true;
                
                // While track info is shown or being fetched, load the playlist regardless of its age
                boolean mustWaitForPlaylistLoad = !this.showingTrackInfo && !trackInfoPending;
                
                // A maximum age of 0 is requested while track info is open or being fetched.
                // Otherwise the age passed is 86400000 ms, which is 24 hours.
                loadPlaylist(mustWaitForPlaylistLoad ? 86400000L : 0);
            } else {
                playlist = new PlaylistBuilder(this).setName("Audio66821/playlist_483263_499528_66821")
                        .setTracks(this, R.array.Audio66821_track_files, R.array.Audio66821_track_titles, 
                                R.array.Audio66821_track_descriptions, R.array.Audio66821_track_types)
                        .setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(getRepeatMode()).setOwnerClassName(getClass().getName())
                        .build();
                updateListAdapter(listView);
            }
        } else {
            // Without saved state, the expandable flag and the need for Refresh are worked out
            // again here. With saved state they came from the bundle above.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio66821_track_types, 
                        R.array.Audio66821_track_files);
                
                needRefreshAction = playlistExpandable;
            }
            
            // If the manager is expanding the playlist, show the indicator
            if (Audio66821_PlaylistManager.isExpanding(this)) {
                // An expansion still running in the manager gets its progress indicator back.
                showProgressIndicator();
            }
        }
        
        // Set volume control to music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Tell activity tracker about list
        ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout)); 
        
        ScreenHelper.setup(this);
        
        // Remember the display rotation
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            // Only the rotation is kept. It stays -1 if no display is returned.
            displayRotation = display.getRotation();
        }
    }
    
    /**
     * Entries are added only for a valid playlist index. Each item uses its action's group id and
     * the row position as its item id, which onContextItemSelected reads back. The ringtone entry
     * also requires isNotGsmPhone.
     */
    @Override
    public void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu (menu, view, menuInfo);
        
        int msgId;
        
        // Get index of item that was selected and locate that item
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The list was registered for context menus in onCreate, so the info is cast to the list
        // adapter form to get the row position.
        int selectedIndex = listOffset + info.position;

        if (playlist != null && playlist.isValidIndex(selectedIndex)) {
            // Set title to be the actual item title
            AudioItem selectedItem = playlist.getItem(selectedIndex);
            
            if (selectedItem != null) {
                // Use item name as the menu's title
                menu.setHeaderTitle(selectedItem.getTitle());
                
                // Add option to show track information
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                // Use a generic title
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            
            // Add available menu items 
            if (this.ringtoneEnabled && isNotGsmPhone()) {
                msgId = R.string.audio_context_menu_ringtone;
                menu.add(1, info.position, 0, msgId);
            }
            if (this.notificationSoundEnabled) {
                msgId = R.string.audio_context_menu_notification_sound;
                menu.add(2, info.position, 0, msgId);
            }
            if (this.alarmSoundEnabled) {
                msgId = R.string.audio_context_menu_alarm_sound;
                menu.add(3, info.position, 0, msgId);
            }
            if (this.shareEnabled) {
                msgId = R.string.audio_context_menu_share;
                menu.add(4, info.position, 0, msgId);
            }
        }
    }

    /**
     * Id 0 is the about dialog, 2 the track information view and 3 the progress dialog shown while
     * metadata loads. Other ids go to the superclass. Dialog 2 keeps its inflated view in
     * trackInfoView for onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        
        switch (id) {
            case 0: // show about info
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case 2: // "Track Information" title
                LayoutInflater factory = LayoutInflater.from(this);
                trackInfoView = factory.inflate(R.layout.audio_track_info, null);
                
                // Initialize the view
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
                        .setOnCancelListener(new DialogCancelListener(this))
                        .create();
                break;
            case 3: // "Getting track information" progress dialog
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                
                String message = this.getString(R.string.getting_track_info);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new TrackInfoCancelListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    
    /**
     * Inflates the list menu and then the default menu. The share item is wired with
     * buildShareIntent when sharing is enabled and removed otherwise. The Refresh item is kept
     * only when needRefreshAction is set, and a pending progress request is applied to it here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        
        if (this.shareActionEnabled) {
            // Create the share action
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareAction = (ShareActionProvider)shareItem.getActionProvider();
                
                if (shareAction != null) {
                    shareAction.a("share_history.xml");
                    shareAction.a(buildShareIntent());
                }
            }
        } else {
            // Remove share MenuItem
            menu.removeItem(R.id.share);
        }
        
        inflater.inflate(R.menu.default_options_menu, menu);
        
        // If there is no Refresh action, remove the item; otherwise, find and save it
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            
            // If there is a request for progress indicator, show it now that refresh item exists
            if (progressPending) {
                showProgressIndicator();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
        // Cancels any running metadata task, drops the service reference and detaches the
        // background drawables. Unbinding and unregistering receivers are left to onStop.
        ActivityTracker.onDestroy(this);
        super.onDestroy();
        AudioService audioService = this.audioService;
        
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.gettingTrackInfoItem = null;
        this.audioService = null;
        
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int filteredIndex, long id) {
        int selectedIndex = listOffset + filteredIndex;
        // A tapped row is played only when its offset index is not negative; the superclass still
        // receives every click.
        if (selectedIndex >= 0) {
            playTrack(selectedIndex);
        }
        super.onListItemClick(l, v, filteredIndex, id);
    }
    
    /**
     * Items handled here set handled. Anything else goes to ActivityHelper and then to the
     * superclass. The shuffle entries leave handled false, so after changing the mode they also
     * pass through those fallbacks.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    // Stop goes to the service whatever list it is playing.
                    Intent intent = new Intent(audioService.getStopAction(), null, Audio66821.this,
                            audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            case R.id.refresh:
                // Save position in list first before messing with it
                saveListPosition();
                
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                // The repeat entries do nothing and fall through to the other handlers when there
                // is no playlist.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService service = this.audioService;
                }
                // Shows the no-current-track message and reports the item as handled.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            default:
                break;
        }

        if (!handled) {
            handled = ActivityHelper.handleOptionsItem(this, item);
            if (!handled) {
                handled = super.onOptionsItemSelected(item);
            }
        }
            
        return handled;
    }
    
    @Override
    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();

        // Save list position to shared preferences
        saveListPosition();
        
        retainingConfiguration = false;
    }
    
    /**
     * Dialog 2 fills each metadata section from the cached fields. For any empty section it hides
     * the heading, separator and text. Dialog 3 starts the fetch for gettingTrackInfoItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        
        switch (id) {
            case 2: // "Track Information" dialog
                // Runs only while showingTrackInfo is set. Otherwise the view keeps its previous
                // contents.
                if (this.showingTrackInfo && trackInfoView != null) {
                    TextView info = (TextView)trackInfoView.findViewById(R.id.title_text);
                    if (info != null) {
                        if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                            info.setText(this.trackInfoTitle);
                        } else {
                            // An empty title still shows, with placeholder text. Every other empty
                            // section is hidden.
                            info.setText(getString(R.string.track_has_no_title));
                        }
                    }
                    View infoHeading = trackInfoView.findViewById(R.id.artist_heading);
                    View infoSep = trackInfoView.findViewById(R.id.artist_line);
                    TextView infoView = (TextView)trackInfoView.findViewById(R.id.artist_text);
                    if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                        // Show the section
                        if (infoHeading != null) {
                            infoHeading.setVisibility(View.VISIBLE);
                        }
                        if (infoSep != null) {
                            infoSep.setVisibility(View.VISIBLE);
                        }
                        if (infoView != null) {
                            infoView.setText(this.trackInfoArtist);
                            infoView.setVisibility(View.VISIBLE);
                        }
                        
                    } else {
                        // Hide the section
                        if (infoHeading != null) {
                            infoHeading.setVisibility(View.GONE);
                        }
                        if (infoSep != null) {
                            infoSep.setVisibility(View.GONE);
                        }
                        if (infoView != null) {
                            infoView.setVisibility(View.GONE);
                        }
                    }
                    infoHeading = trackInfoView.findViewById(R.id.album_heading);
                    infoSep = trackInfoView.findViewById(R.id.album_line);
                    infoView = (TextView)trackInfoView.findViewById(R.id.album_text);
                    if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                        // Show the section
                        if (infoHeading != null) {
                            infoHeading.setVisibility(View.VISIBLE);
                        }
                        if (infoSep != null) {
                            infoSep.setVisibility(View.VISIBLE);
                        }
                        if (infoView != null) {
                            infoView.setText(this.trackInfoAlbum);
                            infoView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Hide the section
                        if (infoHeading != null) {
                            infoHeading.setVisibility(View.GONE);
                        }
                        if (infoSep != null) {
                            infoSep.setVisibility(View.GONE);
                        }
                        if (infoView != null) {
                            infoView.setVisibility(View.GONE);
                        }
                    }
                    infoHeading = trackInfoView.findViewById(R.id.year_heading);
                    infoSep = trackInfoView.findViewById(R.id.year_line);
                    infoView = (TextView)trackInfoView.findViewById(R.id.year_text);
                    if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                        // Show the section
                        if (infoHeading != null) {
                            infoHeading.setVisibility(View.VISIBLE);
                        }
                        if (infoSep != null) {
                            infoSep.setVisibility(View.VISIBLE);
                        }
                        if (infoView != null) {
                            infoView.setText(this.trackInfoYear);
                            infoView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Hide the section
                        if (infoHeading != null) {
                            infoHeading.setVisibility(View.GONE);
                        }
                        if (infoSep != null) {
                            infoSep.setVisibility(View.GONE);
                        }
                        if (infoView != null) {
                            infoView.setVisibility(View.GONE);
                        }
                    }
                    infoHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    infoSep = trackInfoView.findViewById(R.id.shoutcast_line);
                    infoView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                        // Show the section
                        if (infoHeading != null) {
                            infoHeading.setVisibility(View.VISIBLE);
                        }
                        if (infoSep != null) {
                            infoSep.setVisibility(View.VISIBLE);
                        }
                        if (infoView != null) {
                            infoView.setText(this.trackInfoShoutcast);
                            infoView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Hide the section
                        if (infoHeading != null) {
                            infoHeading.setVisibility(View.GONE);
                        }
                        if (infoSep != null) {
                            infoSep.setVisibility(View.GONE);
                        }
                        if (infoView != null) {
                            infoView.setVisibility(View.GONE);
                        }
                    }
                    infoHeading = trackInfoView.findViewById(R.id.description_heading);
                    infoSep = trackInfoView.findViewById(R.id.description_line);
                    infoView = (TextView)trackInfoView.findViewById(R.id.description_text);
                    if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                        // Show the section
                        if (infoHeading != null) {
                            infoHeading.setVisibility(View.VISIBLE);
                        }
                        if (infoSep != null) {
                            infoSep.setVisibility(View.VISIBLE);
                        }
                        if (infoView != null) {
                            infoView.setText(this.trackInfoDescription);
                            infoView.setVisibility(View.VISIBLE);
                            
                            // Auto-scroll to track info scroll position
                            ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // The scroll is posted, so it runs from the message queue after
                                // the current layout pass.
                                scrollView.post(new ScrollToPositionRunnable(this, scrollView));
                            }
                        }
                    } else {
                        // Hide the section
                        if (infoHeading != null) {
                            infoHeading.setVisibility(View.GONE);
                        }
                        if (infoSep != null) {
                            infoSep.setVisibility(View.GONE);
                        }
                        if (infoView != null) {
                            infoView.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 3: // "Getting track information" progress dialog
                AudioItem audioItem = this.gettingTrackInfoItem;
                if (audioItem != null) {
                    // Live streams use RemoteInfoTask with the URI. Other items use
                    // TrackInfoCallback, with MetadataLoadTask for an asset and UrlInfoTask for a
                    // URL. Each task is kept in trackInfoTask so onDestroy can cancel it.
                    if (audioItem.getSource().isLiveStream()) {
                        this.gettingTrackInfoItem = audioItem;
                        MetadataCallback callback = new MetadataCallback(this, audioItem);
                        RemoteInfoTask trackTask = new RemoteInfoTask(callback);
                        this.trackInfoTask = trackTask;
                        trackTask.execute(new String[] {audioItem.getUri()});
                    } else {
                        this.gettingTrackInfoItem = audioItem;
                        TrackInfoCallback callback = new TrackInfoCallback(this, audioItem);
                        if (audioItem.isAsset()) {
                            MetadataLoadTask trackTask = new MetadataLoadTask(callback);
                            this.trackInfoTask = trackTask;
                            
                            // Add folder and filename to create full path
                            try {
                                String filename = audioItem.getUri();
                                String folder = this.playlist != null ? this.playlist.getFolder() : null;
                                String fullPath = filename;
                                // The asset path is folder/filename when the playlist has a
                                // non-empty folder. For example, folder audio and file a.mp3 give
                                // audio/a.mp3.
                                if (folder != null && !"".equals(folder)) {
                                    fullPath = folder + "/" + filename;
                                }
                                AssetFileDescriptor afd = this.getAssets().openFd(fullPath);
                                trackTask.execute(new AssetFileDescriptor[] {afd});
                            } catch (IOException e) {
                                // If the asset cannot be opened, the fetch state is cleared and
                                // TrackInfoRunnable is posted for the item instead of running a
                                // task.
                                e.printStackTrace();
                                this.trackInfoTask = null;
                                this.gettingTrackInfoItem = null;
                                if (this.uiHandler != null) {
                                    this.uiHandler.post(new TrackInfoRunnable(this, audioItem));
                                }
                            }
                        } else {
                            UrlInfoTask trackTask = new UrlInfoTask(callback);
                            this.trackInfoTask = trackTask;
                            trackTask.execute(new String[] {audioItem.getUri()});
                        }
                    }
                } else {
                    if (this.uiHandler != null) {
                        // With no item set, TrackInfoErrorRunnable is posted instead.
                        this.uiHandler.post(new TrackInfoErrorRunnable(this));
                    }
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean handled = true;
        
        // Update the shuffle option menu to reflect current mode
        PlaylistMode playlistMode = getPlaylistMode();
        int shuffleOption;
        MenuItem shuffle = menu.findItem(R.id.shuffle_mode);
        if (shuffle != null) {
            SubMenu submenu = shuffle.getSubMenu();
            if (submenu != null) {
                if (playlistMode == PlaylistMode.SEQUENTIAL) {
                    shuffleOption = R.id.shuffle_mode_off;
                } else {
                    shuffleOption = R.id.shuffle_mode_on;
                }
                MenuItem option = submenu.findItem(shuffleOption);
                if (option != null) {
                    option.setChecked(true);
                }
            }
        }
        
        // Update the repeat option menu to reflect current mode
        RepeatMode repeatMode = getRepeatMode();
        int repeatOption;
        switch (repeatMode) {
            case OFF:
                repeatOption = R.id.repeat_mode_off;
                break;
            case ONE_TRACK:
                repeatOption = R.id.repeat_mode_single;
                break;
            case ALL_TRACKS:
                repeatOption = R.id.repeat_mode_all;
                break;
            default:
                repeatOption = R.id.repeat_mode_off;
                break;
        }
        MenuItem repeat = menu.findItem(R.id.repeat_mode);
        if (repeat != null) {
            SubMenu submenu = repeat.getSubMenu();
            if (submenu != null) {
                MenuItem option = submenu.findItem(repeatOption);
                if (option != null) {
                    option.setChecked(true);
                }
            }
        }
        
        handled = super.onPrepareOptionsMenu(menu);
        
        return handled;
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        // Re-expand or reload an expandable playlist depending on its status
        if (this.playlistExpandable) {
            ActivityTracker.onRestart();
            
            PlaylistStatus playlistStatus = Audio66821_PlaylistManager.getStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Remember list view position
        super.onRestoreInstanceState(savedInstanceState);
        // Kept here and applied in onResume.
        this.savedListState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Restore list view position
        if (this.savedListState != null) {
            // Applied once and then cleared, so a later resume does not jump back.
            getListView().onRestoreInstanceState(savedListState);
            this.savedListState = null;
        }
        
        ActivityTracker.onResume(this);
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks a configuration change in progress. onPause resets it.
        retainingConfiguration = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    @Override
    public void onSaveInstanceState(Bundle saveState) {
        // Saves the list scroll state, the item being fetched, the cached track info and its
        // scroll offset, the progress and Refresh flags, the expandable flag and statusText.
        // onRestoreInstanceState reads listState; onCreate reads the rest.
        super.onSaveInstanceState(saveState);
        
        // Save list view position
        this.savedListState = getListView().onSaveInstanceState();
        saveState.putParcelable("listState", this.savedListState);
        if (this.gettingTrackInfoItem != null) {
            saveState.putParcelable("GettingTrackInfo", this.gettingTrackInfoItem);
        }
        
        saveState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The scroll offset is saved only from an open info dialog. Otherwise no TrackInfoScrollY
        // key is written, and onCreate falls back to 0.
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                saveState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        saveState.putString("TrackInfoTitle", this.trackInfoTitle);
        saveState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        saveState.putString("TrackInfoArtist", this.trackInfoArtist);
        saveState.putString("TrackInfoYear", this.trackInfoYear);
        saveState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        saveState.putString("TrackInfoDescription", this.trackInfoDescription);
        
        // Save if there is a progress bar showing, so it will be showing even if menu item
        // isn't ready yet when activity thaws
        saveState.putBoolean("StartProgressWhenActionReady", progressPending);

        // Whether there needs to be a Refresh action
        saveState.putBoolean("NeedRefreshAction", needRefreshAction);

        // Whether this is a kind of playlist that needs to be expanded
        saveState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        // Currently playing track (or error message)
        saveState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        // Binds to the audio service unless a connection or request already exists. It registers
        // each of the three receivers that is not yet registered, then refreshes the seek bar.
        // onStop undoes the binding and the registrations, so they pair up over each start-to-stop
        // span.
        super.onStart();
        
        ActivityTracker.onStart(this);
        
        ActivityHelper.updateActionBar(getSupportActionBar(), themeId);

        this.playerType = PodcastPreferences.getPlayerType(this);
        
        // Bind to the audio service
        if (!serviceConnected && !bindRequested) {
            // Marked before binding, so a repeated onStart does not bind again while the first
            // connection callback is pending.
            bindRequested = true;
            Intent intent = new Intent("music.classic.arabic.audio.action.START", null, Audio66821.this,
                    AudioService.class);
            intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        
        // Register a receiver for audio service broadcasts
        if (this.audioServiceReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("music.classic.arabic.broadcast.STATE_CHANGED");
            intentFilter.addAction("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("music.classic.arabic.broadcast.POSITION_CHANGED");
            intentFilter.addAction("music.classic.arabic.broadcast.TRACK_CHANGED");
            intentFilter.addAction("music.classic.arabic.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Audio66821$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        
        // Register setRingtoneReceiver 
        if (this.setRingtoneReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("music.classic.arabic.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("music.classic.arabic.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new Audio66821$SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                registerReceiver(this.setRingtoneReceiver, intentFilter);
            }
        }
        
        // Register playlistManagerReceiver
        if (this.playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(
                    "music.classic.arabic.Audio66821.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("music.classic.arabic.Audio66821.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("music.classic.arabic.Audio66821.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("music.classic.arabic.Audio66821.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("music.classic.arabic.Audio66821.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Audio66821$PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                registerReceiver(this.playlistManagerReceiver, intentFilter);
            }
        }
        
        // Runs even before the service connects. With no service the bar is simply disabled.
        updateSeekBar();
    }
    
    @Override
    protected void onStop() {
        // Saves an expandable playlist unless the manager is already saving, and cancels a running
        // track-info loader. It unbinds only when a connection was made, unregisters each
        // receiver, and drops cached views so they are looked up again after the next start.
        super.onStop();
        
        // Save playlist if there is one
        if (this.playlistExpandable && !Audio66821_PlaylistManager.isSaving(this)) {
            savePlaylist();
        }
        if (trackInfoLoader != null) {
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }
        
        // Detach service 
        if (serviceConnected) {
            unbindService(audioServiceConnection);
            serviceConnected = false;
            // Both binding flags are reset, so the next onStart binds again.
            bindRequested = false;
        }
        
        // Unregister audioServiceReceiver
        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        
        // Unregister setRingtoneReceiver
        if (this.setRingtoneReceiver != null) {
            unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        
        // Unregister playlistManagerReceiver
        if (this.playlistManagerReceiver != null) {
            unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        
        // Dropping these references makes setTrackTitle and updateSeekBar look the views up again
        // after a restart.
        this.trackTitleView = null;
        
        this.seekBar = null;
        
        // Also clears progressPending, so the spinner is not replayed on a later menu creation.
        hideProgressIndicator();
        
        ActivityTracker.onStop(this);
    }
    
    @Override
    protected void onUserLeaveHint() {
        AudioService service = this.audioService;
    }
    
}
