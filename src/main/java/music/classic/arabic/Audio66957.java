/*
 * Drives a list screen that plays a bundled playlist through the bound AudioService and, in
 * download-and-play mode, fetches tracks through AudioCacheService. onCreate either builds the
 * playlist directly from resource arrays or, when Playlist.isExpandable says so, asks
 * Audio66957_PlaylistManager to load or expand it in the background, with results coming back
 * through the playlist manager receiver. onStart binds the services and registers up to four
 * broadcast receivers that onStop unregisters, so service and UI state are only synced between
 * those calls. Clicks and menu items become service intents, and the shuffle and repeat choices
 * are kept in shared preferences and read back by getPlaylistMode and getRepeatMode.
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
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Audio activity
 */
public class Audio66957 extends SherlockListActivity implements
		View.OnClickListener {

	// Whether new track info display is enabled
	private static boolean showTrackInfoEnabled = true;

	// Home up helper
	private static HomeUpHelper homeUpHelper = new HomeUpHelper();

	// Playlist manager receiver
	private Audio66957$PlaylistManagerReceiver playlistManagerReceiver;

	// Asset folder of every playlist this screen builds
	private static final String PLAYLIST_FOLDER = "Audio66957/playlist_483263_499528_66957";

	// Loads the playlist after a brief pause
	private CacheRefreshTaskAlt loadTask;

	/**
	 * The view is inflated in onCreateDialog for DIALOG_TRACK_INFO and filled by onPrepareDialog
	 * each time that dialog is shown; it stays null until the dialog is first created.
	 */
	private View trackInfoView;

	// Track info dialog
	static final int DIALOG_TRACK_INFO = 2;
	/**
	 * This is the scroll offset of the track info dialog. onSaveInstanceState saves it, onCreate
	 * restores it and resetTrackInfoScroll sets it back to 0.
	 */
	int trackInfoScrollY;
	/**
	 * These hold the fields of the last fetched track info and survive recreation through the
	 * saved bundle. In onPrepareDialog a null or empty field hides its row.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	// Getting track info progress dialog
	static final int DIALOG_GETTING_INFO = 3;

	// AudioItem for which to get info
	AudioItem gettingTrackInfoItem;
	/**
	 * This is the running info fetch started in onPrepareDialog, either a RemoteInfoTask, a
	 * MetadataLoadTask or a UrlInfoTask; onDestroy cancels it.
	 */
	TrackInfoTask trackInfoTask;

	// Whether we need to load playlist on restart after expansion
	private boolean playlistExpandable;

	// Whether or not we need to sync the playing state on playlist load
	boolean initialSyncPending;

	// Whether or not we are currently retaining our state
	private boolean retainingInstance;

	// List scroll state
	private Parcelable listState;

	// Refresh button
	private MenuItem refreshMenuItem;

	// Whether the refresh progress spinner is wanted once the action is ready
	private boolean refreshSpinnerWanted;

	// Whether we need refresh action button
	private boolean needRefreshAction;

	/**
	 * The value is saved and restored with the instance state and gates filling the info dialog in
	 * onPrepareDialog. In onCreate it also drops the playlist's maximum age from a day to 0.
	 */
	boolean showingTrackInfo;

	// Offset added to list positions
	private int listOffset;

	// Playlist
	Playlist playlist;

	// Playlist loader
	PlaylistLoader playlistLoadTask;

	// Seek bar for progress
	SeekBar seekBar;

	// Elapsed time
	TextView timeCurrent;

	// Total time
	private TextView timeTotal;

	// Current song title
	private TextView trackTitleView;

	// The background image
	private ImageView backgroundImage;

	// Play button
	private ImageButton playButton;

	// Pause button
	private ImageButton pauseButton;

	// Last known status text
	String statusText;

	// The audio service
	AudioService audioService;

	// Audio service receiver
	private Audio66957$AudioServiceReceiver audioServiceReceiver;

	// Whether or not the audio cache service is bound
	boolean cacheServiceBound;

	// Audio cache service receiver
	private Audio66957$AudioCacheServiceReceiver cacheServiceReceiver;

	// The audio cache service
	AudioCacheService cacheService;

	// Set ringtone receiver
	private Audio66957$SetRingtoneReceiver setRingtoneReceiver;

	// Index of the current theme
	int themeIndex = -1;

	// The current player type
	private PlayerType playerType = PlayerType.STREAM;

	// Toast used to report mode changes
	private Toast statusToast = null;

	// Whether or not the audio service is bound
	boolean serviceBound = false;

	// Whether or not binding to the audio service was requested
	private boolean bindRequested = false;

	// Ringtone-related configuration
	private boolean ringtoneEnabled = true;
	/**
	 * Together with ringtoneEnabled, these flags decide both which entries onCreateContextMenu
	 * adds and whether onContextItemSelected acts on them. shareMenuVisible instead decides
	 * whether the options menu keeps its share action.
	 */
	private boolean notificationSoundEnabled = true;
	private boolean alarmSoundEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuVisible = true;

	boolean timeCurrentHidden = false;

	// Handler for UI thread
	private final Handler uiHandler = new Handler();

	// Last known display rotation
	private int lastRotation = -1;

	// Connects with audio service
	private ServiceConnection audioConnection = new PlayerServiceConnection7(
			this);

	// Connects with audio cache service
	private ServiceConnection cacheConnection = new CacheServiceConnection11(
			this);

	// Blinks the elapsed time while paused
	ProgressTicker timeUpdater = new ProgressTicker(
			new BlinkRunnable4(this));

	// Updates seek bar with currently playing track's info
	Runnable progressUpdater = new ProgressUpdater5(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// ActivityTracker is told about the back press before the default handling finishes the
		// activity.
		ActivityTracker.onBackPressed(this);

		// Carry out typical back button operation
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.play:
				if (audioService != null) {

					/*
					 * Play request can be received while paused so make sure
					 * audio service knows about the current playlist
					 */
					audioService.setPlaylist(playlist);
					audioService.applyPlaylist();
					Intent intent = new Intent(audioService.getPlayAction(), null,
							this, audioService.getClass());
					// The service is told which index to play; with no playlist the index falls
					// back to 0.
					intent.putExtra("music.classic.arabic.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
				break;
			case R.id.pause:
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
				break;
			case R.id.stop:
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
				break;
			case R.id.prev:
				// While the service plays this playlist, the service itself moves to the previous
				// track. Otherwise only the local current index moves and the adapter redraws, so
				// the highlighted row follows.
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getPrevAction(),
							null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
					if (baseAdapter != null) {
						baseAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.next:
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(),
							null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
					if (baseAdapter != null) {
						baseAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.indicator_shuffle_box:
				// The shuffle box toggles between the two modes and announces the new one in a
				// toast.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
					setShuffleMode(PlaylistMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlaylistMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
				break;
			case R.id.indicator_repeat_box:
				// Each click of the repeat box steps OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS and
				// ALL_TRACKS back to OFF.
				switch (getRepeatMode()) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;

				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;

				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;

				default:
					break;
				}
				break;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = false;
		// onCreateContextMenu stores the pressed row's list position as the item id and the action
		// as the group id. The id is shifted by listOffset to get the playlist index, so with
		// listOffset 0 a press on row 3 acts on track 3.
		int position = item.getItemId();
		// An id of -1 means no row was chosen, so the item goes to the default handling.
		if (position != -1) {
			position += listOffset;
			switch (item.getGroupId()) {

			// Ringtone
			case 1:
				if (ringtoneEnabled) {
					setItemAsSound(position, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			// Notification sound
			case 2:
				if (notificationSoundEnabled) {
					setItemAsSound(position,
							RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			// Alarm sound
			case 3:
				if (alarmSoundEnabled) {
					setItemAsSound(position, RingtoneManager.TYPE_ALARM);
				}
				break;

			// Share
			case 4:
				if (shareEnabled) {
					Intent intent = null;
					if (playlist != null) {
						AudioItem item2 = playlist.getItem(position);
						if (item2 != null) {
							String sharedText = buildListeningText(item2);
							// An empty shared text falls back to the listening_to text built with
							// the app name.
							if (sharedText.length() == 0) {
								sharedText = getString(
										R.string.listening_to,
										ActivityHelper
												.getAppName(this, themeIndex));
							}
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, sharedText);
						} else {
							Toast.makeText(
									this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;

			// Track info
			case 6:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(position);
					if (item2 != null) {
						item2.getType().isLiveStream();
						// The item is stored before showDialog because onPrepareDialog reads
						// gettingTrackInfoItem to start the fetch for DIALOG_GETTING_INFO.
						gettingTrackInfoItem = item2;
						showDialog(DIALOG_GETTING_INFO);
					}
				}
				break;

			// Download and play
			case 11:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(position);
					if (item2 != null) {
						// Only cacheable items that aren't live streams are downloaded. With the
						// cache service bound the call is direct; otherwise a DOWNLOAD intent
						// carrying the URI and AUTOPLAY true starts the service.
						if (item2.isCacheable()) {
							if (!item2.getType().isLiveStream()) {
								if (cacheService != null) {
									cacheService.downloadAudio(item2.getUri(), false,
											true);
								} else {
									Intent intent = new Intent(
											"music.classic.arabic.AudioCache.action.DOWNLOAD",
											null, getApplicationContext(),
											AudioCacheService.class);
									intent.putExtra(
											"music.classic.arabic.extra.FROM_URI",
											item2.getUri());
									intent.putExtra(
											"music.classic.arabic.extra.AUTOPLAY", true);
									startService(intent);
								}
							}
						}
					}
				}
				break;

			// Download
			case 12:
				if (playlist != null) {
					AudioItem item2 = playlist.getItem(position);
					if (item2 != null) {
						// This takes the same path as download-and-play, but with autoplay false
						// in both the direct call and the intent.
						if (item2.isCacheable()) {
							if (!item2.getType().isLiveStream()) {
								if (cacheService != null) {
									cacheService.downloadAudio(item2.getUri(), false,
											false);
								} else {
									Intent intent = new Intent(
											"music.classic.arabic.AudioCache.action.DOWNLOAD",
											null, getApplicationContext(),
											AudioCacheService.class);
									intent.putExtra(
											"music.classic.arabic.extra.FROM_URI",
											item2.getUri());
									intent.putExtra(
											"music.classic.arabic.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
				}
				break;

			case 13:
				// Cancelling needs the bound cache service; without it nothing happens.
				if (playlist != null && cacheService != null) {
					AudioItem item2 = playlist.getItem(position);
					if (item2 != null) {
						cacheService.cancelDownload(item2.getUri());
					}
				}
				break;

			// Play
			case 14:
				// Groups 14 and 15 both play the track at this position.
				playTrack(position);
				break;

			case 15:
				playTrack(position);
				break;

			// Pause
			case 16:
				if (audioService != null && playlist != null) {
					// Pause only acts when the service plays this playlist and the chosen row is
					// its current track; for any other row the entry does nothing.
					boolean isCurrent = playlist.isSamePlaylist(audioService
							.getPlaylist()) && playlist.isCurrentIndex(position);
					if (isCurrent) {
						audioService.applyPlaylist();
						audioService.setAutoPlay(false);
						Intent intent = new Intent(audioService.getPauseAction(),
								null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;

			// Stop
			case 17:
				if (audioService != null && playlist != null) {
					// Stop has the same condition as pause: it needs this playlist in the service
					// and the chosen row as its current track.
					boolean isCurrent = playlist.isSamePlaylist(audioService
							.getPlaylist()) && playlist.isCurrentIndex(position);
					if (isCurrent) {
						audioService.applyPlaylist();
						audioService.setAutoPlay(false);
						Intent intent = new Intent(audioService.getStopAction(),
								null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;

			// Restart track
			case 18:
				if (audioService != null && playlist != null) {
					boolean changed;
					// For the service's current track, the service seeks to 0 and a bound cache
					// service also resets that track's download progress. For any other row, only
					// a bound cache service resets the progress. The list redraws only when one of
					// these happened.
					if (playlist.isSamePlaylist(audioService.getPlaylist())
							&& playlist.isCurrentIndex(position)) {
						audioService.applyPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							cacheService.setDownloadProgress(
									playlist.getTrackKey(position), 0);
						}
						changed = true;
					} else if (cacheService != null) {
						cacheService.setDownloadProgress(
								playlist.getTrackKey(position), 0);
						changed = true;
					} else {
						changed = false;
					}
					if (changed) {
						BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
						if (baseAdapter != null) {
							baseAdapter.notifyDataSetChanged();
						}
					}
				}
				break;

			// Delete from cache
			case 19:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						// A bound cache service deletes the cached file directly; otherwise a
						// DELETE intent with the item's URI starts the service.
						if (cacheService != null) {
							cacheService.deleteCache(audioItem.getUri());
						} else {
							Intent intent = new Intent(
									"music.classic.arabic.AudioCache.action.DELETE",
									null, getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("music.classic.arabic.extra.FROM_URI",
									audioItem.getUri());
							startService(intent);
						}
					}
				}
				break;

			default:
				// Unknown groups return the superclass result straight away and skip setting
				// result to true.
				return super.onContextItemSelected(item);
			}
			result = true;
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set main layout
		setContentView(R.layout.audio_list);

		// Inflate music stub
		ViewStub musicStub = (ViewStub) findViewById(R.id.music_controls);
		// The music controls come from a stub. setInflatedId(-1), the value of View.NO_ID, keeps
		// the inflated layout's own root id, and if inflation returns nothing the stub is hidden.
		if (musicStub != null) {
			musicStub.setLayoutResource(R.layout.music_controls);
			musicStub.setInflatedId(-1);
			View musicControls = musicStub.inflate();
			if (musicControls == null) {
				musicStub.setVisibility(View.GONE);
			} else {
				TextView view = (TextView) musicControls
						.findViewById(R.id.track_title);
				if (view != null) {
					try {
						// ColorParser's IllegalArgumentException is caught, so a color that fails
						// to parse leaves the title's default text color.
						view.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
		// The buttons are kept in fields because updatePlayPauseButtons later toggles their
		// visibility; the null checks let either method look them up.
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

		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		// Shuffle indicator box
		View shuffleIndicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleIndicatorBox != null) {
			shuffleIndicatorBox.setOnClickListener(this);
		}

		// Repeat indicator box
		View repeatIndicatorBox = findViewById(R.id.indicator_repeat_box);
		if (repeatIndicatorBox != null) {
			repeatIndicatorBox.setOnClickListener(this);
		}

		// Make sure theme is set before action bar is shown
		if (themeIndex == -1) {
			themeIndex = ActivityHelper.getThemeIndex(this);
		}

		// Show action bar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupHomeButton(actionBar, false,
					homeUpHelper.shouldUseHomeAsUp(this, "classic"));
			ActivityHelper.applyTheme(this, actionBar, themeIndex);
		}

		ListView listView = getListView();

		// Set context menu callback
		registerForContextMenu(listView);

		// Background image
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadInto(backgroundImage, getResources(),
					R.drawable.audio66957_background_image);
		}

		// Recover previous state
		boolean showTrackInfoNext;
		if (savedInstanceState != null) {

			// Recover track info display
			showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			gettingTrackInfoItem = (AudioItem) savedInstanceState
					.getParcelable("GettingTrackInfo");
			// A pending info fetch counts as showing track info, which drops the playlist's
			// maximum age to 0 below.
			showTrackInfoNext = gettingTrackInfoItem != null ? true
					: showingTrackInfo;

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState
					.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt(
					"TrackInfoScrollY", 0);

			// The restored status text is written straight back to the title view, so the last
			// title appears before the service reports again.
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			// Recover progress spinner state
			refreshSpinnerWanted = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");

			// Need refresh action
			needRefreshAction = savedInstanceState
					.getBoolean("NeedRefreshAction");

			// Recover whether playlist is expandable flag
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		} else {
			showTrackInfoNext = false;
		}
		// refreshListView only starts playback to sync with the service while this flag is true,
		// and it clears the flag once it has done so.
		initialSyncPending = false;

		// Initialize playlist
		if (!Audio66957_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio66957_track_types,
					R.array.Audio66957_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// An expandable playlist is loaded from the saved file only if it is at most
				// 86400000 ms (24 × 60 × 60 × 1000, one day) old. While track info is pending, the
				// maximum age passed is 0.
				loadPlaylistIfStale(!showingTrackInfo && !showTrackInfoNext ? 86400000L
						: 0L);
			} else {
				// A playlist that isn't expandable is built at once from the resource arrays with
				// the saved modes and shown straight away.
				playlist = new PlaylistBuilder(this)
						.setFolder(PLAYLIST_FOLDER)
						.setResources(this,
								R.array.Audio66957_track_files,
								R.array.Audio66957_track_titles,
								R.array.Audio66957_track_descriptions,
								R.array.Audio66957_track_types)
						.setSource(PlaylistSource.AUTOMATIC)
						.setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode())
						.setOwner(this.getClass().getName()).build();
				refreshListView(listView);
			}
		} else {
			// On a fresh start during a running load no bundle carries the flag, so expandability
			// is worked out again here. A restored activity keeps the saved values instead.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio66957_track_types,
						R.array.Audio66957_track_files);
			}
			// Only an expansion shows the spinner; a plain load runs without it.
			if (Audio66957_PlaylistManager.isExpanding(this)) {
				showProgressSpinner();
			}
		}

		// While this screen is in front, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Track activity
		ActivityTracker.onCreate(this,
				(LinearLayout) findViewById(R.id.contentLayout));
		StartupHelper.run(this);

		// Remember the rotation
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the list view is registered for context menus in onCreate, so menuInfo comes from
		// its adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// The validity check uses the offset index, while menu items carry the raw row position,
		// because onContextItemSelected adds listOffset itself.
		int position = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// The track info entry only appears when the row resolves to an item.
				menu.add(6, info.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry also needs a phone radio, as judged by isTelephonyAvailable.
			if (ringtoneEnabled && isTelephonyAvailable()) {
				menu.add(1, info.position, 0,
						R.string.audio_context_menu_ringtone);
			}

			if (notificationSoundEnabled) {
				menu.add(2, info.position,
						0, R.string.audio_context_menu_notification_sound);
			}

			if (alarmSoundEnabled) {
				menu.add(3, info.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}

			if (shareEnabled) {
				menu.add(4, info.position, 0,
						R.string.audio_context_menu_share);
			}

			// Download and playback items, when tracks are downloaded to be played
			if (playerType == PlayerType.DOWNLOAD_AND_PLAY) {
				if (item != null && item.isCacheable()) {
					menu.add(11, info.position, 0, R.string.audio_context_menu_download_and_play);
					menu.add(12, info.position, 0, R.string.audio_context_menu_download);
					menu.add(13, info.position, 0, R.string.audio_context_menu_cancel_download);
					menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
				}
				menu.add(14, info.position, 0, R.string.audio_context_menu_play);
				menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
				menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
				menu.add(18, info.position, 0, R.string.audio_context_menu_restart);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		// About dialog
		case 0:
			// Id 0 is the about dialog.
			return AboutDialogs.createAboutDialog(this);

		case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);
			// Managed dialogs are created once per id, so the view is kept in trackInfoView for
			// onPrepareDialog to fill on every show.
			trackInfoView = inflater.inflate(
					R.layout.audio_track_info, null);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					this).setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView);
			dialogBuilder.setPositiveButton(android.R.string.ok,
					new DismissClickListener(this));
			dialogBuilder.setOnCancelListener(new DismissCancelListener(this));
			AlertDialog dialog = dialogBuilder.create();
			return dialog;

		case DIALOG_GETTING_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog
					.setOnCancelListener(new CancelTaskListener4(
							this));
			return progressDialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Use the Sherlock menu inflater
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(
				R.menu.audio_list_options_menu, menu);

		// Make sure we have a properly configured share menu item
		if (shareMenuVisible) {
			// The share provider's intent is built once here from whatever is playing when the
			// menu is created.
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider provider = (ShareActionProvider) shareMenuItem
						.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					Intent intent = buildShareIntent();
					provider.setShareIntent(intent);
				}
			}
		} else {

			// Remove the share item
			menu.removeItem(R.id.share);
		}
		menuInflater.inflate(R.menu.default_options_menu, menu);

		// Add the refresh action and start the spinner if it was requested
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshSpinnerWanted) {
				showProgressSpinner();
			}
		} else {
			// Without the refresh action the field is nulled, so showProgressSpinner only records
			// the request.
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		AudioService service = audioService;

		// Stop any track info task
		if (trackInfoTask != null) {
			// Background fetches are cancelled and dropped, together with the service reference,
			// when the activity is destroyed.
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		gettingTrackInfoItem = null;
		audioService = null;

		// Release the background image
		if (backgroundImage != null) {
			// Both the image and the background drawable are cleared before the view reference is
			// dropped.
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows map to tracks by adding listOffset, and a negative index is ignored.
		int trackIndex = listOffset + position;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent stopIntent = new Intent(audioService.getStopAction(), null,
						this, audioService.getClass());
				startService(stopIntent);
			}
			handled = true;
			break;

		case R.id.refresh:
			// The list position is saved before expanding, so refreshListView can scroll back to
			// it once the new playlist arrives.
			savePlaylistPosition();
			expandPlaylist();
			handled = true;
			break;

		case R.id.share:
			Intent shareIntent = buildShareIntent();
			startActivity(shareIntent);
			handled = true;
			break;

		// Shuffle items don't set handled, so they are also passed on to ActivityHelper and the
		// superclass.
		case R.id.shuffle_mode_on:
			setShuffleMode(PlaylistMode.SHUFFLE, null);
			break;

		case R.id.shuffle_mode_off:
			setShuffleMode(PlaylistMode.SEQUENTIAL, null);
			break;

		case R.id.repeat_mode_off:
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
			// Scrolls to the track the service is playing from this playlist; without one, says so.
			if (playlist != null && isPlayingThisPlaylist() && audioService.hasTrack()) {
				// Selection is counted in list rows, so listOffset is subtracted from the track
				// index.
				getListView().setSelection(playlist.getCurrentIndex() - listOffset);
			} else {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;
		}

		// Items not handled here go first to ActivityHelper and then to the superclass.
		if ((!handled) && (ActivityHelper.handleOptionsItem(this, item))) {
			handled = true;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		// Saving on every pause keeps the list position, the player state and the current track in
		// preferences even if the activity never returns.
		savePlaylistPosition();
		// onRetainNonConfigurationInstance sets this flag during a configuration change, and the
		// next pause clears it.
		retainingInstance = false;
	}

	// Allow dialog to be customized before showing to avoid flicker
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		if (id == DIALOG_TRACK_INFO) {
			// Each optional field below follows one pattern. A non-empty value shows and fills its
			// heading, divider and text, and an empty one hides all three, so no row from the
			// previous track stays visible.
			if (showingTrackInfo && trackInfoView != null) {

				// Title
				TextView textView = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (textView != null) {
					// A missing title shows the track_has_no_title text rather than hiding the
					// row.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.track_has_no_title));
					}
				}

				// Artist
				View heading = trackInfoView
						.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}

				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				// Album
				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}

				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				// Year
				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}

				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				// Shoutcast
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null
						&& trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}

				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				// Description
				heading = trackInfoView
						.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				if (trackInfoDescription != null
						&& trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						final ScrollView scrollView = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// The scroll is posted to the view's queue instead of run now, while
							// the description just set hasn't been laid out yet.
							scrollView.post(new ScrollToRunnable2(this,
									scrollView));
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}

		} else if (id == DIALOG_GETTING_INFO) {
			// Showing this dialog starts the fetch. Live streams are queried by URI, asset tracks
			// have their metadata read from the asset file, and other items are fetched from their
			// URL; each result goes to the callback.
			AudioItem infoItem = gettingTrackInfoItem;
			if (infoItem != null) {

				// Live stream?
				if (infoItem.getType().isLiveStream()) {
					gettingTrackInfoItem = infoItem;
					StreamInfoCallback3 callback = new StreamInfoCallback3(
							this, infoItem);
					RemoteInfoTask task = new RemoteInfoTask(callback);
					trackInfoTask = task;
					task.execute(new String[] { infoItem.getUri() });
				} else {
					gettingTrackInfoItem = infoItem;
					TrackInfoCallback2 callback = new TrackInfoCallback2(
							this, infoItem);

					// Track bundled in the assets
					if (infoItem.isAsset()) {
						MetadataLoadTask task = new MetadataLoadTask(
								callback);
						trackInfoTask = task;
						try {
							String trackPath = infoItem.getUri();
							// Asset paths are relative to the playlist folder, so track.mp3
							// becomes PLAYLIST_FOLDER + "/track.mp3". A null or empty folder
							// leaves the path as it is.
							String playlistFolder = playlist != null ? playlist.getFolder()
									: PLAYLIST_FOLDER;
							if (playlistFolder != null
									&& !"".equals(playlistFolder)) {
								trackPath = playlistFolder + "/" + trackPath;
							}
							task.execute(getAssets().openFd(trackPath));
						} catch (IOException e) {
							// When the asset can't be opened, the task and item are dropped and
							// ShowInfoRunnable is posted with the item.
							e.printStackTrace();
							trackInfoTask = null;
							gettingTrackInfoItem = null;
							if (uiHandler != null) {
								uiHandler
										.post(new ShowInfoRunnable(
												this,
												infoItem));
							}
						}
					} else {

						// Get info from the url
						UrlInfoTask task = new UrlInfoTask(callback);
						trackInfoTask = task;
						task.execute(new String[] { infoItem.getUri() });
					}
				}
			} else if (uiHandler != null) {
				// With no item there is nothing to fetch, so UnableToGetInfoRunnable is posted.
				uiHandler.post(new UnableToGetInfoRunnable(this));
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Set the shuffle mode state
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				// Each time the menu opens, the submenu entry that matches the saved shuffle mode
				// is checked.
				item = subMenu
						.findItem(getPlaylistMode() == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off
								: R.id.shuffle_mode_on);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		// Set the repeat mode state
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				int idToFind = R.id.repeat_mode_off;
				// The repeat entry is chosen the same way, and an unknown mode checks the off
				// entry.
				switch (getRepeatMode()) {
				case OFF:
					idToFind = R.id.repeat_mode_off;
					break;

				case ONE_TRACK:
					idToFind = R.id.repeat_mode_single;
					break;

				case ALL_TRACKS:
					idToFind = R.id.repeat_mode_all;
					break;

				default:
					idToFind = R.id.repeat_mode_off;
					break;
				}
				item = subMenu.findItem(idToFind);
				if (item != null) {
					item.setChecked(true);
				}
			}

		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only expandable playlists are refreshed on restart. A manager status of EXPANDED starts
		// a new expansion, SAVED reloads the file when it is older than a day, and any other
		// status does nothing.
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			PlaylistStatus status = Audio66957_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {

				// Reload if older than a day
				loadPlaylistIfStale(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The list state is held until onResume, which applies it once and clears it.
		super.onRestoreInstanceState(savedInstanceState);

		// Scroll position
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restore scroll position
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The flag is set during a configuration change and cleared by the next onPause.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list scroll is kept both in the bundle and in listState.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		// A pending info item is saved, so onCreate knows that a fetch was in progress.
		if (gettingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is saved only while the info dialog is showing; otherwise the key is
		// absent and onCreate restores 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView
					.findViewById(R.id.scrollview);
			if (scrollView != null) {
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
		outState.putBoolean("StartProgressWhenActionReady",
				refreshSpinnerWanted);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);

		// Refresh themed action bar
		ActivityHelper.refreshTheme(getSupportActionBar(), themeIndex);

		// Get current player type
		playerType = PodcastPreferences.getPlayerType(this);

		// Bind to the audio service if needed
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("music.classic.arabic.audio.action.START", null,
					this, AudioService.class);
			intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// Bind to the audio cache service when tracks are downloaded to be played
		if (playerType == PlayerType.DOWNLOAD_AND_PLAY && !cacheServiceBound) {
			bindService(new Intent(this, AudioCacheService.class), cacheConnection,
					Context.BIND_AUTO_CREATE);
		}
		if (playerType == PlayerType.DOWNLOAD_AND_PLAY && cacheServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"music.classic.arabic.AudioCache.broadcast.STATUS_CHANGE");
			intentFilter.addAction("music.classic.arabic.AudioCache.broadcast.DOWNLOADED");
			intentFilter.addAction("music.classic.arabic.AudioCache.broadcast.DELETED");
			intentFilter.addAction("music.classic.arabic.AudioCache.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			// This receiver's constructor takes no activity, so its field is set directly before
			// registering.
			cacheServiceReceiver = new Audio66957$AudioCacheServiceReceiver();
			cacheServiceReceiver.activity = this;
			registerReceiver(cacheServiceReceiver, intentFilter);
		}

		// Audio service receiver
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"music.classic.arabic.broadcast.STATE_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.POSITION_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.TRACK_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio66957$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		// Set ringtone receiver
		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"music.classic.arabic.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("music.classic.arabic.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio66957$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}

		// Playlist manager receiver
		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter(
					"music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("music.classic.arabic.Audio66957.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("music.classic.arabic.Audio66957.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio66957$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}

		// The seek bar is synced now in case the service is already bound and playing.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Optionally save playlist
		if (playlistExpandable && !Audio66957_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		// Stop any running load task
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		// Unbind service if it's bound
		if (serviceBound) {
			// This unbind pairs with the bind in onStart, and resetting bindRequested lets the
			// next onStart bind again.
			unbindService(audioConnection);
			serviceBound = false;
			bindRequested = false;
		}

		// Unbind the audio cache service and unregister its receiver
		if (cacheServiceBound) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
		}
		if (cacheServiceReceiver != null) {
			// Every receiver registered in onStart is unregistered and nulled, so the next onStart
			// creates and registers fresh ones.
			unregisterReceiver(cacheServiceReceiver);
			cacheServiceReceiver = null;
		}

		// Unregister audio service receiver
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		// Unregister set ringtone receiver
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		// Unregister playlist manager receiver
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Release views
		trackTitleView = null;
		seekBar = null;

		// Make sure spinner is hidden
		hideProgressSpinner();

		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}

	/**
	 * Creates a descriptive string to represent what the app is listening to
	 * 
	 * @param audioItem
	 * @return
	 */
	private String buildListeningText(AudioItem audioItem) {
		String text;
		if (audioItem != null) {
			text = audioItem.getTitle();
			if (text != null && text.length() > 0) {
				String info1 = audioItem.getArtist();
				String info2 = audioItem.getAlbum();
				String info3 = audioItem.getYear();
				boolean hasInfo1 = info1 != null && info1.length() > 0;
				boolean hasInfo2 = info2 != null && info2.length() > 0;
				boolean hasInfo3 = info3 != null && info3.length() > 0;
				// Non-empty artist, album and year are appended in that order inside parentheses,
				// separated by commas: title T, artist A and year Y give "T (A, Y)". A remote item
				// then adds its URI after a space.
				if (hasInfo1 || hasInfo2 || hasInfo3) {
					text += " (";
					if (hasInfo1) {
						text += info1;
						if (hasInfo2) {
							text += ", " + info2;
						}
						if (hasInfo3) {
							text += ", " + info3;
						}
					} else if (hasInfo2) {
						text += info2;
						if (hasInfo3) {
							text += ", " + info3;
						}
					} else if (hasInfo3) {
						text += info3;
					}
					text += ")";
				}
				if (audioItem.isRemote()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += audioItem.getUri();
				}
			} else {
				// Without a title the URI stands in, or an empty string if that is empty too.
				String uri = audioItem.getUri();
				if (uri != null && uri.length() > 0) {
					text = audioItem.getUri();
				} else {
					text = "";
				}
			}
		} else {
			text = "";
		}
		// Every path, including a null item, is wrapped in the listening_to text.
		return getString(R.string.listening_to, text);
	}

	/**
	 * Sets the selected audio item as the sound indicated by the type
	 * parameter (ringtone, notification sound, or alarm sound)
	 * 
	 * @param position
	 * @param type
	 */
	private void setItemAsSound(int position, int type) {
		// External storage must be mounted. SetRingtoneService does the work and receives the
		// item, the playlist folder and the sound type.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem audioItem = playlist.isValidIndex(position) ? playlist
						.getItem(position) : null;
				if (audioItem != null) {
					// Live streams are refused for every sound type.
					if (audioItem.getType().isLiveStream()) {
						Toast.makeText(
								this,
								getString(
										R.string.unable_to_set_live_stream,
										getSoundTypeName(type)),
								Toast.LENGTH_LONG).show();
					} else {
						// Only the ringtone type needs telephony; notification and alarm sounds go
						// ahead on devices without a phone radio.
						if (!isTelephonyAvailable()
								&& type == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(
									this,
									R.string.unable_to_set_ringtone_on_wifi,
									Toast.LENGTH_LONG).show();
						} else {
							Intent intent = new Intent(this,
									SetRingtoneService.class);
							intent.putExtra(
									"music.classic.arabic.SetRingtoneService.AUDIO_ITEM",
									audioItem);
							intent.putExtra(
									"music.classic.arabic.SetRingtoneService.AUDIO_FOLDER",
									playlist.getFolder());
							intent.putExtra(
									"music.classic.arabic.SetRingtoneService.RINGTONE_TYPE",
									type);
							startService(intent);
						}
					}
				} else {
					Toast.makeText(
							this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(
					this,
					getString(R.string.unable_to_set_no_external_storage,
							getSoundTypeName(type)), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Creates a request to load the playlist
	 * @param timeout maximum age of the saved playlist in milliseconds
	 */
	private void loadPlaylistIfStale(long timeout) {
		// It uses the same file name that savePlaylist and expandPlaylist pass, and the playlist
		// manager receiver handles the loaded and not-loaded broadcasts.
		Intent listIntent = new Intent("music.classic.arabic.Audio66957.PlaylistManager.action.LOAD",
				null, this, Audio66957_PlaylistManager.class);
		listIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME",
				"Audio66957_playlist.json");
		listIntent.putExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", timeout);

		// Send the request
		startService(listIntent);
	}

	/**
	 * Updates the list view subject to changes in the playlist
	 * 
	 * @param listView
	 */
	private void refreshListView(ListView listView) {
		if (listView != null) {
			// The adapter is created once and afterwards only handed the new playlist, so reloads
			// keep the same adapter.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this,
						playlist, R.layout.audio_list_row_audio66957));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// This restores the position saved by savePlaylistPosition, and the defaults of 0 put
			// the list at its top.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}

			// While an initial sync is pending, track 0 is played if the service should autoplay,
			// or if it is active with a different playlist. The flag is then cleared, so this
			// happens once.
			if (initialSyncPending && playlist != null && audioService != null) {
				boolean playingThis = playlist.isSamePlaylist(audioService
						.getPlaylist());
				if (audioService.shouldAutoPlay()) {
					playTrack(0);
				} else if (audioService.isActive() && !playingThis) {
					playTrack(0);
				}
				initialSyncPending = false;
			}
		}
	}

	/**
	 * Rechecks the cache flags and playback states of the playlist's items, in place of a
	 * running check
	 */
	void refreshCacheStates() {
		// Only one refresh runs at a time, because an older task is cancelled before a new one
		// starts.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new CacheRefreshTaskAlt();
		// The task gets its activity before execute.
		loadTask.audio = this;
		loadTask.execute();
	}

	/**
	 * Shows a short status message
	 * 
	 * @param message
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			// One toast is reused, so quick mode changes replace its text instead of queueing
			// several toasts.
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/**
	 * Updates the shuffle mode indicator
	 * 
	 * @param mode
	 */
	private void updateShuffleIndicator(PlaylistMode mode) {
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (mode) {
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;

			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;

			default:
				// Any other mode shows the shuffle-off icon.
				shuffleIndicator.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Sets shuffle mode
	 * 
	 * @param mode
	 * @param message
	 */
	private void setShuffleMode(PlaylistMode mode, String message) {

		// Set local playlist state to indicated state
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		// Keep the service playlist in the same state
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE) {
				if (playlist != null) {
					// A service playlist whose order already matches the freshly shuffled local
					// list is left alone; otherwise it gets its own shuffle.
					if (!servicePlaylist.hasSameOrder(playlist)) {
						servicePlaylist.shuffle();
					}
				} else {
					servicePlaylist.shuffle();
				}
			}
		}

		// Update the display
		updateShuffleIndicator(mode);

		// Save the shuffle state
		SharedPreferences prefs = getSharedPreferences(
				"music.classic.arabic.AudioActivity",
				MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor ed = prefs.edit();
			if (ed != null) {
				// commit writes synchronously, so getPlaylistMode reads the new mode straight
				// after.
				ed.putString("PLAYLIST_MODE", mode.name());
				ed.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Updates the repeat mode indicator based on the value of the "mode"
	 * parameter
	 * 
	 * @param mode
	 */
	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (mode) {
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_all));
				break;

			case OFF:
				repeatIndicator.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_off));
				break;

			default:
				// Any other mode shows the repeat-off icon.
				repeatIndicator.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Sets repeat mode
	 * 
	 * @param mode
	 * @param message
	 */
	private void setRepeatMode(RepeatMode mode, String message) {

		// Set audio service repeat mode
		if (audioService != null) {
			// The service, the local playlist and the preferences are all updated, because
			// getRepeatMode reads the preferences first.
			audioService.setRepeatMode(mode);
		}

		// Set repeat mode for current playlist
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		// Update the display
		updateRepeatIndicator(mode);

		// Save repeat state
		SharedPreferences prefs = getSharedPreferences(
				"music.classic.arabic.AudioActivity",
				MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor ed = prefs.edit();
			if (ed != null) {
				ed.putString("REPEAT_MODE", mode.name());
				ed.commit();
			}
		}
		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Updates the visibility of the play and pause buttons
	 * 
	 * @param playing
	 */
	private void updatePlayPauseButtons(boolean playing) {
		// Pause shows only while playing this playlist, and whichever of the two buttons is found
		// takes the opposite visibility of the other.
		boolean showPause = playing && isPlayingThisPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Selects a track and asks the audio service to play it
	 * 
	 * @param position
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			// The index is set on the playlist before the playlist is handed to the service.
			playlist.setCurrentIndex(position);
		}
		// This needs the adapter set by refreshListView. The item at the same position comes from
		// the adapter, and a null item plays nothing.
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.applyPlaylist();
				audioService.setAutoPlay(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this,
						audioService.getClass());
				intent.putExtra("music.classic.arabic.extra.TRACK_INDEX", position);
				startService(intent);
				// Nulling trackTitleView makes updateSeekBar set the title from the service's
				// now-playing text.
				trackTitleView = null;
				// If the service isn't bound yet, the same play intent is used to bind it;
				// otherwise the seek bar is synced now.
				if (!serviceBound) {
					bindRequested = true;
					bindService(intent, audioConnection,
							Context.BIND_AUTO_CREATE);
				} else {
					updateSeekBar();
				}

			}
		}
	}

	/**
	 * Sets the text of the total time field
	 * 
	 * @param text
	 */
	private void setTimeTotal(String text) {
		if (timeTotal == null) {
			timeTotal = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotal != null) {
			timeTotal.setText(text);
		}
	}

	/**
	 * Returns the name of the sound type
	 * @param type
	 *            type
	 * @return "ringtone", "notification sound" or "alarm sound"
	 */
	private String getSoundTypeName(int type) {
		// Only the three RingtoneManager types have names, and any other type throws
		// IllegalArgumentException.
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);

		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);

		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.alarm_sound);

		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	/**
	 * Sets the text of the elapsed time field
	 * 
	 * @param text
	 */
	private void setTimeCurrent(String text) {
		if (timeCurrent == null) {
			timeCurrent = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(text);
		}
	}

	/**
	 * Changes the displayed track title
	 * 
	 * @param title
	 */
	final void setTrackTitle(String title) {
		// statusText is updated even when the view can't be found, because onSaveInstanceState
		// saves it and the service receiver compares against it.
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	/**
	 * Expands the playlist
	 */
	final void expandPlaylist() {

		// Create an intent to expand playlist
		Intent expandIntent = new Intent("music.classic.arabic.Audio66957.PlaylistManager.action.EXPAND",
				null, getApplicationContext(),
				Audio66957_PlaylistManager.class);

		// Playlist to be expanded
		Playlist expandedPlaylist = new PlaylistBuilder(this)
				.setFolder(PLAYLIST_FOLDER)
				.setSource(PlaylistSource.AUTOMATIC)
				.setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode())
				.setOwner(this.getClass().getName()).build();

		// Set the expanded playlist as the current one in the manager class
		if (expandedPlaylist != null) {
			// The manager gets a playlist holding only the folder, source, modes and owner through
			// its static current playlist. The resource array ids tell it what to fill in, and the
			// extras ask it to save the result to the JSON file. The receiver picks the result up
			// on PLAYLIST_EXPANDED.
			Audio66957_PlaylistManager.setCurrentPlaylist(expandedPlaylist);

			// Attach source of data to the intent
			expandIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio66957_track_files);
			expandIntent.putExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio66957_track_titles);
			expandIntent.putExtra(
					"music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio66957_track_descriptions);
			expandIntent.putExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio66957_track_types);

			// The filename to save the expanded playlist to
			expandIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME",
					"Audio66957_playlist.json");
			expandIntent.putExtra(
					"music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			// Start the service
			startService(expandIntent);

			// Activate the progress spinner
			showProgressSpinner();
		} else {
			// When no playlist could be built, the user is told and the list is redrawn with the
			// current playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			refreshListView(getListView());
		}
	}

	/**
	 * Returns the repeat mode
	 * 
	 * @return
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences(
				"music.classic.arabic.AudioActivity",
				MODE_PRIVATE);
		if (prefs != null) {
			// The preference value wins. Its default of OFF means mode is never null once prefs
			// exists, so the playlist and service fallbacks apply only when prefs is null. valueOf
			// throws for a stored name that isn't a RepeatMode.
			String modeName = prefs.getString("REPEAT_MODE",
					RepeatMode.OFF.name());
			mode = RepeatMode.valueOf(modeName);
		}
		if (mode == null) {
			mode = playlist != null ? playlist.getRepeatMode()
					: (audioService != null ? audioService.getRepeatMode()
							: RepeatMode.OFF);
		}
		return mode;
	}

	/**
	 * Returns the playlist mode
	 * 
	 * @return
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode mode = null;
		SharedPreferences prefs = getSharedPreferences(
				"music.classic.arabic.AudioActivity",
				MODE_PRIVATE);
		if (prefs != null) {
			// The same rule holds here: the stored name, defaulting to SEQUENTIAL, wins over the
			// playlist and service values.
			String modeName = prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name());
			mode = PlaylistMode.valueOf(modeName);
		}
		if (mode == null) {
			mode = playlist != null ? playlist.getPlaylistMode()
					: (audioService != null ? audioService.getPlaylistMode()
							: PlaylistMode.SEQUENTIAL);
		}
		return mode;
	}

	/**
	 * Saves the list position and playlist state
	 */
	private void savePlaylistPosition() {
		ListView listView = getListView();
		int index = listView.getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// top is the first visible row's pixel offset, which lets setSelectionFromTop restore a
		// partial scroll; it is 0 when the list has no rows.
		int top = v == null ? 0 : v.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor ed = prefs.edit();
			if (ed != null) {
				ed.putInt("listIndex", index);
				ed.putInt("listTop", top);
				if (playlist != null) {
					// With a playlist, its player state name and current index are saved alongside
					// the list position.
					ed.putString("playerState", playlist.getPlayerState().name());
					ed.putInt("currentTrack", playlist.getCurrentIndex());
				}
				ed.commit();
			}
		}
	}

	/**
	 * Checks if the audio service is playing this playlist
	 * @return the value
	 */
	final boolean isPlayingThisPlaylist() {
		// This is false whenever the service isn't bound or no playlist is loaded, and most UI
		// updates depend on it.
		return audioService != null && playlist != null
				&& playlist.isSamePlaylist(audioService.getPlaylist());
	}

	private boolean isTelephonyAvailable() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as available; only PHONE_TYPE_NONE reports no
		// telephony.
		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Makes the share intent
	 * @return
	 */
	private Intent buildShareIntent() {
		String sharedText = "";
		// The service's now-playing text is used unless it is the no-track placeholder, and the
		// URI is added for remote items. Otherwise the playlist's current item is described, and
		// as a last resort the app name.
		if (audioService != null && audioService.hasTrack()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				sharedText = getString(R.string.listening_to, title);
			}
			AudioItem info = audioService.getCurrentItem();
			if (info != null && info.isRemote()) {
				if (sharedText.length() > 0) {
					sharedText += " ";
				}
				sharedText += info.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			sharedText = buildListeningText(playlist.getCurrentItem());
		}
		if (sharedText.length() == 0) {
			sharedText = getString(R.string.listening_to,
					ActivityHelper.getAppName(this, themeIndex));
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, sharedText);
		return intent;
	}

	// Shows the refresh spinner, or remembers to once the action is ready
	private void showProgressSpinner() {
		// The action view swaps the refresh icon for the indeterminate progress layout. Before the
		// options menu exists the request is only recorded, and onCreateOptionsMenu applies it.
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshSpinnerWanted = false;
		} else {
			refreshSpinnerWanted = true;
		}
	}

	// Hides the refresh spinner
	final void hideProgressSpinner() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		// The flag is cleared, so a later onCreateOptionsMenu won't restart the spinner.
		refreshSpinnerWanted = false;
	}

	/**
	 * Updates the seekbar to indicate current position in track
	 */
	final void updateSeekBar() {
		// The bar is looked up on every call, since onStop drops the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			// The bar is enabled only for this playlist's playback. Its max is the track duration
			// and its progress the service position, and -1 from the service shows as 0:00.
			if (audioService != null && isPlayingThisPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasTrack()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}

					int i = audioService.getPosition();
					if (i != -1) {
						seekBar.setProgress(i);
						setTimeCurrent(TimeFormatter.format(i));
					} else {
						seekBar.setProgress(0);
						setTimeCurrent("0:00");
					}

					int j = audioService.getDuration();
					if (j != -1) {
						setTimeTotal(TimeFormatter.format(j));
					} else {
						setTimeTotal("0:00");
					}

					if (audioService.isPlaying()) {
						// While playing, progressUpdater is scheduled to run 1000 ms later on the
						// bar's queue.
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A new listener is set on every call and replaces the previous one.
				seekBar.setOnSeekBarChangeListener(new SeekListener4(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}

	}

	/**
	 * Asks the playlist manager to save the playlist
	 */
	final void savePlaylist() {
		Intent saveIntent = new Intent("music.classic.arabic.Audio66957.PlaylistManager.action.SAVE",
				null, this, Audio66957_PlaylistManager.class);
		saveIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME",
				"Audio66957_playlist.json");
		// The intent carries only the file name, so the playlist goes to the manager through
		// setCurrentPlaylist before the service starts.
		Audio66957_PlaylistManager.setCurrentPlaylist(playlist);
		startService(saveIntent);
	}

	static String formatTime(int millis) {
		return TimeFormatter.format(millis);
	}

	static void refreshListView(Audio66957 audio, ListView view) {
		audio.refreshListView(view);
	}

	// Whether the given track has been cached
	static boolean hasCachedFile(Audio66957 audio, String key) {
		// A track counts as cached only if the cache service is bound, the key isn't empty and a
		// file exists at the service's path for that key.
		return audio.cacheService != null && key != null && key.length() > 0
				&& new File(audio.cacheService.getFilePath(key)).exists();
	}

	// Hands the new playlist to the audio service, keeping its current track
	static void setServicePlaylist(Audio66957 audio, Playlist playlist) {
		if (audio.audioService != null && playlist != null) {
			Playlist servicePlaylist = audio.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepareSync();
				// When the service holds a different object than this screen's playlist, its
				// current track is carried over. A service on another playlist is left untouched
				// through the early return. Otherwise the service's index is kept if it still
				// points at the service's current item; failing that, the item is looked up in the
				// new list by identity and then by URI.
				if (!servicePlaylist.isSameObject(audio.playlist)) {
					if (!servicePlaylist.isSamePlaylist(playlist)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1
							|| !AudioItem.isSame(servicePlaylist.getItem(index),
									audio.audioService.getCurrentItem())) {
						AudioItem item = audio.audioService.getCurrentItem();
						if (item != null) {
							index = playlist.indexOf(item);
							if (index == -1) {
								index = playlist.indexOfUri(item.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index that isn't valid in the new list, such as -1 when the item is gone,
					// leaves the new list's current index unchanged.
					if (playlist.isValidIndex(index)) {
						playlist.setCurrentIndex(index);
					}
				}
				// The new list takes over the service's player state.
				playlist.setPlayerState(audio.audioService.getState());
			}
			// When the service had no playlist, the new one is installed without any index
			// carry-over.
			audio.audioService.setPlaylist(playlist);
			audio.audioService.applyPlaylist();
		}
	}

	static void updatePlayPauseButtons(Audio66957 audio, boolean playing) {
		audio.updatePlayPauseButtons(playing);
	}

	static void clearGettingTrackInfoItem(Audio66957 audio) {
		audio.gettingTrackInfoItem = null;
	}

	static boolean playNowOnConnect() {
		return false;
	}

	static void resetTrackInfoScroll(Audio66957 audio) {
		audio.trackInfoScrollY = 0;
	}

	static void clearTrackInfoTask(Audio66957 audio) {
		audio.trackInfoTask = null;
	}

	static void setTimeCurrent(Audio66957 audio, String text) {
		audio.setTimeCurrent(text);
	}

	static void stopTimeBlinking(Audio66957 audio) {
		// Once blinking stops, the elapsed time is made visible in case blinking left it hidden.
		if (audio.timeUpdater != null && audio.timeCurrent != null) {
			audio.timeUpdater.stopBlinking();
			audio.timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	static void resetSeekBar(Audio66957 audio) {
		// The seek bar is looked up when onStop has dropped it, and the clock reset to 0:00
		// happens either way.
		if (audio.seekBar == null) {
			audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
		}
		if (audio.seekBar != null) {
			audio.seekBar.setProgress(0);
		}
		audio.setTimeCurrent("0:00");
	}

	static void startTimeBlinking(Audio66957 audio) {
		if (audio.timeUpdater != null) {
			audio.timeUpdater.startBlinking();
		}
	}

	static void updateModeIndicators(Audio66957 audio) {
		// Both indicators are redrawn from the modes in preferences.
		audio.updateShuffleIndicator(audio.getPlaylistMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	static void playFirstTrack(Audio66957 audio) {
		audio.playTrack(0);
	}

	static void clearInitialSyncPending(Audio66957 audio) {
		audio.initialSyncPending = false;
	}

	static void clearPlaylistLoadTask(Audio66957 audio) {
		audio.playlistLoadTask = null;
	}
}
