/*
 * Shows one fixed playlist of tracks in a list with player controls, leaving playback to a bound
 * AudioService. The playlist is built at once from string-array resources or, when those arrays
 * mark it expandable, requested from the playlist manager service; the receiver classes then write
 * into this activity's package-visible fields and call its helpers. Shuffle and repeat choices
 * live in shared preferences and are pushed to both the activity's playlist and the service's.
 * onStart binds the service and registers three receivers; onStop unbinds, unregisters them and
 * may save the playlist.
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

public class Audio66847 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Shared by every instance; onCreate asks it whether the action bar shows home-as-up.
     */
    private static HomeUpHelper themeHelper = new HomeUpHelper();
    
    /**
     * Track whose details are being fetched or shown; set from the context menu before dialog 3
     * opens and saved across recreation under GettingTrackInfo.
     */
    AudioItem mTrackInfoItem;
    private Audio66847$PlaylistManagerReceiver mPlaylistManagerReceiver;
    private CacheSyncTask2 mBackgroundTask;
    private View mTrackInfoView;
    /**
     * Scroll offset of the track-info dialog, written to the bundle only while that dialog shows.
     */
    int mTrackInfoScrollY;
    /**
     * The mTrackInfo strings feed dialog 2 in onPrepareDialog, where a null or empty value hides
     * that section, and they survive recreation through the instance-state bundle.
     */
    String mTrackInfoTitle;
    String mTrackInfoAlbum;
    String mTrackInfoArtist;
    String mTrackInfoYear;
    String mTrackInfoShoutcast;
    String mTrackInfoDescription;
    /**
     * Running track-info loader; cancelled in onDestroy and cleared when opening the asset fails.
     */
    TrackInfoTask mLoadTask;
    /**
     * True when the resource arrays describe a playlist that goes through the playlist manager; it
     * decides whether onStop saves and onRestart reloads.
     */
    private boolean mPlaylistIsExpandable;
    /**
     * When true, refreshList may start track 0 and then clears it.
     */
    boolean mNeedsPlaylistSync;
    private boolean mConfigRetained;
    /**
     * List scroll state held between onRestoreInstanceState and onResume, then dropped once
     * applied.
     */
    private Parcelable mListState;
    /**
     * Refresh action bar item, or null before the menu exists or when the refresh action is
     * removed.
     */
    private MenuItem mRefreshMenuItem;
    /**
     * Spinner requested before mRefreshMenuItem existed; onCreateOptionsMenu shows it once the
     * item is found.
     */
    private boolean mStartProgressWhenReady;
    private boolean mNeedRefreshAction;
    boolean mShowingTrackInfo;
    /**
     * Added to list positions to form playlist indices in the click and context-menu handlers.
     */
    private int mListOffset;
    Playlist mPlaylist;
    PlaylistLoader mPlaylistLoader;
    SeekBar mSeekBar;
    TextView mCurrentTimeView;
    private TextView mTotalTimeView;
    private TextView mTrackTitleView;
    private ImageView mBackgroundImage;
    private ImageButton mPlayButton;
    private ImageButton mPauseButton;
    /**
     * Last text passed to setTrackTitle, kept even when the title view is missing; the receivers
     * compare it with the no_track string and it is saved as StatusText.
     */
    String mStatusText;
    AudioService mAudioService;
    private Audio66847$AudioServiceReceiver mAudioServiceReceiver;
    private static boolean mFirstLaunch = true;
    boolean mRecreated;
    AudioCacheService mAudioCacheService;
    private Audio66847$SetRingtoneReceiver mSetRingtoneReceiver;
    /**
     * -1 means the theme is not yet resolved; onCreate fetches it once.
     */
    int mThemeId = -1;
    private PlayerType mPlayerType = PlayerType.STREAM;
    private Toast mToast = null;
    /**
     * Cleared in onStop after unbinding. mServiceBindRequested keeps onStart and playTrack from
     * binding again while a bind is outstanding.
     */
    boolean mServiceBound = false;
    private boolean mServiceBindRequested = false;
    /**
     * Feature switches checked both when building the context menu and when handling its items.
     */
    private boolean mRingtoneEnabled = true;
    private boolean mNotificationEnabled = true;
    private boolean mAlarmEnabled = true;
    private boolean mShareEnabled = true;
    private boolean mShareActionEnabled = true;
    boolean mPendingResume = false;
    /**
     * Posts the error runnables from onPrepareDialog, so they run after the dialog preparation
     * returns.
     */
    private final Handler mHandler = new Handler();
    private int mLastRotation = -1;
    private ServiceConnection mPlayerConnection = new PlayerServiceConnection4(this);
    private ServiceConnection mCacheConnection = new CacheServiceConnection5(this);
    /**
     * Drives the blinking of the current-time label while paused; see startTimeBlink and
     * stopTimeBlink.
     */
    ProgressHelper mPulseController = new ProgressHelper(new ProgressCallback(this));
    /**
     * Posted on the seek bar one second after updateControls finds the service playing.
     */
    Runnable mProgressUpdater = new ProgressUpdater2(this);

    /**
     * Builds the listening_to sentence for an item: the title, then a parenthesised,
     * comma-separated list of whichever of artist, album and year are non-empty, then a space and
     * the URI when the item has a shareable one. Without a title the URI alone is used, or an
     * empty string. Example: title Q, empty artist, album L and year 1970 give Q (L, 1970).
     */
    private String buildNowPlayingText(AudioItem item) 
    {
        String text = "";
        if (item != null) {
            text = item.getTitle();
            if (text != null && (text.length() > 0)) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                int hasArtist = ((artist == null) || (artist.length() <= 0)) ? 0 : 1;
                int hasAlbum = ((album == null) || (album.length() <= 0)) ? 0 : 1;
                int hasYear = ((year == null) || (year.length() <= 0)) ? 0 : 1;
                // The parentheses are added only when at least one of the three parts exists.
                if ((hasArtist != 0) || ((hasAlbum != 0) || (hasYear != 0))) {
                    text = (text + " (");
                    if (hasArtist != 0) {
                        text = (text + artist);
                        if (hasAlbum != 0) {
                            text = (text + ", " + album);
                        }
                        if (hasYear != 0) {
                            text = (text + ", " + year);
                        }
                    } else if (hasAlbum != 0) {
                        text = (text + album);
                        if (hasYear != 0) {
                            text = (text + ", " + year);
                        }
                    } else if (hasYear != 0) {
                        text = (text + year);
                    }
                    text = (text + ")");
                }
                if (item.hasShareableUri()) {
                    if (text.length() > 0) {
                        text = text + " ";
                    }
                    text = text + item.getUri();
                }
            } else {
                String uri = item.getUri();
                if ((uri != null) && (uri.length() > 0)) {
                    text = item.getUri();
                } else {
                    text = "";
                }
            }
        }
        // The text is always wrapped in the listening_to format string, even when it is empty or
        // the item is null.
        return this.getString(music.classic.arabic.R.string.listening_to, text);
    }

    /**
     * Checks, in order, that external storage is mounted, a playlist exists, the position is
     * valid, the item is not a live stream and, for type 1, that the device has telephony. The
     * first failed check shows a long toast, and when all pass SetRingtoneService receives the
     * item, the playlist folder and the type.
     */
    private void setAsRingtone(int position, int ringtoneType) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (this.mPlaylist != null) {
                AudioItem item;
                if (this.mPlaylist.isValidIndex(position)) {
                    item = this.mPlaylist.getItem(position);
                } else {
                    item = null;
                }
                if (item != null) {
                    if (item.getType().isLiveStream()) {
                        // getRingtoneTypeName puts the requested type into the message; it throws
                        // for codes other than 1, 2 and 4.
                        Toast.makeText(this, this.getString(music.classic.arabic.R.string.unable_to_set_live_stream, this.getRingtoneTypeName(ringtoneType)), 1).show();
                    } else if (!this.hasTelephony() && ringtoneType == 1) {
                        Toast.makeText(this, music.classic.arabic.R.string.unable_to_set_ringtone_on_wifi, 1).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_FOLDER", this.mPlaylist.getFolder());
                        intent.putExtra("music.classic.arabic.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        this.startService(intent);
                    }
                } else {
                    Toast.makeText(this, music.classic.arabic.R.string.error_could_not_get_selected_item, 1).show();
                }
            } else {
                Toast.makeText(this, music.classic.arabic.R.string.error_no_playlist, 1).show();
            }
        } else {
            Toast.makeText(this, this.getString(music.classic.arabic.R.string.unable_to_set_no_external_storage, this.getRingtoneTypeName(ringtoneType)), 1).show();
        }
        return;
    }

    /**
     * Asks the playlist manager to load the saved JSON playlist under the given maximum age in
     * milliseconds; the playlist receiver handles the PLAYLIST_LOADED and PLAYLIST_NOT_LOADED
     * replies.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("music.classic.arabic.Audio66847.PlaylistManager.action.LOAD", null, this, Audio66847_PlaylistManager.class);
        intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66847_playlist.json");
        intent.putExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(intent);
        return;
    }

    /**
     * Installs mPlaylist in the list. The adapter is created on first use and otherwise only given
     * the new playlist, then the scroll position saved by saveListPosition is restored, and a
     * pending sync may start playback.
     */
    void refreshList(ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() == null) {
                this.setListAdapter(new AudioListAdapter(this, this.mPlaylist, music.classic.arabic.R.layout.audio_list_row_audio66847));
            } else {
                AudioListAdapter adapter = ((AudioListAdapter) this.getListAdapter());
                if (adapter != null) {
                    adapter.setPlaylist(this.mPlaylist);
                }
            }
            // getPreferences is private to this activity; missing keys restore index 0 at offset
            // 0.
            SharedPreferences preferences = this.getPreferences(0);
            if (preferences != null) {
                int index = preferences.getInt("listIndex", 0);
                int top = preferences.getInt("listTop", 0);
                this.getListView().setSelectionFromTop(index, top);
            }
            if (this.mNeedsPlaylistSync && this.mPlaylist != null && this.mAudioService != null) {
                boolean samePlaylist = this.mPlaylist.isSameAs(this.mAudioService.getPlaylist());
                // && binds tighter than ||, so this reads isIdle() || (isStopped() &&
                // !samePlaylist): an idle service always starts track 0, and a stopped one only
                // when it holds a different playlist.
                if (this.mAudioService.isIdle() || this.mAudioService.isStopped() && !samePlaylist) {
                    this.playTrack(0);
                }
                // Cleared whether or not playback started, so each request syncs at most once.
                this.mNeedsPlaylistSync = false;
            }
        }
        return;
    }

    /**
     * One Toast is created lazily and reused with new text, so a fresh message replaces the one
     * showing; null or empty messages are ignored.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (this.mToast == null) {
                this.mToast = Toast.makeText(this, "", 0);
            }
            if (this.mToast != null) {
                this.mToast.setText(message);
                this.mToast.show();
            }
        }
        return;
    }

    /**
     * Any mode other than SHUFFLE shows the off icon.
     */
    private void updateShuffleIndicator(PlaylistMode mode) {
        ImageView indicator = ((ImageView) this.findViewById(music.classic.arabic.R.id.indicator_shuffle));
        if (indicator != null) {
            switch (mode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(this.getResources().getDrawable(music.classic.arabic.R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(this.getResources().getDrawable(music.classic.arabic.R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(this.getResources().getDrawable(music.classic.arabic.R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
        return;
    }

    /**
     * Applies the mode to the activity's playlist and reshuffles it when turning shuffle on, then
     * applies it to the service's playlist. The service playlist is shuffled only when it does not
     * have the same tracks as the activity's, or the activity has none. The mode name is committed
     * under PLAYLIST_MODE, which getPlaylistMode reads back.
     */
    private void setShuffleMode(PlaylistMode mode, String message) {
        if (this.mPlaylist != null) {
            this.mPlaylist.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE) {
                this.mPlaylist.shuffle();
            }
        }
        Playlist servicePlaylist;
        if (this.mAudioService != null) {
            servicePlaylist = this.mAudioService.getPlaylist();
        } else {
            servicePlaylist = null;
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE && (this.mPlaylist != null ? !servicePlaylist.hasSameTracks(this.mPlaylist) : true)) {
                servicePlaylist.shuffle();
            }
        }
        this.updateShuffleIndicator(mode);
        SharedPreferences preferences = this.getSharedPreferences("music.classic.arabic.AudioActivity", 0);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so a following getPlaylistMode already sees the new
                // value.
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
        return;
    }

    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = ((ImageView) this.findViewById(music.classic.arabic.R.id.indicator_repeat));
        if (indicator != null) {
            switch (mode) {
                case OFF:
                    indicator.setImageDrawable(this.getResources().getDrawable(music.classic.arabic.R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(this.getResources().getDrawable(music.classic.arabic.R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(this.getResources().getDrawable(music.classic.arabic.R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(this.getResources().getDrawable(music.classic.arabic.R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
        return;
    }

    /**
     * Sets the mode on the service and on the activity's playlist, each only if present, updates
     * the icon and commits the name under REPEAT_MODE for getRepeatMode; a non-empty message is
     * toasted.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (this.mAudioService != null) {
            this.mAudioService.setRepeatMode(mode);
        }
        if (this.mPlaylist != null) {
            this.mPlaylist.setRepeatMode(mode);
        }
        this.updateRepeatIndicator(mode);
        SharedPreferences preferences = this.getSharedPreferences("music.classic.arabic.AudioActivity", 0);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            this.showToast(message);
        }
        return;
    }

    /**
     * The pause button shows only while playing and while the service holds this playlist;
     * otherwise the play button shows. 8 is View.GONE and 0 is View.VISIBLE, so one of the two is
     * visible at a time. The buttons are looked up lazily because the controls come from a
     * ViewStub.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean showPause = playing && this.isPlayingThisPlaylist();
        if (this.mPlayButton == null) {
            this.mPlayButton = ((ImageButton) this.findViewById(music.classic.arabic.R.id.play));
        }
        if (this.mPlayButton != null) {
            if (showPause) {
                this.mPlayButton.setVisibility(8);
            } else {
                this.mPlayButton.setVisibility(0);
            }
        }
        if (this.mPauseButton == null) {
            this.mPauseButton = ((ImageButton) this.findViewById(music.classic.arabic.R.id.pause));
        }
        if (this.mPauseButton != null) {
            if (showPause) {
                this.mPauseButton.setVisibility(0);
            } else {
                this.mPauseButton.setVisibility(8);
            }
        }
        return;
    }

    /**
     * False when the cache service is unbound or the URI is null or empty; otherwise checks for a
     * file at the cache path for that URI.
     */
    boolean isTrackCached(String uri) {
        return this.mAudioCacheService != null && uri != null && uri.length() > 0 && new File(this.mAudioCacheService.getCacheFilePath(uri)).exists();
    }

    /**
     * Marks position as current, hands the playlist to the service with auto-play off and starts
     * its play action with that index. Nothing is sent when the adapter has no item at position or
     * the service is unbound.
     */
    private void playTrack(int position) {
        if (this.mPlaylist != null) {
            this.mPlaylist.setCurrentIndex(position);
        }
        if ((AudioItem) this.getListAdapter().getItem(position) != null && this.mAudioService != null) {
            this.mAudioService.setPlaylist(this.mPlaylist);
            this.mAudioService.refreshPlaylist();
            this.mAudioService.setAutoPlay(false);
            Intent intent = new Intent(this.mAudioService.getPlayAction(), null, this, this.mAudioService.getClass());
            intent.putExtra("music.classic.arabic.extra.TRACK_INDEX", position);
            this.startService(intent);
            // Nulling the view makes the next updateControls call setTrackTitle with the service's
            // now-playing text.
            this.mTrackTitleView = null;
            if (!this.mServiceBound) {
                this.mServiceBindRequested = true;
                // Flag 1 is Context.BIND_AUTO_CREATE; the requested flag keeps onStart from
                // binding a second time.
                this.bindService(intent, this.mPlayerConnection, 1);
            } else {
                this.updateControls();
            }
        }
        return;
    }

    private void setTotalTime(String text) {
        if (this.mTotalTimeView == null) {
            this.mTotalTimeView = ((TextView) this.findViewById(music.classic.arabic.R.id.time_total));
        }
        if (this.mTotalTimeView != null) {
            this.mTotalTimeView.setText(text);
        }
        return;
    }

    // Hands the given playlist to the service, keeping the service's current track selected in it
    void syncServicePlaylist(Playlist playlist) {
        // Without a bound service or a playlist nothing happens; when the service has no playlist
        // yet, the given one is handed over directly.
        if (this.mAudioService != null && playlist != null) {
            Playlist servicePlaylist = this.mAudioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepareComparison();
                // When the service already holds mPlaylist itself, its index is left alone and
                // only the player state is copied.
                if (!servicePlaylist.isIdentical((Object) this.mPlaylist)) {
                    // A service playlist that is not the same as the given one is left in place,
                    // and the service is not given the new list.
                    if (!servicePlaylist.isSameAs(playlist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's index is reused only if it points at the item the service is
                    // actually playing. Otherwise that item is looked up in the new playlist,
                    // first as an item and then by URI, with -1 meaning not found.
                    if (index == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index), this.mAudioService.getCurrentItem())) {
                        AudioItem currentItem = this.mAudioService.getCurrentItem();
                        if (currentItem != null) {
                            index = playlist.indexOf(currentItem);
                            if (index == -1) {
                                index = playlist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // An index of -1 or out of range leaves the new playlist's current index
                    // unchanged.
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                playlist.setPlayerState(this.mAudioService.getState());
            }
            this.mAudioService.setPlaylist(playlist);
            this.mAudioService.refreshPlaylist();
        }
        return;
    }

    /**
     * Maps the type codes used by the context menu (1 ringtone, 2 notification, 4 alarm) to
     * display names; any other code throws IllegalArgumentException.
     */
    private String getRingtoneTypeName(int type) {
        String name;
        switch (type) {
            case 1:
                name = this.getString(music.classic.arabic.R.string.ringtone);
                break;
            case 2:
                name = this.getString(music.classic.arabic.R.string.notification_sound);
                break;
            case 4:
                name = this.getString(music.classic.arabic.R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return name;
    }

    void setCurrentTime(String text) {
        if (this.mCurrentTimeView == null) {
            this.mCurrentTimeView = ((TextView) this.findViewById(music.classic.arabic.R.id.time_current));
        }
        if (this.mCurrentTimeView != null) {
            this.mCurrentTimeView.setText(text);
        }
        return;
    }

    final void setTrackTitle(String text) {
        // mStatusText is updated before the view lookup, so the text is kept even if the controls
        // are not inflated.
        this.mStatusText = text;
        if (this.mTrackTitleView == null) {
            this.mTrackTitleView = ((TextView) this.findViewById(music.classic.arabic.R.id.track_title));
        }
        if (this.mTrackTitleView != null) {
            this.mTrackTitleView.setText(text);
        }
        return;
    }

    /**
     * Builds an empty playlist shell with the fixed id, the stored modes and this class as owner,
     * and puts it in the manager's static cache. It then asks the manager to fill it from the four
     * resource arrays and save it to the JSON file. The receiver's PLAYLIST_EXPANDED handling
     * hides the spinner shown here. If the builder returns null, the existing list is refreshed
     * instead.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("music.classic.arabic.Audio66847.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio66847_PlaylistManager.class);
        Playlist playlist = new PlaylistBuilder(this).setId("Audio66847/playlist_483263_499528_66847").setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
        if (playlist != null) {
            Audio66847_PlaylistManager.setCachedPlaylist(playlist);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", music.classic.arabic.R.array.Audio66847_track_files);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", music.classic.arabic.R.array.Audio66847_track_titles);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", music.classic.arabic.R.array.Audio66847_track_descriptions);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID", music.classic.arabic.R.array.Audio66847_track_types);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66847_playlist.json");
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            this.showProgress();
        } else {
            Toast.makeText(this, music.classic.arabic.R.string.unable_to_expand_playlist, 1).show();
            this.refreshList(this.getListView());
        }
        return;
    }

    /**
     * Reads the name stored under REPEAT_MODE, defaulting to OFF, and valueOf throws on a stored
     * name that is not a constant. The fallbacks to the playlist, then the service, then OFF run
     * only when the preferences object is null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences preferences = this.getSharedPreferences("music.classic.arabic.AudioActivity", 0);
        if (preferences != null) {
            repeatMode = RepeatMode.valueOf(preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (this.mPlaylist != null) {
                repeatMode = this.mPlaylist.getRepeatMode();
            } else if (this.mAudioService != null) {
                repeatMode = this.mAudioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same lookup for PLAYLIST_MODE, with SEQUENTIAL as the default; the stored value is the one
     * setShuffleMode commits.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode playlistMode = null;
        SharedPreferences preferences = this.getSharedPreferences("music.classic.arabic.AudioActivity", 0);
        if (preferences != null) {
            playlistMode = PlaylistMode.valueOf(preferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }
        if (playlistMode == null) {
            if (this.mPlaylist != null) {
                playlistMode = this.mPlaylist.getPlaylistMode();
            } else if (this.mAudioService != null) {
                playlistMode = this.mAudioService.getPlaylistMode();
            } else {
                playlistMode = PlaylistMode.SEQUENTIAL;
            }
        }
        return playlistMode;
    }

    /**
     * Stores the first visible row and its pixel offset from the top so refreshList can pass them
     * to setSelectionFromTop; with no rows the offset is 0. The player state and current index are
     * stored alongside when a playlist exists.
     */
    private void saveListPosition() {
        int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        View firstChild = this.getListView().getChildAt(0);
        int top = firstChild == null ? 0 : firstChild.getTop();
        SharedPreferences preferences = this.getPreferences(0);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt("listIndex", firstVisiblePosition);
                editor.putInt("listTop", top);
                if (this.mPlaylist != null) {
                    editor.putString("playerState", this.mPlaylist.getPlayerState().name());
                    editor.putInt("currentTrack", this.mPlaylist.getCurrentIndex());
                }
                editor.commit();
            }
        }
        return;
    }

    /**
     * Gates the service broadcasts and the prev/next buttons; false when the service is unbound or
     * there is no playlist.
     */
    final boolean isPlayingThisPlaylist() {
        return this.mAudioService != null && this.mPlaylist != null && this.mPlaylist.isSameAs(this.mAudioService.getPlaylist());
    }

    /**
     * Acts only once the time view has been looked up, and makes it visible after stopping the
     * pulse.
     */
    void stopTimeBlink() {
        if (this.mPulseController != null && this.mCurrentTimeView != null) {
            this.mPulseController.stopBlinking();
            this.mCurrentTimeView.setVisibility(0);
        }
        return;
    }

    /**
     * Phone type 0 is TelephonyManager.PHONE_TYPE_NONE; if the service cannot be obtained, the
     * device is treated as having telephony.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService("phone"));
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    /**
     * Prefers the service's now-playing text when it is prepared, skipping the no_track string and
     * appending the current item's URI if shareable. Without a prepared service, the playlist's
     * current item is described by buildNowPlayingText. When neither yields text, the app title is
     * shared, and the result is a plain-text ACTION_SEND intent.
     */
    private Intent createShareIntent() {
        String text = "";
        if (this.mAudioService != null && this.mAudioService.isPrepared()) {
            String nowPlaying = this.mAudioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(this.getString(music.classic.arabic.R.string.no_track))) {
                text = this.getString(music.classic.arabic.R.string.listening_to, nowPlaying);
            }
            AudioItem item = this.mAudioService.getCurrentItem();
            if (item != null && item.hasShareableUri()) {
                if (text.length() > 0) {
                    text = text + " ";
                }
                text = text + item.getUri();
            }
        } else if (this.mPlaylist != null && this.mPlaylist.getCurrentIndex() != -1) {
            text = this.buildNowPlayingText(this.mPlaylist.getCurrentItem());
        }
        String shareText = text.length() == 0 ? this.getString(music.classic.arabic.R.string.listening_to, ActivityHelper.getAppTitle(this, this.mThemeId)) : text;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareText);
        return intent;
    }

    /**
     * If the refresh item does not exist yet, the request is remembered and onCreateOptionsMenu
     * replays it.
     */
    private void showProgress() {
        if (this.mRefreshMenuItem != null) {
            this.mRefreshMenuItem.setActionView(music.classic.arabic.R.layout.actionbar_indeterminate_progress);
            this.mStartProgressWhenReady = false;
        } else {
            this.mStartProgressWhenReady = true;
        }
        return;
    }

    void resetSeekBar() {
        if (this.mSeekBar == null) {
            this.mSeekBar = ((SeekBar) this.findViewById(music.classic.arabic.R.id.seekbar));
        }
        if (this.mSeekBar != null) {
            this.mSeekBar.setProgress(0);
        }
        this.setCurrentTime("0:00");
        return;
    }

    /**
     * Also drops any pending request, so a later menu creation does not restart the spinner.
     */
    final void hideProgress() {
        if (this.mRefreshMenuItem != null) {
            this.mRefreshMenuItem.setActionView(null);
        }
        this.mStartProgressWhenReady = false;
        return;
    }

    /**
     * Re-finds the seek bar on each call because onStop clears the cached reference. The bar is
     * enabled only while the service plays this playlist. When the service is prepared, the max,
     * the position and both time labels come from it, and -1 from either getter shows as 0 and
     * 0:00. The listener is reattached and the buttons updated on every enabled pass.
     */
    final void updateControls() {
        this.mSeekBar = ((SeekBar) this.findViewById(music.classic.arabic.R.id.seekbar));
        if (this.mSeekBar != null) {
            if (this.mAudioService != null && this.isPlayingThisPlaylist()) {
                this.mSeekBar.setEnabled(true);
                if (this.mAudioService.isPrepared()) {
                    this.mSeekBar.setMax(this.mAudioService.getDuration());
                    if (this.mTrackTitleView == null) {
                        this.setTrackTitle(this.mAudioService.getNowPlayingText());
                    }
                    int position = this.mAudioService.getCurrentPosition();
                    if (position != -1) {
                        this.mSeekBar.setProgress(position);
                        this.setCurrentTime(TimeFormatter.formatTime(position));
                    } else {
                        this.mSeekBar.setProgress(0);
                        this.setCurrentTime("0:00");
                    }
                    int duration = this.mAudioService.getDuration();
                    if (duration != -1) {
                        this.setTotalTime(TimeFormatter.formatTime(duration));
                    } else {
                        this.setTotalTime("0:00");
                    }
                    if (this.mAudioService.isPlaying()) {
                        // The progress updater runs one second later only while playing; paused
                        // positions are not polled from here.
                        this.mSeekBar.postDelayed(this.mProgressUpdater, 1000L);
                    }
                } else {
                    this.mSeekBar.setProgress(0);
                }
                this.mSeekBar.setOnSeekBarChangeListener(new SeekPositionListener(this));
                this.updatePlayPauseButtons(this.mAudioService.isPlaying());
            } else {
                this.mSeekBar.setEnabled(false);
            }
        }
        return;
    }

    /**
     * The playlist goes into the manager's static cache before the start request, since the save
     * intent carries only the file name.
     */
    final void savePlaylist() {
        Intent intent = new Intent("music.classic.arabic.Audio66847.PlaylistManager.action.SAVE", null, this, Audio66847_PlaylistManager.class);
        intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66847_playlist.json");
        Audio66847_PlaylistManager.setCachedPlaylist(this.mPlaylist);
        this.startService(intent);
        return;
    }

    void startTimeBlink() {
        if (this.mPulseController != null) {
            this.mPulseController.startBlinking();
        }
        return;
    }

    /**
     * Reads both modes from preferences rather than the playlist, so the icons show the stored
     * choice.
     */
    void updateModeIndicators() {
        this.updateShuffleIndicator(this.getPlaylistMode());
        this.updateRepeatIndicator(this.getRepeatMode());
        return;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        return;
    }

    public void onBackPressed() {
        // The tracker is told before the default back handling runs.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
        return;
    }

    /**
     * Dispatches on the clicked view's id. Play, pause and stop become service intents. Prev and
     * next go to the service only while it holds this playlist, and otherwise just move the local
     * playlist cursor and redraw the list.
     */
    public void onClick(View view) 
    {
        if (view != null) 
        {
            int id = view.getId();
            if (id == music.classic.arabic.R.id.play) 
            {
                if (this.mAudioService != null) {
                    this.mAudioService.setPlaylist(this.mPlaylist);
                    this.mAudioService.refreshPlaylist();
                    Intent intent = new Intent(this.mAudioService.getPlayAction(), null, this, this.mAudioService.getClass());
                    // Starts at the playlist's current index, or 0 when there is no playlist.
                    int trackIndex = 0;
                    if (this.mPlaylist != null) {
                        trackIndex = this.mPlaylist.getCurrentIndex();
                    }
                    intent.putExtra("music.classic.arabic.extra.TRACK_INDEX", trackIndex);
                    // Player type 0 is sent with the play request, as in onStart's bind intent.
                    intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            } else if (id == music.classic.arabic.R.id.pause) {
                if (this.mAudioService != null) {
                    this.startService(new Intent(this.mAudioService.getPauseAction(), null, this, this.mAudioService.getClass()));
                }
            } else if (id == music.classic.arabic.R.id.stop) {
                if (this.mAudioService != null) {
                    this.startService(new Intent(this.mAudioService.getStopAction(), null, this, this.mAudioService.getClass()));
                }
            } else if (id == music.classic.arabic.R.id.prev) {
                if (this.isPlayingThisPlaylist()) {
                    this.startService(new Intent(this.mAudioService.getPreviousAction(), null, this, this.mAudioService.getClass()));
                } else if (this.mPlaylist == null) {
                    Toast.makeText(this, music.classic.arabic.R.string.error_no_playlist, 1).show();
                } else {
                    this.mPlaylist.movePrevious();
                    BaseAdapter adapter = ((BaseAdapter) this.getListAdapter());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (id == music.classic.arabic.R.id.next) {
                if (this.isPlayingThisPlaylist()) {
                    this.startService(new Intent(this.mAudioService.getNextAction(), null, this, this.mAudioService.getClass()));
                } else if (this.mPlaylist == null) {
                    Toast.makeText(this, music.classic.arabic.R.string.error_no_playlist, 1).show();
                } else {
                    this.mPlaylist.moveNext(AdvanceReason.MANUAL);
                    BaseAdapter adapter = ((BaseAdapter) this.getListAdapter());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (id == music.classic.arabic.R.id.indicator_shuffle_box) {
                // Toggles by the stored mode rather than the playlist's, so it agrees with the
                // icon.
                if (this.getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    this.setShuffleMode(PlaylistMode.SHUFFLE, this.getString(music.classic.arabic.R.string.audio_shuffle_is_on));
                } else {
                    this.setShuffleMode(PlaylistMode.SEQUENTIAL, this.getString(music.classic.arabic.R.string.audio_shuffle_is_off));
                }
            } else if (id == music.classic.arabic.R.id.indicator_repeat_box) {
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, toasting each new
                // setting.
                RepeatMode repeatMode = this.getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(music.classic.arabic.R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(music.classic.arabic.R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        this.setRepeatMode(RepeatMode.OFF, this.getString(music.classic.arabic.R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
        return;
    }

    /**
     * Context menu items carry the list position as their item id and the action as their group
     * id. An id of -1 goes to the superclass, and otherwise the playlist index is the position
     * plus mListOffset. Unknown groups also go to the superclass, while every handled group
     * returns true.
     */
    public boolean onContextItemSelected(android.view.MenuItem item) 
    {
        boolean handled;
        int itemId = item.getItemId();
        if (itemId != -1) {
            int position = this.mListOffset + itemId;
            switch (item.getGroupId()) {
                case 1:
                    // Groups 1, 2 and 3 pass the type codes 1, 2 and 4 to setAsRingtone, each only
                    // when its feature switch is on.
                    if (this.mRingtoneEnabled) {
                        this.setAsRingtone(position, 1);
                    }
                    break;
                case 2:
                    if (!this.mNotificationEnabled) {
                    } else {
                        this.setAsRingtone(position, 2);
                    }
                    break;
                case 3:
                    if (!this.mAlarmEnabled) {
                    } else {
                        this.setAsRingtone(position, 4);
                    }
                    break;
                case 4:
                    if (!this.mShareEnabled) {
                    } else {
                        Intent shareIntent = null;
                        if (this.mPlaylist != null) {
                            AudioItem shareItem = this.mPlaylist.getItem(position);
                            if (shareItem != null) {
                                // Sharing one row uses the same text as the now-playing
                                // description.
                                String shareText = this.buildNowPlayingText(shareItem);
                                if (shareText.length() == 0) {
                                    shareText = this.getString(music.classic.arabic.R.string.listening_to, ActivityHelper.getAppTitle(this, this.mThemeId));
                                }
                                shareIntent = new Intent("android.intent.action.SEND");
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                            } else {
                                Toast.makeText(this, music.classic.arabic.R.string.error_could_not_get_selected_item, 1).show();
                            }
                        } else {
                            Toast.makeText(this, music.classic.arabic.R.string.error_no_playlist, 1).show();
                        }
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                case 6:
                    if (this.mPlaylist != null) {
                        AudioItem infoItem = this.mPlaylist.getItem(position);
                        if (infoItem != null) {
                            infoItem.getType().isLiveStream();
                            // The item is remembered for onPrepareDialog, which starts the
                            // matching loader when progress dialog 3 is prepared.
                            this.mTrackInfoItem = infoItem;
                            this.showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (this.mPlaylist != null) {
                        AudioItem downloadItem = this.mPlaylist.getItem(position);
                        // Download needs a cacheable, non-live item. The third downloadAudio
                        // argument matches the AUTOPLAY extra used when the cache service is
                        // unbound: true here and false for group 12.
                        if ((downloadItem != null) && (downloadItem.isCacheable())) {
                            if (downloadItem.getType().isLiveStream()) break;
                            if (this.mAudioCacheService != null) {
                                this.mAudioCacheService.downloadAudio(downloadItem.getUri(), false, true);
                            } else {
                                // Without a bound cache service, the request is sent as a start
                                // intent instead.
                                Intent downloadIntent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("music.classic.arabic.extra.FROM_URI", downloadItem.getUri());
                                downloadIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", true);
                                this.startService(downloadIntent);
                            }
                        }
                    }
                    break;
                case 12:
                    if (this.mPlaylist != null) {
                        AudioItem cacheItem = this.mPlaylist.getItem(position);
                        if ((cacheItem != null) && (cacheItem.isCacheable())) {
                            if (cacheItem.getType().isLiveStream()) break;
                            if (this.mAudioCacheService != null) {
                                this.mAudioCacheService.downloadAudio(cacheItem.getUri(), false, false);
                            } else {
                                Intent cacheIntent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("music.classic.arabic.extra.FROM_URI", cacheItem.getUri());
                                cacheIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", false);
                                this.startService(cacheIntent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs the bound cache service and has no intent fallback.
                    if ((this.mPlaylist == null) || (this.mAudioCacheService == null)) {
                    } else {
                        AudioItem cancelItem = this.mPlaylist.getItem(position);
                        if (cancelItem != null) {
                            this.mAudioCacheService.cancelDownload(cancelItem.getUri());
                        }
                    }
                    break;
                case 14:
                    this.playTrack(position);
                    break;
                case 15:
                    this.playTrack(position);
                    break;
                case 16:
                    // Proceeds only when the service and playlist exist, the service holds this
                    // playlist and the row is its current track; with a null service, for example,
                    // the first test is true and nothing happens.
                    if ((this.mAudioService == null) || ((this.mPlaylist == null) || ((!this.mPlaylist.isSameAs(this.mAudioService.getPlaylist()) || (!this.mPlaylist.isCurrentIndex(position))) ? 0 : 1) == 0)) {
                    } else {
                        this.mAudioService.refreshPlaylist();
                        this.mAudioService.setAutoPlay(false);
                        this.startService(new Intent(this.mAudioService.getPauseAction(), null, this, this.mAudioService.getClass()));
                    }
                    break;
                case 17:
                    if ((this.mAudioService == null) || ((this.mPlaylist == null) || ((!this.mPlaylist.isSameAs(this.mAudioService.getPlaylist()) || (!this.mPlaylist.isCurrentIndex(position))) ? 0 : 1) == 0)) {
                    } else {
                        this.mAudioService.refreshPlaylist();
                        this.mAudioService.setAutoPlay(false);
                        this.startService(new Intent(this.mAudioService.getStopAction(), null, this, this.mAudioService.getClass()));
                    }
                    break;
                case 18:
                    if ((this.mAudioService == null) || (this.mPlaylist == null)) {
                    } else {
                        boolean changed = true;
                        // The current track is rewound with seekTo(0). For any track,
                        // setDownloadProgress is called with 0 for its URI when the cache service
                        // is bound.
                        if (this.mPlaylist.isSameAs(this.mAudioService.getPlaylist()) && this.mPlaylist.isCurrentIndex(position)) {
                            this.mAudioService.refreshPlaylist();
                            this.mAudioService.setAutoPlay(false);
                            this.mAudioService.seekTo(0);
                            if (this.mAudioCacheService != null) {
                                this.mAudioCacheService.setDownloadProgress(this.mPlaylist.getTrackUri(position), 0);
                            }
                        } else if (this.mAudioCacheService != null) {
                            this.mAudioCacheService.setDownloadProgress(this.mPlaylist.getTrackUri(position), 0);
                        } else {
                            // Nothing was changed, so the list is not redrawn.
                            changed = false;
                        }
                        if (changed) {
                            BaseAdapter adapter = ((BaseAdapter) this.getListAdapter());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    if (this.mPlaylist != null) {
                        AudioItem deleteItem = this.mPlaylist.getItem(position);
                        if (deleteItem != null) {
                            // Deletion also falls back to a start intent when the cache service is
                            // unbound.
                            if (this.mAudioCacheService != null) {
                                this.mAudioCacheService.deleteCache(deleteItem.getUri());
                            } else {
                                Intent deleteIntent = new Intent("music.classic.arabic.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("music.classic.arabic.extra.FROM_URI", deleteItem.getUri());
                                this.startService(deleteIntent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    public void onCreate(Bundle savedInstanceState) 
    {

    	super.onCreate(savedInstanceState);
        this.setContentView(music.classic.arabic.R.layout.audio_list);
        // The controls come from a ViewStub; setInflatedId(-1), which is View.NO_ID, lets the
        // inflated root keep its own id.
        ViewStub stub = ((ViewStub) this.findViewById(music.classic.arabic.R.id.music_controls));
        if (stub != null) 
        {
            stub.setLayoutResource(music.classic.arabic.R.layout.music_controls);
            stub.setInflatedId(-1);
            View controls = stub.inflate();
            if (controls == null) 
            {
                stub.setVisibility(8);
            } 
            else 
            {
                TextView titleView = ((TextView) controls.findViewById(music.classic.arabic.R.id.track_title));
                if (titleView != null) 
                {
                    // If parsing fails, the layout's colour stays.
                    try {
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch(IllegalArgumentException ignored) 
                    {
                    }
                }
            }
        }
        if (this.mPlayButton == null) 
        {
            this.mPlayButton = ((ImageButton) this.findViewById(music.classic.arabic.R.id.play));
        }
        if (this.mPlayButton != null) 
        {
            this.mPlayButton.setOnClickListener(this);
        }
        if (this.mPauseButton == null) 
        {
            this.mPauseButton = ((ImageButton) this.findViewById(music.classic.arabic.R.id.pause));
        }
        if (this.mPauseButton != null) 
        {
            this.mPauseButton.setOnClickListener(this);
        }
   
        ImageButton prevButton = ((ImageButton) this.findViewById(music.classic.arabic.R.id.prev));
        if (prevButton != null) 
        {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = ((ImageButton) this.findViewById(music.classic.arabic.R.id.next));
        if (nextButton != null) 
        {
            nextButton.setOnClickListener(this);
        }
       
        View shuffleBox = this.findViewById(music.classic.arabic.R.id.indicator_shuffle_box);
        if (shuffleBox != null) 
        {
            shuffleBox.setOnClickListener(this);
        }
        View repeatBox = this.findViewById(music.classic.arabic.R.id.indicator_repeat_box);
        if (repeatBox != null) 
        {
            repeatBox.setOnClickListener(this);
        }
        if (this.mThemeId == -1) 
        {
            this.mThemeId = ActivityHelper.getThemeId((Context) this);
        }
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActivityHelper.applyTheme(this, actionBar, this.mThemeId);
        }
        ListView listView = this.getListView();
        // A long press on a row opens the menu built by onCreateContextMenu.
        this.registerForContextMenu(listView);
        this.mBackgroundImage = ((ImageView) this.findViewById(music.classic.arabic.R.id.background_image));
        if (this.mBackgroundImage != null) 
        {
            ImageLoader.loadBackground(this.mBackgroundImage, this.getResources(), music.classic.arabic.R.drawable.audio66847_background_image);
        }
 
        boolean restoringTrackInfo = false;
       
        // On recreation, track-info state, the title, the spinner flags and expandability are
        // restored before the playlist decision below uses them.
        if (savedInstanceState != null) 
        {
            this.mShowingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.mTrackInfoItem = ((AudioItem) savedInstanceState.getParcelable("GettingTrackInfo"));
            if (this.mTrackInfoItem != null) 
            {
                restoringTrackInfo = true;
            }
            this.mTrackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.mTrackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.mTrackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.mTrackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.mTrackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.mTrackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.mTrackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.mStatusText = savedInstanceState.getString("StatusText");
            if (this.mStatusText != null) 
            {
                this.setTrackTitle(this.mStatusText);
            }
            this.mStartProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.mNeedRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.mPlaylistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // Reset on every creation, so refreshList does not auto-start track 0 unless the flag is
        // set again.
        this.mNeedsPlaylistSync = false;
        // When the manager is already loading or expanding, no new request is sent from here.
        // Expandability is computed only on a fresh start, because otherwise it was restored from
        // the bundle.
        if (Audio66847_PlaylistManager.isLoadingOrExpanding(this)) 
        {
            if (savedInstanceState == null) 
            {
                this.mPlaylistIsExpandable = Playlist.isExpandable(this, music.classic.arabic.R.array.Audio66847_track_types, music.classic.arabic.R.array.Audio66847_track_files);
                if (this.mPlaylistIsExpandable) 
                {
                    this.mNeedRefreshAction = true;
                }
            }
            // Only expansion shows the spinner; a plain load does not.
            if (Audio66847_PlaylistManager.isExpanding(this)) 
            {
                this.showProgress();
            }
        } 
        else 
        {
            this.mPlaylistIsExpandable = Playlist.isExpandable(this, music.classic.arabic.R.array.Audio66847_track_types, music.classic.arabic.R.array.Audio66847_track_files);
            if (this.mPlaylistIsExpandable) 
            {
                this.mNeedRefreshAction = true;
                // While track info is open or being restored, a max age of 0 is passed; otherwise
                // a saved playlist up to one day old (86400000 ms) is accepted.
                if ((this.mShowingTrackInfo) || (restoringTrackInfo)) 
                {
                    this.loadPlaylist(0L);
                } 
                else 
                {
                    this.loadPlaylist(86400000L);
                }
            } 
            else 
            {
                // A non-expandable playlist is built synchronously from the four resource arrays,
                // with no round trip through the manager.
                this.mPlaylist = new PlaylistBuilder(this).setId("Audio66847/playlist_483263_499528_66847").addTracks(this, music.classic.arabic.R.array.Audio66847_track_files, music.classic.arabic.R.array.Audio66847_track_titles, music.classic.arabic.R.array.Audio66847_track_descriptions, music.classic.arabic.R.array.Audio66847_track_types).setSource(PlaylistSource.AUTOMATIC).setPlaylistMode(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
                this.refreshList(listView);
            }
        }
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust media volume on this screen.
        this.setVolumeControlStream(3);
        ActivityTracker.setup(this, ((LinearLayout) this.findViewById(music.classic.arabic.R.id.contentLayout)));
        ScreenHelper.init(this);
        Display display = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
        if (display != null) 
        {
            this.mLastRotation = display.getRotation();
        }
        return;
    }

    /**
     * Builds the long-press menu for a row only when the offset position is a valid playlist
     * index. Each item uses the raw adapter position as its id, and onContextItemSelected adds
     * mListOffset again. The track-info entry needs a non-null item, and the ringtone entry also
     * needs telephony.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = ((AdapterView.AdapterContextMenuInfo) menuInfo);
        int position = (adapterMenuInfo.position + this.mListOffset);
        if ((this.mPlaylist != null) && (this.mPlaylist.isValidIndex(position))) 
        {
            AudioItem item = this.mPlaylist.getItem(position);
            if (item != null) 
            {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, adapterMenuInfo.position, 0, music.classic.arabic.R.string.audio_context_menu_track_info);
            } 
            else 
            {
                menu.setHeaderTitle(music.classic.arabic.R.string.audio_context_menu_title);
            }
            if (this.mRingtoneEnabled && this.hasTelephony()) 
            {
                    menu.add(1, adapterMenuInfo.position, 0, music.classic.arabic.R.string.audio_context_menu_ringtone);
            
            }
            if (this.mNotificationEnabled) 
            {
                menu.add(2, adapterMenuInfo.position, 0, music.classic.arabic.R.string.audio_context_menu_notification_sound);
            }
            if (this.mAlarmEnabled) 
            {
                menu.add(3, adapterMenuInfo.position, 0, music.classic.arabic.R.string.audio_context_menu_alarm_sound);
            }
            if (this.mShareEnabled) 
            {
                menu.add(4, adapterMenuInfo.position, 0, music.classic.arabic.R.string.audio_context_menu_share);
            }
        }
        return;
    }

    /**
     * Creates dialog 0 (about), 2 (track info with OK and cancel listeners) or 3 (indeterminate
     * progress while info loads), and passes other ids to the superclass. Dialog 2 keeps its
     * inflated view in mTrackInfoView so onPrepareDialog can fill it.
     */
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
            case 2:
                this.mTrackInfoView = LayoutInflater.from(this).inflate(music.classic.arabic.R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(music.classic.arabic.R.string.track_info_dialog_title).setView(this.mTrackInfoView).setPositiveButton(android.R.string.ok, new OkClickListener(this)).setOnCancelListener(new CancelListener2(this)).create();
                break;
            case 3:
                {
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    dialog = progressDialog;
                    progressDialog.setMessage(this.getString(music.classic.arabic.R.string.getting_track_info));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setOnCancelListener(new DialogCancelListener2(this));
                    break;
                }
        }
        return dialog;
    }

    /**
     * Inflates the audio menu and then the default one. The share item is removed when sharing is
     * off; otherwise its provider is given a history file name and the current share intent. The
     * refresh item is kept only when mNeedRefreshAction is set, and a spinner requested earlier is
     * shown now.
     */
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(music.classic.arabic.R.menu.audio_list_options_menu, menu);
        if (!this.mShareActionEnabled) {
            menu.removeItem(music.classic.arabic.R.id.share);
        } else {
            MenuItem shareItem = menu.findItem(music.classic.arabic.R.id.share);
            if (shareItem != null) {
                ShareActionProvider actionProvider = ((ShareActionProvider) shareItem.getActionProvider());
                if (actionProvider != null) {
                    actionProvider.a("share_history.xml");
                    actionProvider.a(this.createShareIntent());
                }
            }
        }
        inflater.inflate(music.classic.arabic.R.menu.default_options_menu, menu);
        if (!this.mNeedRefreshAction) {
            this.mRefreshMenuItem = null;
            menu.removeItem(music.classic.arabic.R.id.refresh);
        } else {
            this.mRefreshMenuItem = menu.findItem(music.classic.arabic.R.id.refresh);
            if (this.mStartProgressWhenReady) {
                this.showProgress();
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() 
    {
        // Cancels the info loader and releases the service reference and the background drawables.
        ActivityTracker.onDestroy(this);

    	super.onDestroy();
        AudioService service = this.mAudioService;
        if (this.mLoadTask != null) {
            this.mLoadTask.cancel(true);
            this.mLoadTask = null;
        }
        this.mTrackInfoItem = null;
        this.mAudioService = null;
        if (this.mBackgroundImage != null) {
            this.mBackgroundImage.setImageDrawable(null);
            this.mBackgroundImage.setBackgroundDrawable(null);
            this.mBackgroundImage = null;
        }
        return;
    }

    protected void onListItemClick(ListView listView, View view, int position, long id) {
        int trackIndex = (position + this.mListOffset);
        // Negative indices are ignored, but the click still reaches the superclass.
        if (trackIndex >= 0) {
            this.playTrack(trackIndex);
        }
        super.onListItemClick(listView, view, position, id);
        return;
    }

    /**
     * Returns true for handled items; otherwise ActivityHelper.handleMenuItem and then the
     * superclass are tried in turn.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case music.classic.arabic.R.id.stop:
                if (this.mAudioService != null) {
                    this.startService(new Intent(this.mAudioService.getStopAction(), null, this, this.mAudioService.getClass()));
                }
                handled = true;
                break;
            case music.classic.arabic.R.id.refresh:
                // The list position is saved first, so refreshList can restore it once the
                // expanded playlist arrives.
                this.saveListPosition();
                this.expandPlaylist();
                handled = true;
                break;
            case music.classic.arabic.R.id.share:
                this.startActivity(this.createShareIntent());
                handled = true;
                break;
            case music.classic.arabic.R.id.shuffle_mode_on:
                this.setShuffleMode(PlaylistMode.SHUFFLE, null);
                break;
            case music.classic.arabic.R.id.shuffle_mode_off:
                this.setShuffleMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case music.classic.arabic.R.id.repeat_mode_off:
                // Repeat choices are applied only when a playlist exists.
                if (this.mPlaylist == null) {
                    break;
                }
                this.setRepeatMode(RepeatMode.OFF, null);
                handled = true;
                break;
            case music.classic.arabic.R.id.repeat_mode_single:
                if (this.mPlaylist == null) {
                    break;
                }
                this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                handled = true;
                break;
            case music.classic.arabic.R.id.repeat_mode_all:
                if (this.mPlaylist == null) {
                    break;
                }
                this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                handled = true;
                break;
            case music.classic.arabic.R.id.goto_current_track:
                if (this.mPlaylist != null) {
                    AudioService service = this.mAudioService;
                }
                Toast.makeText(this, music.classic.arabic.R.string.no_current_track, 1).show();
                handled = true;
                break;
            default:
                break;
        }
        return handled || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        ActivityTracker.onPause(this);
        super.onPause();
        // Saving here keeps the row and offset that refreshList restores later.
        this.saveListPosition();
        this.mConfigRetained = false;
        return;
    }

    /**
     * For dialog 2, fills each section of the track-info view, and a null or empty field hides
     * that section's heading, line and text (8 is View.GONE). For dialog 3, starts a loader chosen
     * by the kind of item: remote info for live streams, metadata from the asset file for assets,
     * and URL info otherwise. The loader is stored in mLoadTask so onDestroy can cancel it.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            if ((this.mShowingTrackInfo) && (this.mTrackInfoView != null)) {
                TextView titleText = ((TextView) this.mTrackInfoView.findViewById(music.classic.arabic.R.id.title_text));
                if (titleText != null) {
                    // An untitled track shows the track_has_no_title string instead of a blank.
                    if ((this.mTrackInfoTitle == null) || (this.mTrackInfoTitle.length() <= 0)) {
                        titleText.setText(this.getString(music.classic.arabic.R.string.track_has_no_title));
                    } else {
                        titleText.setText(this.mTrackInfoTitle);
                    }
                }
                View artistHeading = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.artist_heading);
                View artistLine = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.artist_line);
                TextView artistText = ((TextView) this.mTrackInfoView.findViewById(music.classic.arabic.R.id.artist_text));
                if ((this.mTrackInfoArtist == null) || (this.mTrackInfoArtist.length() <= 0)) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(8);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(8);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(8);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(0);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(0);
                    }
                    if (artistText != null) {
                        artistText.setText(this.mTrackInfoArtist);
                        artistText.setVisibility(0);
                    }
                }
                View albumHeading = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.album_heading);
                View albumLine = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.album_line);
                TextView albumText = ((TextView) this.mTrackInfoView.findViewById(music.classic.arabic.R.id.album_text));
                if ((this.mTrackInfoAlbum == null) || (this.mTrackInfoAlbum.length() <= 0)) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(8);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(8);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(8);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(0);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(0);
                    }
                    if (albumText != null) {
                        albumText.setText(this.mTrackInfoAlbum);
                        albumText.setVisibility(0);
                    }
                }
                View yearHeading = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.year_heading);
                View yearLine = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.year_line);
                TextView yearText = ((TextView) this.mTrackInfoView.findViewById(music.classic.arabic.R.id.year_text));
                if ((this.mTrackInfoYear == null) || (this.mTrackInfoYear.length() <= 0)) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(8);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(8);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(8);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(0);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(0);
                    }
                    if (yearText != null) {
                        yearText.setText(this.mTrackInfoYear);
                        yearText.setVisibility(0);
                    }
                }
                View shoutcastHeading = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.shoutcast_heading);
                View shoutcastLine = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.shoutcast_line);
                TextView shoutcastText = ((TextView) this.mTrackInfoView.findViewById(music.classic.arabic.R.id.shoutcast_text));
                if ((this.mTrackInfoShoutcast == null) || (this.mTrackInfoShoutcast.length() <= 0)) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(8);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(8);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(8);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(0);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(0);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(this.mTrackInfoShoutcast);
                        shoutcastText.setVisibility(0);
                    }
                }
                View descriptionHeading = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.description_heading);
                View descriptionLine = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.description_line);
                TextView descriptionText = ((TextView) this.mTrackInfoView.findViewById(music.classic.arabic.R.id.description_text));
                if ((this.mTrackInfoDescription == null) || (this.mTrackInfoDescription.length() <= 0)) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(8);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(8);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(8);
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(0);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(0);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(this.mTrackInfoDescription);
                        descriptionText.setVisibility(0);
                        ScrollView scrollView = ((ScrollView) this.mTrackInfoView.findViewById(music.classic.arabic.R.id.scrollview));
                        if (scrollView != null) {
                            // Posted so the runnable runs after the new description text is laid
                            // out.
                            scrollView.post(new ScrollToEndRunnable2(this, scrollView));
                        }
                    }
                }
            }
        } else {
            if (id == 3) {
                AudioItem item = this.mTrackInfoItem;
                if (item != null) {

                	if (item.getType().isLiveStream()) {
                        this.mTrackInfoItem = item;
                        RemoteInfoCallback2 remoteCallback = new RemoteInfoCallback2(this, item);
                        RemoteInfoTask remoteTask = new RemoteInfoTask(remoteCallback);
                        this.mLoadTask = remoteTask;
                        remoteTask.execute(new String[] {item.getUri()});
                    } else {
                    	this.mTrackInfoItem = item;
                        LocalInfoCallback2 localCallback = new LocalInfoCallback2(this, item);
                        if (item.isAsset()) {
                            MetadataLoadTask metadataTask = new MetadataLoadTask(localCallback);
                            this.mLoadTask = metadataTask;
                            try {
                                String assetPath = item.getUri();
                                // Assets in a playlist folder are opened at folder/uri, so folder
                                // f and URI t.mp3 give f/t.mp3; with no folder the URI is used as
                                // is.
                                String folder = this.mPlaylist != null ? this.mPlaylist.getFolder() : null;
                                if ((folder != null) && (!"".equals(folder))) {
                                    assetPath = (folder + "/" + assetPath);
                                }

                                metadataTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(assetPath) });
                                
                            } catch(IOException e) {
                                e.printStackTrace();
                                this.mLoadTask = null;
                                this.mTrackInfoItem = null;
                                if (this.mHandler != null) {
                                    this.mHandler.post(new ShowIoErrorRunnable(this, item));
                                }
                            }
                        } else {
                            UrlInfoTask urlTask = new UrlInfoTask(localCallback);
                            this.mLoadTask = urlTask;
                            urlTask.execute(new String[] { item.getUri() });
                        }
                    }                    
                } else {
                    if (this.mHandler == null) return;
                    // Without a remembered item, a runnable reporting that is posted instead of
                    // starting a loader.
                    this.mHandler.post(new ShowNoItemRunnable(this));
                }
            }
        }
        return;
    }

    /**
     * Checks the submenu entries that match the stored shuffle and repeat modes; an unmatched
     * repeat mode checks off.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(music.classic.arabic.R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu shuffleMenu = shuffleItem.getSubMenu();
            if (shuffleMenu != null) {
                MenuItem checkedShuffle = shuffleMenu.findItem(this.getPlaylistMode() == PlaylistMode.SEQUENTIAL ? music.classic.arabic.R.id.shuffle_mode_off : music.classic.arabic.R.id.shuffle_mode_on);
                if (checkedShuffle != null) {
                    checkedShuffle.setChecked(true);
                }
            }
        }
        MenuItem repeatItem = menu.findItem(music.classic.arabic.R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                RepeatMode repeatMode = this.getRepeatMode();
                int checkedId;
                switch (repeatMode) {
                    case OFF:
                        checkedId = music.classic.arabic.R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        checkedId = music.classic.arabic.R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        checkedId = music.classic.arabic.R.id.repeat_mode_all;
                        break;
                    default:
                        checkedId = music.classic.arabic.R.id.repeat_mode_off;
                        break;
                }
                MenuItem checkedRepeat = repeatMenu.findItem(checkedId);
                if (checkedRepeat != null) {
                    checkedRepeat.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable playlists, re-syncs with the manager on return. An EXPANDED status re-runs
     * expansion, SAVED reloads the file with a one-day max age, and other statuses do nothing.
     */
    protected void onRestart() {
        super.onRestart();
        if (this.mPlaylistIsExpandable) {
            ActivityTracker.onRestart();
            PlaylistStatus status = Audio66847_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else {
                if (status == PlaylistStatus.SAVED) {
                    this.loadPlaylist(86400000L);
                }
            }
        }
        return;
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Held until onResume, when the list view applies it.
        this.mListState = savedInstanceState.getParcelable("listState");
        return;
    }

    protected void onResume() {
        super.onResume();
        if (this.mListState != null) {
            this.getListView().onRestoreInstanceState(this.mListState);
            this.mListState = null;
        }
        ActivityTracker.onResume(this);
        return;
    }

    public Object onRetainNonConfigurationInstance() {
        // Marks that the configuration object is being retained; onPause resets the flag.
        this.mConfigRetained = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list state plus every field onCreate restores. The dialog scroll offset is written
     * only while track info shows, so otherwise onCreate reads the default 0.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also kept in mListState, so onResume re-applies it directly.
        this.mListState = this.getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.mListState);
        if (this.mTrackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", this.mTrackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", this.mShowingTrackInfo);
        if ((this.mShowingTrackInfo) && (this.mTrackInfoView != null)) {
            View scrollView = this.mTrackInfoView.findViewById(music.classic.arabic.R.id.scrollview);
            if (scrollView != null) {
                this.mTrackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", this.mTrackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", this.mTrackInfoTitle);
        outState.putString("TrackInfoAlbum", this.mTrackInfoAlbum);
        outState.putString("TrackInfoArtist", this.mTrackInfoArtist);
        outState.putString("TrackInfoYear", this.mTrackInfoYear);
        outState.putString("TrackInfoShoutcast", this.mTrackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.mTrackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.mStartProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", this.mNeedRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.mPlaylistIsExpandable);
        outState.putString("StatusText", this.mStatusText);
        return;
    }

    /**
     * Binds the audio service with its START action unless it is bound or a bind is pending. It
     * then registers each of the three receivers only if not already registered, and updates the
     * controls. onStop unregisters and nulls each receiver, so a later onStart registers fresh
     * ones.
     */
    protected void onStart() 
    {
        super.onStart();
        ActivityTracker.onStart(this);
        ActivityHelper.refreshActionBar(this.getSupportActionBar(), this.mThemeId);
        this.mPlayerType = PodcastPreferences.getPlayerType(this);
        if ((!this.mServiceBound) && (!this.mServiceBindRequested)) 
        {
            // Set before binding, so a repeated onStart or a playTrack call does not bind again.
            this.mServiceBindRequested = true;
            Intent startIntent = new Intent("music.classic.arabic.audio.action.START", null, this, AudioService.class);
            startIntent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
            this.bindService(startIntent, this.mPlayerConnection, 1);
        }
        if (this.mAudioServiceReceiver == null) 
        {
            IntentFilter audioFilter = new IntentFilter("music.classic.arabic.broadcast.STATE_CHANGED");
            audioFilter.addAction("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioFilter.addAction("music.classic.arabic.broadcast.POSITION_CHANGED");
            audioFilter.addAction("music.classic.arabic.broadcast.TRACK_CHANGED");
            audioFilter.addAction("music.classic.arabic.broadcast.ERROR");
            audioFilter.addCategory("android.intent.category.DEFAULT");
            this.mAudioServiceReceiver = new Audio66847$AudioServiceReceiver(this);
            if (this.mAudioServiceReceiver != null) 
            {
                this.registerReceiver(this.mAudioServiceReceiver, audioFilter);
            }
        }
        if (this.mSetRingtoneReceiver == null) 
        {
            IntentFilter ringtoneFilter = new IntentFilter("music.classic.arabic.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("music.classic.arabic.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory("android.intent.category.DEFAULT");
            this.mSetRingtoneReceiver = new Audio66847$SetRingtoneReceiver(this);
            if (this.mSetRingtoneReceiver != null) 
            {
                this.registerReceiver(this.mSetRingtoneReceiver, ringtoneFilter);
            }
        }
        if (this.mPlaylistManagerReceiver == null) 
        {
            IntentFilter playlistFilter = new IntentFilter("music.classic.arabic.Audio66847.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistFilter.addAction("music.classic.arabic.Audio66847.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistFilter.addAction("music.classic.arabic.Audio66847.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistFilter.addAction("music.classic.arabic.Audio66847.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistFilter.addAction("music.classic.arabic.Audio66847.PlaylistManager.broadcast.ERROR");
            playlistFilter.addCategory("android.intent.category.DEFAULT");
            this.mPlaylistManagerReceiver = new Audio66847$PlaylistManagerReceiver(this);
            if (this.mPlaylistManagerReceiver != null) 
            {
                this.registerReceiver(this.mPlaylistManagerReceiver, playlistFilter);
            }
        }
        this.updateControls();
        return;
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
     * background task, unbinds, unregisters the receivers and hides the spinner.
     */
    protected void onStop() 
    {
        super.onStop();
        if ((this.mPlaylistIsExpandable) && (!Audio66847_PlaylistManager.isSavingOrExpanding(this))) 
        {
            this.savePlaylist();
        }
        if (this.mBackgroundTask != null) 
        {
            this.mBackgroundTask.cancel(true);
            this.mBackgroundTask = null;
        }
        if (this.mServiceBound) 
        {
            this.unbindService(this.mPlayerConnection);
            this.mServiceBound = false;
            this.mServiceBindRequested = false;
        }
        if (this.mAudioServiceReceiver != null) 
        {
            this.unregisterReceiver(this.mAudioServiceReceiver);
            this.mAudioServiceReceiver = null;
        }
        if (this.mSetRingtoneReceiver != null) 
        {
            this.unregisterReceiver(this.mSetRingtoneReceiver);
            this.mSetRingtoneReceiver = null;
        }
        if (this.mPlaylistManagerReceiver != null) 
        {
            this.unregisterReceiver(this.mPlaylistManagerReceiver);
            this.mPlaylistManagerReceiver = null;
        }
        // Nulled so updateControls and setTrackTitle look the views up again after a restart.
        this.mTrackTitleView = null;
        this.mSeekBar = null;
        this.hideProgress();
        ActivityTracker.onStop(this);
        return;
    }

    protected void onUserLeaveHint() {
        AudioService service = this.mAudioService;
        return;
    }
}
