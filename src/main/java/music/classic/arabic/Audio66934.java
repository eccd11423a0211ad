/*
 * Shows a track list built from bundled string-array resources and drives a background audio
 * service from it. onCreate either builds the playlist directly or, when the resources call for
 * expansion, asks a playlist manager service to load a saved copy or expand one, with results
 * returning through broadcast receivers registered in onStart. onStart binds to the audio service;
 * play, pause, stop and skip are then sent as service intents, while the receivers push state back
 * into the control strip. Shuffle and repeat modes live in shared preferences and are copied onto
 * both the activity's and the service's playlists. onStop saves the playlist, unbinds and
 * unregisters the receivers.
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
 * Many fields are package-private because the receivers, listeners and tasks in this package read
 * and write them directly, so renaming or privatising one affects those classes too.
 */
public class Audio66934 extends SherlockListActivity implements View.OnClickListener
{
    // Flags
    private static boolean initialized = true;

    // Customization settings
    private static final String PLAYLIST_FILENAME = "Audio66934_playlist.json";
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86400000), passed as the maximum age of a
     * saved playlist when a fresh load isn't required.
     */
    private static final long DAY_IN_MILLISECS = 86400000L;
    /**
     * Dialog ids shared by showDialog, onCreateDialog and onPrepareDialog.
     */
    static final int DIALOG_ABOUT = 0;
    static final int DIALOG_TRACK_INFO = 2;
    static final int DIALOG_PROGRESS = 3;

    // Context menu groups
    private static final int MENU_ITEM_NONE = -1;
    private static final int MENU_ORDER_0 = 0;
    /**
     * Context menu group ids: onContextItemSelected switches on the group to pick the action,
     * while the item id carries the list row position.
     */
    private static final int CONTEXT_RINGTONE = 1;
    private static final int CONTEXT_NOTIFICATION_SOUND = 2;
    private static final int CONTEXT_ALARM_SOUND = 3;
    private static final int CONTEXT_SHARE = 4;
    private static final int CONTEXT_TRACK_INFO = 6;
    private static final int CONTEXT_TOGGLE_DOWNLOAD_FOR_PLAY = 11;
    private static final int CONTEXT_TOGGLE_DOWNLOAD_FOR_LATER = 12;
    private static final int CONTEXT_TOGGLE_DOWNLOAD_CANCEL = 13;
    private static final int CONTEXT_PLAY_NOW = 14;
    private static final int CONTEXT_PLAY_LATER = 15;
    private static final int CONTEXT_PAUSE = 16;
    private static final int CONTEXT_STOP = 17;
    private static final int CONTEXT_START_OVER = 18;
    private static final int CONTEXT_REMOVE_DOWNLOAD = 19;

    // Preferences
    static final String AUDIO_PREFS = "music.classic.arabic.AudioActivity";
    /**
     * Keys in the AUDIO_PREFS preferences file; values are enum names that getPlaylistMode and
     * getRepeatMode parse back with valueOf.
     */
    static final String PLAYLIST_MODE_PREF = "PLAYLIST_MODE";
    static final String REPEAT_MODE_PREF = "REPEAT_MODE";
    /**
     * Keys in the activity's own private preferences, written by saveListPosition and the list
     * keys read back by updateListView.
     */
    private static final String PLAYER_STATE_PREF = "playerState";
    private static final String CURRENT_TRACK_PREF = "currentTrack";
    private static final String LIST_INDEX_PREF = "listIndex";
    private static final String LIST_TOP_PREF = "listTop";

    // Intent parameters
    public static final String PARAM_PLAYER_TYPE = "music.classic.arabic.extra.PLAYER_TYPE";
    /**
     * Value sent with the player-type extra on every start or bind intent built here.
     */
    public static final int PLAYER_TYPE_STREAM = 0;

    // Theme
    private static HomeUpHelper themeHelper = new HomeUpHelper();
    /**
     * -1 means not yet resolved; onCreate looks the theme index up once and reuses it for the
     * action bar and share text.
     */
    int themeIndex = -1;
    private PlayerType playerType = PlayerType.STREAM;

    // UI elements
    SeekBar seekBar;
    /**
     * Views cached after their first lookup; onStop clears the seek bar and title view so the next
     * start finds them again.
     */
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private Toast statusToast = null;

    // Music service and playlist
    PlaylistLoader listAdapter;
    /**
     * The activity's own playlist; the service may hold a different instance, and
     * isPlayingPlaylist compares the two by compatibility rather than identity.
     */
    Playlist playlist;
    AudioService audioService;
    /**
     * onStart binds only when neither serviceBound nor bindRequested is set, and onStop resets
     * both after unbinding, so a bind is never requested twice.
     */
    boolean serviceAvailable;
    AudioCacheService audioCacheService;
    boolean serviceBound = false;
    private boolean bindRequested = false;

    // Which actions and controls to include
    private boolean ringtoneAllowed = true;
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
    private boolean shareAllowed = true;
    private boolean shareMenuVisible = true;

    // Track info dialog
    String statusText;
    private View trackInfoView;
    /**
     * needRefresh decides whether the refresh menu item exists; refreshProgressShown remembers a
     * spinner requested before that item was created.
     */
    private boolean needRefresh;
    private boolean refreshProgressShown;
    boolean showingTrackInfo;
    /**
     * Fields of the track-info dialog, filled by the info loaders and kept across recreation
     * through the saved instance state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    /**
     * The item whose information is being loaded; preparing the progress dialog starts the load
     * for it, and it is saved so the load can start again after recreation.
     */
    AudioItem pendingTrackItem;
    TrackInfoTask trackLoadTask;

    // Progress display
    ProgressHelper seekHelper = new ProgressHelper(new ProgressHelperListener(this));
    Runnable progressRunnable = new ProgressUpdateRunnable(this);
    boolean resumePending = false;

    // Broadcast receivers
    private Audio66934$AudioServiceReceiver audioServiceReceiver;
    private Audio66934$SetRingtoneReceiver setRingtoneReceiver;
    private Audio66934$PlaylistManagerReceiver playlistManagerReceiver;

    // Data persistence
    private Parcelable listState;
    private CacheSyncTaskV1 infoTask;
    /**
     * When true, updateListView may restart the service at track 0; it is cleared after one check.
     */
    boolean restoreListPending;
    private boolean playlistExpandable;

    // State information
    private int listOffset;
    private final Handler handler = new Handler();
    private MenuItem refreshMenuItem;
    private boolean retainingInstance;
    private int displayRotation = -1;

    // Service connection
    private ServiceConnection audioServiceConnection = new PlaybackServiceConnection(this);

    private ServiceConnection cacheServiceConnection = new CacheServiceConnection(this);

    /**
     * Builds share text for one item. Without a title the URI is used alone; with one, any artist,
     * album and year are appended in parentheses separated by commas, then the URI when the item
     * is playable. Example: title "T", artist "A", no album, year "Y", playable at "u" gives "T
     * (A, Y) u", which is then wrapped in the listening_to string. A null item yields the wrapper
     * around an empty text.
     */
    private String buildNowPlayingText(AudioItem item) {
        String text = "";
        if (item != null) {
            text = item.getTitle();
            // An item with neither title nor URI leaves the text empty before it is wrapped.
            if (text == null || text.length() <= 0) {
                String uri = item.getUri();
                text = (uri == null || uri.length() <= 0) ? "" : item.getUri();
            }
            else {
                final String artist = item.getArtist();
                final String album = item.getAlbum();
                final String year = item.getYear();

                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasYear = year != null && year.length() > 0;
                
                // The parenthesised part is added only when at least one of the three fields is
                // non-empty, so a bare title never gets empty brackets.
                if (hasArtist || hasAlbum || hasYear) {
                    String info = " (";
                    if (hasArtist) {
                        info += artist;
                        if (hasAlbum) {
                            info += ", " + album;
                        }
                        if (hasYear) {
                            info += ", " + year;
                        }
                    }
                    else if (hasAlbum) {
                        info += album;
                        if (hasYear) {
                            info += ", " + year;
                        }
                    }
                    else if (hasYear) {
                        info += year;
                    }
                    info += ")";
                    text += info;
                }

                if (item.isPlayable()) {
                    text = (text.length() > 0 ? text + " " : "") + item.getUri();
                }
            }
        }

        return getString(R.string.listening_to, text);
    }

    /**
     * Sets the item at the specified position as the default ringtone,
     * notification sound or alarm sound.
     * 
     * @param position
     *            Index of the item in the playlist.
     * @param type
     *            Indicates whether to set the item as the default ringtone, the
     *            default notification sound or the default alarm sound.
     */
    private void setAsSound(int position, int type) {
        // Checks run in order: external storage mounted, a playlist present, a valid index, not a
        // live stream, and a phone radio when the ringtone is asked for. Each failure shows a long
        // toast and starts nothing.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Playlist t = playlist;
            if (t != null) {
                AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
                if (item != null) {
                    if (item.getSource().isLive()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeLabel(type)),
                                Toast.LENGTH_LONG).show();
                    }
                    else {
                        if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                        else {
                            // The item, its playlist folder and the sound type go to
                            // SetRingtoneService, whose outcome is broadcast to the actions
                            // SetRingtoneReceiver listens for.
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            intent.putExtra("music.classic.arabic.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(intent);
                        }
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeLabel(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist, accepting one no
     * older than the given age.
     */
    private void loadPlaylist(long maxAgeMillis) {
        // The manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, handled by the playlist
        // manager receiver, which expands the playlist when none was loaded.
        Intent intent = new Intent("music.classic.arabic.Audio66934.PlaylistManager.action.LOAD", null, this,
                Audio66934_PlaylistManager.class);
        intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        intent.putExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Called after every playlist replacement. The adapter is created only once and afterwards
     * just given the new playlist, so the same adapter instance stays attached across reloads. A
     * null ListView skips everything, including the pending-restore check.
     */
    void updateListView(ListView lv) {
        // Re-create adapter if necessary, re-initialize it otherwise
        if (lv != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio66934));
            }
            else {
                PlaylistAdapter pa = (PlaylistAdapter) getListAdapter();
                if (pa != null) {
                    pa.setPlaylist(playlist);
                }
            }

            // Scroll back to previous playlist position
            SharedPreferences state = getPreferences(MODE_PRIVATE);
            // Restores the first visible row and its pixel offset stored by saveListPosition; both
            // default to 0, the top of the list.
            if (state != null) {
                int index = state.getInt(LIST_INDEX_PREF, 0);
                int top = state.getInt(LIST_TOP_PREF, 0);
                ListView listView = getListView();
                listView.setSelectionFromTop(index, top);
            }

            // Ensure playlist is in sync
            if (restoreListPending && playlist != null && audioService != null) {
                // With a restore pending, the service is restarted at track 0 when it is
                // preparing, or when it is paused on a playlist that does not match this one; the
                // flag is cleared either way so this check runs once per request.
                Playlist p = audioService.getPlaylist();
                boolean playlistMatches = playlist.isCompatibleWith(p);
                if (audioService.isPreparing() || (audioService.isPaused() && !playlistMatches)) {
                    playTrackAt(0);
                }
                restoreListPending = false;
            }
        }
    }

    /**
     * A single Toast is created lazily and reused, its text replaced for each message; null or
     * empty messages show nothing.
     */
    private void showToast(String toast) {
        if (toast != null && toast.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (statusToast != null) {
                statusToast.setText(toast);
                statusToast.show();
            }
        }
    }

    /**
     * Sets the shuffle indicator to represent the playlist mode.
     * 
     * @param mode
     *            The playlist mode currently in effect.
     */
    void updateShuffleIcon(PlaylistMode mode) {
        // SEQUENTIAL and any other non-shuffle mode show the off icon.
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (mode) {
            case SEQUENTIAL:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    /**
     * Sets the playlist mode. If a message is provided, it will be displayed
     * briefly in a toast.
     * 
     * @param mode
     *            The new mode to use.
     * @param message
     *            Toast to display. Can be NULL, in which case no toast is
     *            displayed.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        // The mode goes onto the activity's playlist, which is shuffled when switching to SHUFFLE,
        // and onto the service's playlist. The service's copy is shuffled only when there is no
        // activity playlist or the two don't match, so a matching playlist is not shuffled a
        // second time.
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist p = audioService != null ? audioService.getPlaylist() : null;
        if (p != null) {
            p.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE && (playlist != null ? !p.matches(playlist) : true)) {
                p.shuffle();
            }
        }

        updateShuffleIcon(mode);
        // The mode is committed to preferences so getPlaylistMode, onPrepareOptionsMenu and later
        // loads read it back at once.
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS, 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PLAYLIST_MODE_PREF, mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Sets the repeat indicator to represent the repeat mode.
     * 
     * @param mode
     *            The repeat mode currently in effect.
     */
    void updateRepeatIcon(RepeatMode mode) {
        // An unrecognised repeat mode falls back to the off icon.
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
            case OFF:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /**
     * Sets the repeat mode. If a message is provided, it will be displayed
     * briefly in a toast.
     * 
     * @param mode
     *            The new mode to use.
     * @param message
     *            Toast to display. Can be NULL, in which case no toast is
     *            displayed.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        // The repeat mode is pushed to the service and the activity's playlist, shown on the
        // indicator and committed to preferences, so all four agree before the optional toast.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIcon(mode);
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS, 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(REPEAT_MODE_PREF, mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Updates the play/pause buttons.
     * 
     * @param playing
     *            True if playback is running, false if paused or stopped.
     */
    void updatePlayPauseButtons(boolean playing) {
        // The pause button shows only when playing and the service is on this activity's playlist;
        // otherwise the play button shows. Both buttons are looked up lazily and cached.
        final boolean playLogicalState = playing && isPlayingPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playLogicalState) {
                playButton.setVisibility(View.GONE);
            }
            else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playLogicalState) {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plays the track at the given index of the playlist.
     */
    void playTrackAt(int index) {
        // Sets the current index, then hands the playlist to the service, prepares it with
        // autoplay off and sends a play intent carrying the index. The list adapter must already
        // be set; the item read from it only decides whether anything is sent.
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.prepare();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("music.classic.arabic.extra.TRACK_INDEX", index);
            // After the play intent goes out, the cached title view is dropped so
            // refreshPlaybackUi looks it up again and reloads the title from the service.
            startService(intent);

            // Force refresh of current track title
            trackTitleView = null;

            // Update the display after binding to the service
            if (!serviceBound) {
                // Without a binding, the same play intent is used to bind; setting bindRequested
                // keeps onStart from binding a second time.
                bindRequested = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                refreshPlaybackUi();
            }
        }
    }

    private void setTotalTimeText(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    /**
     * Hands the given playlist to the audio service, keeping the service's
     * current track selected in it.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        // When the service already has a playlist that isn't the activity's, the new one is
        // accepted only if compatible, and its current index is pointed at the service's current
        // item: first the service playlist's own index if it still names that item, otherwise a
        // search by item, then by URI. An index of -1 or out of range leaves the new playlist's
        // index as it was. The playback state is copied over and the service is prepared with the
        // new playlist.
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.reset();
                if (!servicePlaylist.isSameAs(playlist)) {
                    if (!servicePlaylist.isCompatibleWith(newPlaylist)) {
                        // An incompatible service playlist is left in place and the service is not
                        // prepared.
                        return;
                    }
                    int servicePlaylistIndex = servicePlaylist.getCurrentIndex();
                    if (servicePlaylistIndex == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(servicePlaylistIndex), audioService.getCurrentItem())) {
                        AudioItem ai = audioService.getCurrentItem();
                        if (ai != null) {
                            servicePlaylistIndex = newPlaylist.indexOf(ai);
                            if (servicePlaylistIndex == -1) {
                                servicePlaylistIndex = newPlaylist.indexOfUri(ai.getUri());
                            }
                        }
                        else {
                            servicePlaylistIndex = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(servicePlaylistIndex)) {
                        newPlaylist.setCurrentIndex(servicePlaylistIndex);
                    }
                }
                newPlaylist.setState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.prepare();
        }
    }

    /**
     * Any type other than the three RingtoneManager types throws IllegalArgumentException,
     * including through the toast messages in setAsSound.
     */
    private String getSoundTypeLabel(int type) {
        String label;
        switch (type) {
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
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        return label;
    }

    /**
     * Looks the current-time view up on first use; if the layout has none, the text is dropped.
     */
    void setCurrentTimeText(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * Sets the track's title. This title is displayed in the music controls
     * strip.
     */
    final void setTrackTitle(String trackTitle) {
        // statusText is updated even when the title view can't be found, so the title is still
        // saved with the instance state.
        statusText = trackTitle;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(trackTitle);
        }
    }

    /**
     * Asks the playlist manager to expand the playlist from the bundled
     * resources.
     */
    final void expandPlaylist() {
        // A playlist with the fixed id and the current modes is placed in the manager's
        // current-playlist slot before the request, and the resource ids tell the manager where
        // the track data comes from. The manager saves after expanding and answers with
        // PLAYLIST_EXPANDED or ERROR, either of which hides the spinner shown here.
        Intent intent = new Intent("music.classic.arabic.Audio66934.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio66934_PlaylistManager.class);
        Playlist playlist = new PlaylistBuilder(this).withId("Audio66934/playlist_483263_499528_66934")
                .withSource(PlaylistSource.AUTOMATIC).withPlaylistMode(getPlaylistMode()).withRepeatMode(getRepeatMode())
                .withOwner(getClass().getName()).build();
        if (playlist != null) {
            Audio66934_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", R.array.Audio66934_track_files);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio66934_track_titles);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio66934_track_descriptions);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio66934_track_types);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        }
        else {
            // When the builder returns nothing, a toast explains and the list is redrawn from the
            // existing playlist.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListView(getListView());
        }
    }

    /**
     * Gets the repeat mode from shared preferences.
     * 
     * @return The repeat mode.
     */
    final RepeatMode getRepeatMode() {
        // An unset preference reads as OFF. valueOf either returns a constant or throws, so the
        // fallback through the playlist and the service runs only when no preferences object was
        // returned.
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS, 0);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString(REPEAT_MODE_PREF, RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            }
            else if (audioService != null) {
                mode = audioService.getRepeatMode();
            }
            else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Gets the playlist mode from shared preferences.
     * 
     * @return The playlist mode, or SEQUENTIAL if the playlist mode pref hasn't
     *         been set.
     */
    final PlaylistMode getPlaylistMode() {
        // Same lookup as getRepeatMode: an unset preference reads as SEQUENTIAL, and the playlist
        // and service fallbacks apply only without a preferences object.
        PlaylistMode mode = null;
        SharedPreferences prefs = getSharedPreferences(AUDIO_PREFS, 0);
        if (prefs != null) {
            mode = PlaylistMode.valueOf(prefs.getString(PLAYLIST_MODE_PREF, PlaylistMode.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            }
            else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            }
            else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Saves the current scroll position and the playlist state.
     */
    private void saveListPosition() {
        // Stores the first visible row and the top edge of its view, 0 when the list has no
        // children, so updateListView can scroll back. Example: row 5 scrolled 12 px past the top
        // stores index 5 and top -12. With a playlist, its playback state name and current index
        // are stored too.
        ListView listView = getListView();
        int listIndex = listView.getFirstVisiblePosition();
        View item = listView.getChildAt(0);
        int inset = item == null ? 0 : item.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt(LIST_INDEX_PREF, listIndex);
                editor.putInt(LIST_TOP_PREF, inset);
                if (playlist != null) {
                    editor.putString(PLAYER_STATE_PREF, playlist.getState().name());
                    editor.putInt(CURRENT_TRACK_PREF, playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Determines whether the audio service is playing this activity's
     * playlist.
     * 
     * @return true if it is, false otherwise.
     */
    final boolean isPlayingPlaylist() {
        // Compatibility rather than identity is tested, so a reloaded copy of the same playlist
        // still counts as the one being played.
        boolean response = false;
        if (audioService != null && playlist != null) {
            response = playlist.isCompatibleWith(audioService.getPlaylist());
        }
        return response;
    }

    private boolean hasTelephony() {
        // Telephony is assumed unless the TelephonyManager reports PHONE_TYPE_NONE; a missing
        // manager counts as having telephony.
        boolean telephony = true;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                telephony = false;
            }
        }
        return telephony;
    }

    /**
     * @return Intent to share current track in progress.
     */
    private Intent createShareIntent() {
        // Prefers the service's track: its title unless it is the no-track text, plus its URI when
        // playable. Without a service track it uses the activity playlist's current item, and with
        // an empty result it falls back to the app label.
        String text = "";

        if (audioService != null && audioService.hasTrack()) {
            // Include track title
            String title = audioService.getTrackTitle();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                text = getString(R.string.listening_to, title);
            }

            // Include URL pointing to track
            AudioItem ai = audioService.getCurrentItem();
            if (ai != null && ai.isPlayable()) {
                text = (text.length() > 0 ? text + " " : "") + ai.getUri();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1) {
            text = buildNowPlayingText(playlist.getCurrentItem());
        }

        if (text.length() == 0) {
            text = getString(R.string.listening_to, ActivityHelper.getAppLabel(this, themeIndex));
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        return intent;
    }

    /**
     * Sets up the refresh action view, or remembers to do so once the menu
     * item exists.
     */
    private void showRefreshProgress() {
        // When the menu item doesn't exist yet, the request is stored in refreshProgressShown and
        // replayed by onCreateOptionsMenu; once the spinner is applied the flag is cleared.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshProgressShown = false;
        }
        else {
            refreshProgressShown = true;
        }
    }

    /**
     * Hides the refresh progress action view.
     */
    final void hideRefreshProgress() {
        // The flag is cleared even without a menu item, so a spinner requested earlier is not
        // shown later.
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshProgressShown = false;
    }

    /**
     * Refreshes the UI elements that get their values from the background audio
     * service.
     */
    final void refreshPlaybackUi() {
        // The seek bar is looked up on every call, since onStop clears the cached one.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {

            // The seek slider reflects the current position only while this
            // playlist is the one the service is playing.
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.hasTrack()) {
                    // The maximum is the track duration so positions from the service and from
                    // position broadcasts map straight to progress. A position or duration of -1
                    // is shown as 0:00.
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getTrackTitle());
                    }
                    int currentPosition = audioService.getPosition();
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setCurrentTimeText(TimeFormatter.format(currentPosition));
                    }
                    else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormatter.format(duration));
                    }
                    else {
                        setTotalTimeText("0:00");
                    }

                    // If the music is already playing, reset the callback to
                    // tick
                    if (audioService.isPlaying()) {
                        // Each call made while playing posts progressRunnable again, one second
                        // later.
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                }
                else { // No track
                    seekBar.setProgress(0);
                }

                // A new listener is attached on every refresh, replacing the previous one.
                seekBar.setOnSeekBarChangeListener(new ServiceSeekBarListener(this));

                updatePlayPauseButtons(audioService.isPlaying());
            }
            else { // Not playing music tracks or service not bound
                // The slider is disabled whenever the service is unbound or on another playlist,
                // so it can't seek someone else's track.
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * The playlist travels through the manager's static current-playlist slot rather than the
     * intent, so the slot is filled before the service is started.
     */
    final void savePlaylist() {
        Intent intent = new Intent("music.classic.arabic.Audio66934.PlaylistManager.action.SAVE", null, this,
                Audio66934_PlaylistManager.class);
        intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        Audio66934_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Determines whether the audio cache holds a file for the given URI.
     */
    boolean isCached(String uri) {
        // False when the cache service is unbound or the URI is null or empty; otherwise true only
        // if the file at the cache path for that URI exists.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getCachePath(uri)).exists();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The tracker is told about the back press before the default handling finishes the
        // activity.
        ActivityTracker.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            final int viewId = view.getId();
            if (viewId == R.id.play) {
                // Play hands the activity's playlist to the service and asks it to play the
                // current index, or index 0 without a playlist.
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.prepare();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("music.classic.arabic.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra(PARAM_PLAYER_TYPE, PLAYER_TYPE_STREAM);
                    startService(intent);
                }
            }
            else if (viewId == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (viewId == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (viewId == R.id.prev) {
                // Previous and next go to the service only while it plays this playlist; otherwise
                // only the activity's own playlist cursor moves and the rows redraw.
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else if (playlist != null) {
                    playlist.moveToPrevious();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (viewId == R.id.next) {
                if (isPlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else if (playlist != null) {
                    playlist.advance(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (viewId == R.id.indicator_shuffle_box) {
                // The shuffle box toggles between the two modes; the repeat box cycles OFF,
                // ONE_TRACK, ALL_TRACKS and back to OFF, each change with a toast.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                }
                else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (viewId == R.id.indicator_repeat_box) {
                RepeatMode currentRepeatMode = getRepeatMode();
                switch (currentRepeatMode) {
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
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean response;
        // Item ids are list positions, because onCreateContextMenu adds every entry with
        // info.position, and group ids pick the action; listOffset turns the position into a
        // playlist index.
        final int index = item.getItemId();
        if (index != MENU_ITEM_NONE) {
            final int offset = listOffset + index;
            final int groupId = item.getGroupId();
            switch (groupId) {
            case CONTEXT_TRACK_INFO:
                if (playlist != null) {
                    AudioItem item_ = playlist.getItem(offset);
                    if (item_ != null) {
                        item_.getSource().isLive();
                        pendingTrackItem = item_;
                        // Only the progress dialog is shown here; onPrepareDialog starts the
                        // actual info load for pendingTrackItem.
                        showDialog(DIALOG_PROGRESS);
                    }
                }
                break;
            case CONTEXT_RINGTONE:
                if (ringtoneAllowed) {
                    setAsSound(offset, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case CONTEXT_NOTIFICATION_SOUND:
                if (notificationAllowed) {
                    setAsSound(offset, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case CONTEXT_ALARM_SOUND:
                if (alarmAllowed) {
                    setAsSound(offset, RingtoneManager.TYPE_ALARM);
                }
                break;
            case CONTEXT_SHARE:
                if (shareAllowed) {
                    Intent intent = null;
                    Playlist p = playlist;
                    if (p != null) {
                        AudioItem i = p.getItem(offset);
                        if (i != null) {
                            String text = buildNowPlayingText(i);
                            if (text.length() == 0) {
                                text = getString(R.string.listening_to, ActivityHelper.getAppLabel(this, themeIndex));
                            }

                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                        }
                        else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            case CONTEXT_TOGGLE_DOWNLOAD_FOR_PLAY:
                if (playlist != null) {
                    AudioItem ai = playlist.getItem(offset);
                    // Live streams and non-downloadable items are never cached. With a bound cache
                    // service the download is requested directly; otherwise an intent starts the
                    // cache service carrying the URI and the autoplay flag.
                    if (ai != null && ai.isDownloadable() && !ai.getSource().isLive()) {

                        if (audioCacheService != null) {
                            audioCacheService.downloadAudio(ai.getUri(), false, true);
                        }
                        else {
                            Intent intent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null,
                                    getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("music.classic.arabic.extra.FROM_URI", ai.getUri());
                            intent.putExtra("music.classic.arabic.extra.AUTOPLAY", true);
                            startService(intent);
                        }
                    }
                }
                break;
            case CONTEXT_TOGGLE_DOWNLOAD_FOR_LATER:
                if (playlist != null) {
                    AudioItem ai = playlist.getItem(offset);
                    if (ai != null && ai.isDownloadable() && !ai.getSource().isLive()) {
                        if (audioCacheService != null) {
                            audioCacheService.downloadAudio(ai.getUri(), false, false);
                        }
                        else {
                            Intent intent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null,
                                    getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("music.classic.arabic.extra.FROM_URI", ai.getUri());
                            intent.putExtra("music.classic.arabic.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                }
                break;
            case CONTEXT_TOGGLE_DOWNLOAD_CANCEL:
                if (playlist != null && audioCacheService != null) {
                    AudioItem ai = playlist.getItem(offset);
                    if (ai != null) {
                        audioCacheService.cancelDownload(ai.getUri());
                    }
                }
                break;
            case CONTEXT_PLAY_NOW:
                playTrackAt(offset);
                break;
            case CONTEXT_PLAY_LATER:
                playTrackAt(offset);
                break;
            case CONTEXT_PAUSE:
                // Pause and stop act only on the row that is the current track of a playlist the
                // service is playing.
                if (audioService != null && playlist != null && playlist.isCompatibleWith(audioService.getPlaylist()) && playlist.isCurrentIndex(offset)) {
                    audioService.prepare();
                    audioService.setAutoPlay(false);
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;
            case CONTEXT_STOP:
                if (audioService != null && playlist != null && playlist.isCompatibleWith(audioService.getPlaylist()) && playlist.isCurrentIndex(offset)) {
                    audioService.prepare();
                    audioService.setAutoPlay(false);
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;
            case CONTEXT_START_OVER:
                if (audioService != null && playlist != null) {
                    boolean uiUpdateRequired = false;
                    // Start over rewinds the service to 0 when the row is the current playing
                    // track, and with a cache service also resets that URI's download progress to
                    // 0; the rows redraw only when something was reset.
                    if (playlist.isCompatibleWith(audioService.getPlaylist()) && playlist.isCurrentIndex(offset)) {
                        audioService.prepare();
                        audioService.setAutoPlay(false);
                        audioService.setPosition(0);

                        if (audioCacheService != null) {
                            audioCacheService.setDownloadProgress(playlist.getUri(offset), 0);
                        }
                        uiUpdateRequired = true;
                    }
                    else if (audioCacheService != null) {
                        audioCacheService.setDownloadProgress(playlist.getUri(offset), 0);
                        uiUpdateRequired = true;
                    }

                    if (uiUpdateRequired) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case CONTEXT_REMOVE_DOWNLOAD:
                if (playlist != null) {
                    AudioItem ai = playlist.getItem(offset);
                    if (ai != null) {
                        // With no bound cache service, the delete request is sent as an intent to
                        // the cache service instead.
                        if (audioCacheService != null) {
                            audioCacheService.deleteCache(ai.getUri());
                        }
                        else {
                            Intent intent = new Intent(
                                    "music.classic.arabic.AudioCache.action.DELETE",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class);
                            intent.putExtra("music.classic.arabic.extra.FROM_URI", ai.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            default:
                // Unknown groups go straight to the superclass and its result is returned.
                return super.onContextItemSelected(item);
            }
            response = true;
        }
        else {
            response = super.onContextItemSelected(item);
        }
        return response;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // Add controls to bottom of screen
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            // The controls layout replaces the stub, and NO_ID keeps the inflated root's own id.
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(ViewStub.NO_ID);
            View inflated = stub.inflate();

            if (inflated == null) {
                stub.setVisibility(View.GONE);
            }
            else {

                TextView textView = (TextView) inflated.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        // A parse failure is ignored and the title keeps its layout color.
                        int color = ColorParser.parse("#bebebe");
                        textView.setTextColor(color);
                    }
                    catch (IllegalArgumentException e) {

                    }
                }

            }
        }
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton view = (ImageButton) findViewById(R.id.prev);
        if (view != null) {
            view.setOnClickListener(this);
        }

        view = (ImageButton) findViewById(R.id.next);
        if (view != null) {
            view.setOnClickListener(this);
        }

        View shuffleIndicatorView = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicatorView != null) {
            shuffleIndicatorView.setOnClickListener(this);
        }

        View repeatIndicatorView = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicatorView != null) {
            repeatIndicatorView.setOnClickListener(this);
        }

        // Set the theme of the action bar
        if (themeIndex == -1) {
            // Resolved only while still -1, then used for the action bar here and in onStart.
            themeIndex = ActivityHelper.getThemeIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.styleActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(
                    this, "classic"));
            ActivityHelper.applyTheme(this, actionBar, themeIndex);
        }

        ListView listView = getListView();
        registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.setImage(backgroundImage, getResources(), R.drawable.audio66934_background_image);
        }

        boolean infoPending = false;
        if (savedInstanceState != null) {
            // Restores the track-info dialog fields, title and refresh flags stored by
            // onSaveInstanceState; a saved pending item means an info load was under way.
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingTrackItem != null) {
                infoPending = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            refreshProgressShown = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefresh = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // If the manager is idle, an expandable playlist is requested from file and a fixed one is
        // built straight from the resources and shown. If the manager is busy, its coming
        // broadcast will deliver the playlist, so only the refresh flags and spinner are set up
        // here.
        restoreListPending = false;
        if (!Audio66934_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio66934_track_types, R.array.Audio66934_track_files);
            if (playlistExpandable) {
                needRefresh = true;
                // A maximum age of 0 is passed while track info is shown or pending, one day
                // otherwise.
                loadPlaylist(showingTrackInfo || infoPending ? 0 : DAY_IN_MILLISECS);
            }
            else {
                playlist = new PlaylistBuilder(this).withId("Audio66934/playlist_483263_499528_66934")
                        .withResources(this, R.array.Audio66934_track_files, R.array.Audio66934_track_titles, R.array.Audio66934_track_descriptions,
                                R.array.Audio66934_track_types)
                        .withSource(PlaylistSource.AUTOMATIC).withPlaylistMode(getPlaylistMode()).withRepeatMode(getRepeatMode())
                        .withOwner(getClass().getName()).build();
                updateListView(listView);
            }
        }
        else {
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio66934_track_types, R.array.Audio66934_track_files);
                this.needRefresh = playlistExpandable;
            }
            if (Audio66934_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Change volume buttons to music volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The tracker gets the content layout at creation; the other lifecycle methods report to
        // it as well.
        ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ScreenHelper.init(this);
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            // The display rotation at creation time is stored once.
            displayRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Entries are added only for a valid playlist index, each with the list position as its
        // item id so onContextItemSelected can rebuild the index; the ringtone entry also requires
        // telephony.
        final int offset = listOffset + info.position;
        if (playlist != null && playlist.isValidIndex(offset)) {
            AudioItem item = playlist.getItem(offset);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(CONTEXT_TRACK_INFO, info.position, MENU_ORDER_0, R.string.audio_context_menu_track_info);
            }
            else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneAllowed && hasTelephony()) {
                menu.add(CONTEXT_RINGTONE, info.position, MENU_ORDER_0, R.string.audio_context_menu_ringtone);
            }
            if (notificationAllowed) {
                menu.add(CONTEXT_NOTIFICATION_SOUND, info.position, MENU_ORDER_0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmAllowed) {
                menu.add(CONTEXT_ALARM_SOUND, info.position, MENU_ORDER_0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareAllowed) {
                menu.add(CONTEXT_SHARE, info.position, MENU_ORDER_0, R.string.audio_context_menu_share);
            }
        }
        }

        @Override
        protected Dialog onCreateDialog(int id) {
            Dialog dialog;
            ProgressDialog progressDialog;
            AlertDialog.Builder builder;
            switch (id) {
            case DIALOG_PROGRESS:
                progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new ServiceCancelInfoLoadListener(this));
                break;
            case DIALOG_ABOUT:
                dialog = AboutDialogs.createAboutDialog(this);
                break;
            case DIALOG_TRACK_INFO:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new ServiceClearFlagClickListener(this))
                        .setOnCancelListener(new ServiceDismissCancelListener(this));

                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
            }
            return dialog;
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            MenuInflater inflater = getSupportMenuInflater();
            inflater.inflate(R.menu.audio_list_options_menu, menu);
            if (shareMenuVisible) {
                MenuItem shareItem = menu.findItem(R.id.share);
                if (shareItem != null) {
                    ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
                    if (shareActionProvider != null) {
                        shareActionProvider.a("share_history.xml");
                        shareActionProvider.a(createShareIntent());
                    }
                }
            }
            else {
                menu.removeItem(R.id.share);
            }
            inflater.inflate(R.menu.default_options_menu, menu);
            if (needRefresh) {
                refreshMenuItem = menu.findItem(R.id.refresh);
                if (refreshProgressShown) {
                    showRefreshProgress();
                }
            }
            else {
                refreshMenuItem = null;
                menu.removeItem(R.id.refresh);
            }

            return super.onCreateOptionsMenu(menu);
        }

        @Override
        protected void onDestroy() {
            // Cancels any running track-info load and drops the service reference and background
            // drawables, so no image stays referenced after the activity goes away.
            ActivityTracker.onDestroy(this);
            super.onDestroy();
            AudioService as = audioService;
            if (trackLoadTask != null) {
                trackLoadTask.cancel(true);
                trackLoadTask = null;
            }
            pendingTrackItem = null;
            audioService = null;

            // Release background image resources
            if (backgroundImage != null) {
                backgroundImage.setImageDrawable(null);
                backgroundImage.setBackgroundDrawable(null);
                backgroundImage = null;
            }
        }

        @Override
        protected void onListItemClick(ListView listView, View itemView, int index, long id) {
            // Tapping a row plays that track; a negative offset is ignored.
            final int offset = listOffset + index;
            if (offset >= 0) {
                playTrackAt(offset);
            }
            super.onListItemClick(listView, itemView, index, id);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Items not handled here fall through to the home-item handler and then the
            // superclass. The shuffle items leave the flag false and fall through too, and the
            // repeat items count as handled only with a playlist.
            boolean logicalState = false;
            switch (item.getItemId()) {
            case R.id.stop: {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                logicalState = true;
                break;
            }
            case R.id.share:
                startActivity(createShareIntent());
                logicalState = true;
                break;
            case R.id.refresh:
                saveListPosition();
                expandPlaylist();
                logicalState = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    logicalState = true;
                }
                break;
            }
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    logicalState = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    logicalState = true;
                }
                break;
            case R.id.goto_current_track: {
                if (playlist != null) {
                    AudioService as = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                logicalState = true;
                break;
            }
            default:
                logicalState = false;
            }

            boolean selected = logicalState;
            if (!selected) {
                selected = ActivityHelper.handleHomeItem(this, item) || super.onOptionsItemSelected(item);
            }
            return selected;
        }

        @Override
        protected void onPause() {
            ActivityTracker.onPause(this);
            super.onPause();
            // List position and playlist state are saved on every pause so updateListView can
            // restore them later.
            saveListPosition();
            retainingInstance = false;
        }

        @Override
        protected void onPrepareDialog(int id, Dialog dialog) {
            super.onPrepareDialog(id, dialog);
            // For each info field, the heading, divider line and text are shown together when the
            // value is non-empty and hidden together otherwise; an empty title shows the no-title
            // string instead.
            if (id == DIALOG_TRACK_INFO) {
                if (showingTrackInfo && trackInfoView != null) {
                    TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (textView != null) {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            textView.setText(trackInfoTitle);
                        }
                        else {
                            textView.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = trackInfoView.findViewById(R.id.artist_line);
                    TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.VISIBLE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.VISIBLE);
                        }
                        if (artistText != null) {
                            artistText.setText(trackInfoArtist);
                            artistText.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.GONE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.GONE);
                        }
                        if (artistText != null) {
                            artistText.setVisibility(View.GONE);
                        }
                    }

                    View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    View albumLine = trackInfoView.findViewById(R.id.album_line);
                    TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.VISIBLE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.VISIBLE);
                        }
                        if (albumText != null) {
                            albumText.setText(trackInfoAlbum);
                            albumText.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.GONE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.GONE);
                        }
                        if (albumText != null) {
                            albumText.setVisibility(View.GONE);
                        }
                    }

                    View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    View yearLine = trackInfoView.findViewById(R.id.year_line);
                    TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.VISIBLE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.VISIBLE);
                        }
                        if (yearText != null) {
                            yearText.setText(trackInfoYear);
                            yearText.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.GONE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.GONE);
                        }
                        if (yearText != null) {
                            yearText.setVisibility(View.GONE);
                        }
                    }

                    View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setText(trackInfoShoutcast);
                            shoutcastText.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.GONE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.GONE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setVisibility(View.GONE);
                        }
                    }

                    View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setText(trackInfoDescription);
                            descriptionText.setVisibility(View.VISIBLE);

                            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView.post(new ServiceScrollToEndTask(this, scrollView));
                            }
                        }
                    }
                    else {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.GONE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.GONE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setVisibility(View.GONE);
                        }
                    }
                }
            }
            else if (id == DIALOG_PROGRESS) {
                // Preparing the progress dialog starts the load: live items go to RemoteInfoTask
                // by URI, asset items are opened from the playlist folder and read by
                // MetadataLoadTask, and others go to UrlInfoTask. The running task is kept in
                // trackLoadTask so onDestroy can cancel it.
                AudioItem item = pendingTrackItem;
                if (item != null) {
                    if (item.getSource().isLive()) {
                        pendingTrackItem = item;
                        ServiceTrackInfoCallback callback = new ServiceTrackInfoCallback(this, item);
                        RemoteInfoTask task = new RemoteInfoTask(callback);
                        trackLoadTask = task;
                        task.execute(item.getUri());
                    }
                    else {
                        pendingTrackItem = item;
                        ServiceTrackInfoCallbackV2 callback = new ServiceTrackInfoCallbackV2(this, item);
                        if (item.isAsset()) {
                            MetadataLoadTask t = new MetadataLoadTask(callback);
                            trackLoadTask = t;
                            String uri;
                            try {
                                uri = item.getUri();
                                String folder = playlist != null ? playlist.getFolder() : null;
                                if (folder != null && !"".equals(folder)) {
                                    // A non-empty folder is prefixed to the asset path: folder
                                    // "music" and uri "a.mp3" open "music/a.mp3".
                                    uri = folder + "/" + uri;
                                }
                                AssetFileDescriptor fd = getAssets().openFd(uri);
                                t.execute(fd);
                            }
                            catch (IOException e1) {
                                // When the asset can't be opened, the loading state is cleared and
                                // a ShowServiceTrackInfoTask for the item is posted to the
                                // handler.
                                e1.printStackTrace();
                                trackLoadTask = null;
                                pendingTrackItem = null;
                                if (handler != null) {
                                    handler.post(new ShowServiceTrackInfoTask(this, item));
                                }
                            }
                        }
                        else {
                            UrlInfoTask t = new UrlInfoTask(callback);
                            trackLoadTask = t;
                            t.execute(item.getUri());
                        }
                    }
                }
                else if (handler != null) {
                    // Without a pending item, a ServiceTrackInfoErrorTask is posted instead of a
                    // load.
                    handler.post(new ServiceTrackInfoErrorTask(this));
                }
            }
        }

        @Override
        public boolean onPrepareOptionsMenu(Menu menu) {
            // Checks the submenu entries matching the modes read from preferences; any repeat mode
            // other than ALL_TRACKS and ONE_TRACK checks the off entry.
            MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
            if (shuffleMenu != null) {
                SubMenu shuffleSubMenu = shuffleMenu.getSubMenu();
                if (shuffleSubMenu != null) {
                    final int shuffleMode = getPlaylistMode() == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                    MenuItem shuffleMenuItem = shuffleSubMenu.findItem(shuffleMode);
                    if (shuffleMenuItem != null) {
                        shuffleMenuItem.setChecked(true);
                    }
                }
            }

            MenuItem repeatModeMenu = menu.findItem(R.id.repeat_mode);
            if (repeatModeMenu != null) {
                SubMenu repeatModeSubMenu = repeatModeMenu.getSubMenu();
                if (repeatModeSubMenu != null) {
                    final RepeatMode repeatMode = getRepeatMode();
                    final int repeatModeItem;
                    switch (repeatMode) {
                    case ALL_TRACKS:
                        repeatModeItem = R.id.repeat_mode_all;
                        break;
                    case ONE_TRACK:
                        repeatModeItem = R.id.repeat_mode_single;
                        break;
                    case OFF:
                        default:
                            repeatModeItem = R.id.repeat_mode_off;
                    }
                    MenuItem repeatModeMenuItem = repeatModeSubMenu.findItem(repeatModeItem);
                    if (repeatModeMenuItem != null) {
                        repeatModeMenuItem.setChecked(true);
                    }
                }
            }

            return super.onPrepareOptionsMenu(menu);
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            // An expandable playlist is refreshed from the manager's recorded status: EXPANDED
            // expands again, SAVED reloads a copy up to a day old, and any other status does
            // nothing.
            if (playlistExpandable) {
                ActivityTracker.onRestart();
                PlaylistStatus status = Audio66934_PlaylistManager.readStatus(this);
                if (status == PlaylistStatus.EXPANDED) {
                    expandPlaylist();
                }
                else if (status == PlaylistStatus.SAVED) {
                    loadPlaylist(DAY_IN_MILLISECS);
                }
            }
        }

        @Override
        protected void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
            // The list state is only stored here; onResume applies it to the ListView and then
            // clears it.
            listState = savedInstanceState.getParcelable("listState");
        }

        @Override
        protected void onResume() {
            super.onResume();

            // Restore the list scroll position
            if (listState != null) {
                // Cleared after use so a later resume doesn't jump back to an old scroll position.
                getListView().onRestoreInstanceState(listState);
                listState = null;
            }
            ActivityTracker.onResume(this);
        }

        @Override
        public Object onRetainNonConfigurationInstance() {
            // Flags a configuration-change recreation; onPause resets it.
            retainingInstance = true;
            return super.onRetainNonConfigurationInstance();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The ListView state goes both into the field and into the bundle that
            // onRestoreInstanceState reads back.
            listState = getListView().onSaveInstanceState();
            outState.putParcelable("listState", listState);
            if (pendingTrackItem != null) {
                outState.putParcelable("GettingTrackInfo", pendingTrackItem);
            }

            outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

            if (showingTrackInfo && trackInfoView != null) {
                View scrollView = trackInfoView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    // The dialog's scroll offset is captured only while the track-info dialog is
                    // showing.
                    trackInfoScrollY = scrollView.getScrollY();
                    outState.putInt("TrackInfoScrollY", trackInfoScrollY);
                }
            }
            outState.putString("TrackInfoTitle", trackInfoTitle);
            outState.putString("TrackInfoAlbum", trackInfoAlbum);
            outState.putString("TrackInfoArtist", trackInfoArtist);
            outState.putString("TrackInfoYear", trackInfoYear);
            outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
            outState.putString("TrackInfoDescription", trackInfoDescription);
            outState.putBoolean("StartProgressWhenActionReady", refreshProgressShown);
            outState.putBoolean("NeedRefreshAction", needRefresh);
            outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
            // The last title is saved so onCreate can put it back through setTrackTitle.
            outState.putString("StatusText", statusText);
        }

        @Override
        protected void onStart() {
            // Loads the player type, binds to the audio service unless bound or a bind is pending,
            // registers each of the three receivers if not already registered, and refreshes the
            // playback controls.
            super.onStart();
            ActivityTracker.onStart(this);
            ActivityHelper.updateActionBar(getSupportActionBar(), themeIndex);

            playerType = PodcastPreferences.load(this);

            // Bind to the music service
            if (!serviceBound && !bindRequested) {
                bindRequested = true;
                Intent intent = new Intent("music.classic.arabic.audio.action.START", null, this, AudioService.class);
                intent.putExtra(PARAM_PLAYER_TYPE, PLAYER_TYPE_STREAM);
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }

            // Listen for playback state, position and track changes
            if (audioServiceReceiver == null) {
                IntentFilter filter = new IntentFilter("music.classic.arabic.broadcast.STATE_CHANGED");
                filter.addAction("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED");
                filter.addAction("music.classic.arabic.broadcast.POSITION_CHANGED");
                filter.addAction("music.classic.arabic.broadcast.TRACK_CHANGED");
                filter.addAction("music.classic.arabic.broadcast.ERROR");
                // Each filter adds CATEGORY_DEFAULT, so broadcasts must carry that category to
                // reach these receivers.
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                audioServiceReceiver = new Audio66934$AudioServiceReceiver(this);
                if (audioServiceReceiver != null) {
                    registerReceiver(audioServiceReceiver, filter);
                }
            }

            // Listen for setting ringtone and potential errors
            if (setRingtoneReceiver == null) {
                IntentFilter filter1 = new IntentFilter("music.classic.arabic.SetRingtoneService.RINGTONE_SET");
                filter1.addAction("music.classic.arabic.SetRingtoneService.ERROR");
                filter1.addCategory(Intent.CATEGORY_DEFAULT);
                setRingtoneReceiver = new Audio66934$SetRingtoneReceiver(this);
                if (setRingtoneReceiver != null) {
                    registerReceiver(setRingtoneReceiver, filter1);
                }
            }

            // Listen for playlist data being ready
            if (playlistManagerReceiver == null) {
                IntentFilter filter = new IntentFilter("music.classic.arabic.Audio66934.PlaylistManager.broadcast.PLAYLIST_LOADED");
                filter.addAction("music.classic.arabic.Audio66934.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                filter.addAction("music.classic.arabic.Audio66934.PlaylistManager.broadcast.PLAYLIST_SAVED");
                filter.addAction("music.classic.arabic.Audio66934.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                filter.addAction("music.classic.arabic.Audio66934.PlaylistManager.broadcast.ERROR");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                playlistManagerReceiver = new Audio66934$PlaylistManagerReceiver(this);
                if (playlistManagerReceiver != null) {
                    registerReceiver(playlistManagerReceiver, filter);
                }
            }
            refreshPlaybackUi();
        }

        @Override
        protected void onStop() {
            // Saves an expandable playlist unless the manager is already saving or expanding,
            // cancels the info task, unbinds, unregisters the three receivers and drops cached
            // views so the next start looks them up again.
            super.onStop();
            if (playlistExpandable && !Audio66934_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
            if (infoTask != null) {
                infoTask.cancel(true);
                infoTask = null;
            }

            // Unbind from the music service
            if (serviceBound) {
                unbindService(audioServiceConnection);
                serviceBound = false;
                // Resetting bindRequested lets the next onStart bind again.
                bindRequested = false;
            }

            // Stop listening for information about music playback
            if (audioServiceReceiver != null) {
                unregisterReceiver(audioServiceReceiver);
                audioServiceReceiver = null;
            }

            // Stop listening for ringtone setting progress
            if (setRingtoneReceiver != null) {
                unregisterReceiver(setRingtoneReceiver);
                setRingtoneReceiver = null;
            }

            // Stop listening for playlist data events
            if (playlistManagerReceiver != null) {
                unregisterReceiver(playlistManagerReceiver);
                playlistManagerReceiver = null;
            }

            // Cleared because the views may be replaced before the next start; the lazy lookups
            // fetch them again.
            trackTitleView = null;
            seekBar = null;
            hideRefreshProgress();
            ActivityTracker.onStop(this);
        }

        @Override
        protected void onUserLeaveHint() {
            AudioService as = audioService;
        }
    }
