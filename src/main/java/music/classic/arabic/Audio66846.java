/*
 * Shows a list of bundled tracks and drives their playback through a bound AudioService. onCreate
 * either builds the playlist directly from resource arrays or, when the playlist is expandable,
 * asks the Audio66846_PlaylistManager service to load or expand a saved JSON copy. The manager's
 * broadcasts reach PlaylistManagerReceiver, which swaps in the new playlist and passes it to the
 * audio service through syncServicePlaylist. Player broadcasts reach AudioServiceReceiver, which
 * updates the title, seek bar and play/pause buttons. Shuffle and repeat modes are kept in shared
 * preferences and pushed to both the activity's and the service's playlist. onStart binds the
 * service and registers the receivers, and onStop undoes both.
 */
package music.classic.arabic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
 * Playlist screen with transport controls. It keeps its own Playlist and compares it with the
 * service's playlist through isPlayingPlaylist, so controls only steer the service when both refer
 * to the same list.
 */
public class Audio66846 extends SherlockListActivity implements View.OnClickListener {

	private static boolean enabledByDefault = true;
	/**
	 * Static, so one helper is shared by every instance; onCreate asks it whether the action bar's
	 * home button should act as up.
	 */
	private static HomeUpHelper homeUpHelper = new HomeUpHelper();
	/**
	 * Registered in onStart and unregistered and nulled in onStop; a null value means "not
	 * registered", which keeps onStart from registering it twice.
	 */
	private PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Cancelled and cleared in onStop so no load outlives the visible activity.
	 */
	private PlaylistLoadTask loadTask;
	/**
	 * -1 means the theme has not been read yet; onCreate fills it from ActivityHelper only in that
	 * case.
	 */
	int themeIndex = -1;
	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * One toast reused by showToast, so quick repeated mode changes replace the text of a single
	 * toast instead of queueing several.
	 */
	private Toast statusToast = null;
	/**
	 * Null until the service connection supplies it and again after onDestroy, so every use in
	 * this class first checks for null.
	 */
	AudioService audioService;
	boolean serviceBound = false;
	/**
	 * Set as soon as a bind is requested, so onStart does not bind again while a bind is still
	 * pending; onStop clears it together with serviceBound.
	 */
	private boolean serviceBindRequested = false;
	/**
	 * These flags decide which context menu actions are offered in onCreateContextMenu and are
	 * checked again in onContextItemSelected before the action runs.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the share action from the menu.
	 */
	private boolean shareMenuEnabled = true;
	PlaylistLoader pendingLoader = null;
	/**
	 * The activity's own playlist; null until it is built in onCreate or arrives from the playlist
	 * manager, so callers check for null.
	 */
	Playlist playlist;
	boolean pendingReload = false;
	/**
	 * Posts runnables back onto the main thread so they run after the current callback, such as
	 * onPrepareDialog, has returned.
	 */
	private final Handler uiHandler = new Handler();
	private int lastRotation = -1;
	private ServiceConnection audioServiceConnection =
		new PlayerServiceConnection3(this);
	AudioCacheService audioCacheService;
	boolean audioCacheServiceBound = false;
	private ServiceConnection cacheServiceConnection =
		new CacheServiceConnection4(this);
	/**
	 * Resumed on Preparing, Stopped and Playing broadcasts and paused on Paused, so the time
	 * display is polled only while it can change.
	 */
	ProgressHelper progressPoller = new ProgressHelper(new ProgressPollRunnable(this));
	/**
	 * Posted on the seek bar one second after refreshPlaybackUi finds the service playing.
	 */
	Runnable seekUpdater = new ProgressTickRunnable(this);
	/**
	 * True while the track info dialog is shown; saved across recreation so onPrepareDialog can
	 * fill the dialog again.
	 */
	boolean showingTrackInfo;
	private View trackInfoView;
	/**
	 * The track whose info is being fetched; set before dialog 3 is shown and read by
	 * onPrepareDialog to choose the lookup task.
	 */
	AudioItem pendingTrackItem;
	/**
	 * Track info fields shown by dialog 2; they are written to the instance state bundle and read
	 * back in onCreate.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll offset of the info dialog, captured in onSaveInstanceState only while the dialog is
	 * visible.
	 */
	int trackInfoScrollY;
	/**
	 * Running info lookup, kept so onDestroy can cancel it.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * List scroll state captured in onSaveInstanceState and applied once in onResume, then cleared
	 * so later resumes do not jump back.
	 */
	private Parcelable listState;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private MenuItem refreshMenuItem;
	/**
	 * Records a request to show the refresh spinner made before the refresh menu item existed;
	 * onCreateOptionsMenu shows the spinner once the item is created.
	 */
	private boolean progressPending;
	/**
	 * Whether the refresh action stays in the options menu; it is only true for expandable
	 * playlists.
	 */
	private boolean needRefreshAction;
	private boolean playlistIsExpandable;
	/**
	 * Last text given to setTrackTitle; saved across recreation and compared with the no_track
	 * string to decide when a title may be blanked.
	 */
	String statusText;
	private TextView trackTitleView;
	TextView currentTimeView;
	private TextView totalTimeView;
	SeekBar seekBar;
	private ImageView backgroundImage;
	/**
	 * Added to list positions to turn them into playlist indexes in the click and context menu
	 * handlers.
	 */
	private int listOffset;
	/**
	 * When true, bindListAdapter may start track 0 once the service is known; it is cleared only
	 * after the service was consulted.
	 */
	boolean pendingListSync;
	private boolean configChanging;
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver setRingtoneReceiver;

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {

		Audio66846 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing to do.
		}
	}

	/**
	 * Mirrors player broadcasts onto this screen. All broadcasts are ignored while the service is
	 * not playing this activity's playlist, so another list's playback never changes these
	 * controls.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {

		final Audio66846 activity;

		public AudioServiceReceiver(Audio66846 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (!activity.isPlayingPlaylist()) {
				return;
			}
			else if ("music.classic.arabic.broadcast.STATE_CHANGED".equals(action)) {
				// Enum.valueOf below throws if the state extra is missing or is not a PlayerState
				// name.
				String state = intent.getStringExtra("music.classic.arabic.extra.STATE");
				intent.getIntExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
				PlayerState playerState = PlayerState.valueOf(state);

				switch (playerState) {
				// A new track is starting: take the title from the service, show the pause button
				// and reset the position display to zero.
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					activity.resumeProgressPoller();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTimeText("0:00");
					break;

				// Keeps the no_track message if it is showing and blanks any other title, so a
				// stopped player does not keep displaying a track name.
				case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPauseButtons(false);
					activity.resumeProgressPoller();
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;

				// refreshPlaybackUi rereads duration and position from the service, which the
				// Preparing state could not know yet.
				case Playing:
					activity.refreshPlaybackUi();
					activity.updatePlayPauseButtons(true);
					activity.resumeProgressPoller();
					break;

				case Paused:
					activity.updatePlayPauseButtons(false);
					activity.pauseProgressPoller();
					break;

				default:
					break;
				}

				// Redraw the rows so each row view reflects the new player state.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			else if ("music.classic.arabic.broadcast.POSITION_CHANGED".equals(action)) {
				// Skipped while seekBar is null, which is the case after onStop; the position uses
				// the same unit as the seek bar's maximum, which refreshPlaybackUi takes from
				// getDuration.
				if (activity.seekBar != null) {
					int seekPosition = intent.getIntExtra("music.classic.arabic.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPosition);
					activity.setCurrentTimeText(TimeFormatter.format(seekPosition));
				}
			}
			else if ("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("music.classic.arabic.extra.NOW_PLAYING_TEXT");
				// An empty text is replaced by no_track; a non-empty text that arrives while the
				// service is stopped is blanked unless the title already reads no_track.
				if (text == null || text.length() == 0) {
					text = activity.getString(R.string.no_track);
				}
				else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped) {
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						text = "";
					}
				}

				activity.setTrackTitle(text);
			}
			else if ("music.classic.arabic.broadcast.TRACK_CHANGED".equals(action)) {
				// Nothing to do.
			}
			else if ("music.classic.arabic.broadcast.ERROR".equals(action)) {
				// Errors are shown in the title line; a broadcast without a message leaves the
				// title unchanged.
				String errorMessage = intent.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE");

				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}

	/**
	 * Receives the result broadcasts of SetRingtoneService; neither the success nor the error
	 * broadcast changes this screen.
	 */
	public static class SetRingtoneReceiver extends BroadcastReceiver {

		final Audio66846 activity;

		public SetRingtoneReceiver(Audio66846 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("music.classic.arabic.SetRingtoneService.RINGTONE_SET".equals(action)) {
				// Nothing to do.
			}
			else if ("music.classic.arabic.SetRingtoneService.ERROR".equals(action)) {
				// Nothing to do.
			}
		}
	}

	/**
	 * Handles the results of load, expand and save requests sent to Audio66846_PlaylistManager,
	 * replacing the activity's playlist whenever a new one is ready.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver {

		final Audio66846 activity;

		public PlaylistManagerReceiver(Audio66846 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String statusString;
			PlaylistStatus status;
			Playlist playlist;
			boolean wasPlaying;
			RepeatMode repeatMode;
			PlaylistMode shuffleMode;

			if ("music.classic.arabic.Audio66846.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Worked out before activity.playlist is replaced, because it compares the
				// service's playlist with the old one: true when the service has no playlist yet
				// or is playing one that matches the activity's current list.
				wasPlaying = activity.audioService != null &&
					(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().matches(
						activity.playlist));
				// The current modes come from preferences and are applied to the loaded playlist,
				// so a saved file never overrides the user's latest shuffle and repeat choices.
				repeatMode = activity.getRepeatMode();
				shuffleMode = activity.getShuffleMode();
				playlist = Audio66846_PlaylistManager.getCurrentPlaylist();

				if (playlist != null) {
					activity.playlist = playlist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(shuffleMode);
					// Passes the new playlist to the service while keeping its current track, then
					// rebinds the list and refreshes the mode icons.
					syncServicePlaylist(activity, activity.playlist);
					activity.bindListAdapter(activity.getListView());
					activity.updateShuffleIndicator(activity.getShuffleMode());
					activity.updateRepeatIndicator(activity.getRepeatMode());
					// Writes the merged playlist back through the manager, setting it as the
					// manager's current playlist first.
					activity.savePlaylist();
					if (wasPlaying) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.update();
					}

					activity.refreshPlaybackUi();

					// refreshPlaybackUi may start position updates; a paused player gets the
					// poller stopped again here.
					if (activity.audioService != null && activity.isPlayingPlaylist() &&
						activity.audioService.getState() == PlayerState.Paused) {
						activity.pauseProgressPoller();
					}
				}
			}
			else if ("music.classic.arabic.Audio66846.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// No usable saved copy exists, so the playlist is rebuilt by expansion, which ends
				// in a PLAYLIST_EXPANDED or ERROR broadcast.
				activity.expandPlaylist();
			}
			else if ("music.classic.arabic.Audio66846.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				// Same merge as PLAYLIST_LOADED but without saving, since expandPlaylist already
				// asks the manager to save after expanding.
				wasPlaying = activity.audioService != null &&
					(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().matches(
						activity.playlist));
				repeatMode = activity.getRepeatMode();
				shuffleMode = activity.getShuffleMode();
				playlist = Audio66846_PlaylistManager.getCurrentPlaylist();

				if (playlist != null) {
					activity.playlist = playlist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(shuffleMode);
					syncServicePlaylist(activity, activity.playlist);
					activity.bindListAdapter(activity.getListView());
					activity.updateShuffleIndicator(activity.getShuffleMode());
					activity.updateRepeatIndicator(activity.getRepeatMode());
					if (wasPlaying) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.update();
					}
				}

				// The spinner is hidden even when no playlist came back, so a failed expansion
				// does not leave it spinning.
				activity.hideRefreshProgress();
			}
			else if ("music.classic.arabic.Audio66846.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				// Nothing to do.
			}
			else if ("music.classic.arabic.Audio66846.PlaylistManager.broadcast.ERROR".equals(action)) {
				// Only ERROR_EXPANDING needs handling here, to stop the refresh spinner; valueOf
				// throws for a status name that PlaylistStatus does not define.
				statusString = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.STATUS");
				if (statusString != null) {
					status = PlaylistStatus.valueOf(statusString);

					switch (status) {
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Builds the share text for one track as "Title (Artist, Album, Year)", leaving out empty
	 * parts and their commas, then a space and the URI when the item marks it visible. Example:
	 * title "Song", artist "A", no album, year "1970" gives "Song (A, 1970)". An item without a
	 * title uses its URI alone, or "" when that is empty too, and a null item gives "". The result
	 * is always wrapped in the listening_to string.
	 */
	private String describeTrack(AudioItem item) {
		String trackDescription = "";

		if (item != null) {
			trackDescription = item.getTitle();
			if (trackDescription != null && trackDescription.length() > 0) {
				String trackDescriptionArtist = item.getArtist();
				String trackDescriptionAlbum = item.getAlbum();
				String trackDescriptionYear = item.getYear();
				boolean hasArtist = trackDescriptionArtist != null && trackDescriptionArtist.length() > 0;
				boolean hasAlbum = trackDescriptionAlbum != null && trackDescriptionAlbum.length() > 0;
				boolean hasYear = trackDescriptionYear != null && trackDescriptionYear.length() > 0;

				if (hasArtist || hasAlbum || hasYear) {
					trackDescription += " (";
					if (hasArtist) {
						trackDescription += trackDescriptionArtist;
						if (hasAlbum) {
							trackDescription += ", " + trackDescriptionAlbum;
						}
						if (hasYear) {
							trackDescription += ", " + trackDescriptionYear;
						}
					}
					else if (hasAlbum) {
						trackDescription += trackDescriptionAlbum;
						if (hasYear) {
							trackDescription += ", " + trackDescriptionYear;
						}
					}
					else if (hasYear) {
						trackDescription += trackDescriptionYear;
					}
					trackDescription += ")";
				}
				if (item.isUriVisible()) {
					if (trackDescription.length() > 0) {
						trackDescription += " ";
					}
					trackDescription += item.getUri();
				}
			}
			else {
				trackDescription = item.getUri();
				if (trackDescription == null || trackDescription.length() <= 0) {
					trackDescription = "";
				}
				else {
					trackDescription = item.getUri();
				}
			}
		}

		return getString(R.string.listening_to, trackDescription);
	}

	/**
	 * Event handler for clicks on the player controls.
	 *
	 * @param v The View the user clicked.
	 */
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		int id = v.getId();

		if (id == R.id.play) {
			// Play gives the service this activity's playlist and starts it at the playlist's
			// current index, or 0 when there is no playlist; nothing happens before the service is
			// bound.
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.update();
				Intent intent = new Intent(audioService.getStartAction(), null, this, audioService.getClass());
				intent.putExtra("music.classic.arabic.extra.TRACK_INDEX",
					playlist != null ? playlist.getCurrentIndex() : 0);
				intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
				startService(intent);
			}
		}
		else if (id == R.id.pause) {
			if (audioService != null) {
				startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			}
		}
		else if (id == R.id.stop) {
			if (audioService != null) {
				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
		}
		else if (id == R.id.prev) {
			// While the service plays this playlist the request is forwarded to it; otherwise only
			// the local selection moves and the rows are redrawn, without starting playback.
			if (isPlayingPlaylist()) {
				startService(new Intent(audioService.getPrevAction(), null, this, audioService.getClass()));
			}
			else if (playlist != null) {
				playlist.movePrevious();
				BaseAdapter adapter = (BaseAdapter)getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else if (id == R.id.next) {
			if (isPlayingPlaylist()) {
				startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
			}
			else if (playlist != null) {
				playlist.moveNext(AdvanceReason.MANUAL);
				BaseAdapter adapter = (BaseAdapter)getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else if (id == R.id.indicator_shuffle_box) {
			if (getShuffleMode() == PlaylistMode.SEQUENTIAL) {
				setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
			}
			else {
				setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}
		}
		else if (id == R.id.indicator_repeat_box) {
			// Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
			RepeatMode repeatMode = getRepeatMode();

			switch (repeatMode) {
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
	 * Event handler for context menu item selection.
	 *
	 * @param menuItem The item selected.
	 * @return true if we handled the item selection.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuItem) {
		// The item id holds the list position that onCreateContextMenu stored and the group id
		// selects the action; id -1 and unknown groups go to the superclass.
		int index = menuItem.getItemId();

		if (index == -1) {
			return super.onContextItemSelected(menuItem);
		}

		AudioItem item = null;
		// listOffset converts the list position into a playlist index, as in onCreateContextMenu.
		int adjustedIndex = listOffset + index;

		switch (menuItem.getGroupId()) {
		// Groups 1 to 3 set the track as ringtone, notification or alarm sound, each only if its
		// flag still allows it.
		case 1:
			if (ringtoneEnabled) {
				setSoundFromItem(adjustedIndex, RingtoneManager.TYPE_RINGTONE);
			}
			break;
		case 2:
			if (notificationEnabled) {
				setSoundFromItem(adjustedIndex, RingtoneManager.TYPE_NOTIFICATION);
			}
			break;
		case 3:
			if (alarmEnabled) {
				setSoundFromItem(adjustedIndex, RingtoneManager.TYPE_ALARM);
			}
			break;
		// Shares a text built from the selected track; a missing playlist or item gives an error
		// toast and no intent is sent.
		case 4:
			if (shareEnabled) {
				Intent intent = null;

				if (playlist != null) {
					item = playlist.getItem(adjustedIndex);
					if (item != null) {
						String trackDescription = describeTrack(item);

						if (trackDescription.length() == 0) {
							trackDescription = getString(R.string.listening_to,
								ActivityHelper.getAppTitle(this, themeIndex));
						}

						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, trackDescription);
					}
					else {
						Toast.makeText(this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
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
		// Stores the item and shows progress dialog 3; onPrepareDialog then starts the lookup that
		// fills dialog 2.
		case 6:
			if (playlist != null) {
				item = playlist.getItem(adjustedIndex);
				if (item != null) {
					item.getTrackType().isLiveStream();

					pendingTrackItem = item;
					showDialog(3);
				}
			}
			break;
		// Groups 11 and 12 both download the track, differing only in the autoplay value; a bound
		// cache service is called directly, otherwise the request goes to it as a DOWNLOAD intent.
		// Live streams and non-downloadable items are skipped.
		case 11:
			if (playlist != null) {
				item = playlist.getItem(adjustedIndex);
				if (item != null && item.isDownloadable() && !item.getTrackType().isLiveStream()) {
					if (audioCacheService != null) {
						audioCacheService.downloadAudio(item.getUri(), false, true);
					}
					else {
						Intent intent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null,
							getApplicationContext(), AudioCacheService.class);
						intent.putExtra("music.classic.arabic.extra.FROM_URI", item.getUri());
						intent.putExtra("music.classic.arabic.extra.AUTOPLAY", true);
						startService(intent);
					}
				}
			}
			break;
		case 12:
			if (playlist != null) {
				item = playlist.getItem(adjustedIndex);
				if (item != null && item.isDownloadable() && !item.getTrackType().isLiveStream()) {
					if (audioCacheService != null) {
						audioCacheService.downloadAudio(item.getUri(), false, false);
					}
					else {
						Intent intent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null,
							getApplicationContext(), AudioCacheService.class);
						intent.putExtra("music.classic.arabic.extra.FROM_URI", item.getUri());
						intent.putExtra("music.classic.arabic.extra.AUTOPLAY", false);
						startService(intent);
					}
				}
			}
			break;
		// Cancelling needs a bound cache service; without one nothing happens.
		case 13:
			if (playlist != null && audioCacheService != null) {
				item = playlist.getItem(adjustedIndex);
				if (item != null) {
					audioCacheService.cancelDownload(item.getUri());
				}
			}
			break;
		case 14:
			playTrack(adjustedIndex);
			break;
		case 15:
			playTrack(adjustedIndex);
			break;
		// Pausing applies only when the item is the current track of the playlist the service is
		// playing; play-when-ready is cleared before the pause intent is sent.
		case 16:
			if (audioService != null && playlist != null) {
				boolean affectedCurrentTrack = playlist.matches(audioService.getPlaylist()) &&
					playlist.isCurrentIndex(adjustedIndex);

				if (affectedCurrentTrack) {
					audioService.update();
					audioService.setPlayWhenReady(false);
					Intent intent = new Intent(audioService.getPauseAction(), null, this,
						audioService.getClass());
					startService(intent);
				}
			}
			break;
		// Same check as pause, but sends the stop action.
		case 17:
			if (audioService != null && playlist != null) {
				boolean affectedCurrentTrack = playlist.matches(audioService.getPlaylist()) &&
					playlist.isCurrentIndex(adjustedIndex);

				if (affectedCurrentTrack) {
					audioService.update();
					audioService.setPlayWhenReady(false);
					Intent intent = new Intent(audioService.getStopAction(), null, this,
						audioService.getClass());
					startService(intent);
				}
			}
			break;
		// For the service's current track the playback position is reset to zero as well as the
		// download progress; for any other track only the download progress is reset, and only
		// when the cache service is bound. Rows are redrawn whenever something was reset.
		case 18:
			if (audioService != null && playlist != null) {
				boolean affectedCurrentTrack = false;
				boolean affectedOtherTrack = false;

				if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(adjustedIndex)) {
					affectedCurrentTrack = true;
				}

				if (affectedCurrentTrack) {
					audioService.update();
					audioService.setPlayWhenReady(false);
					audioService.setPosition(0);
					if (audioCacheService != null) {
						audioCacheService.setDownloadProgress(playlist.getItemUri(adjustedIndex), 0);
					}
					affectedOtherTrack = true;
				}
				else if (audioCacheService != null) {
					audioCacheService.setDownloadProgress(playlist.getItemUri(adjustedIndex), 0);
					affectedOtherTrack = true;
				}

				if (affectedOtherTrack) {
					BaseAdapter adapter = (BaseAdapter)getListAdapter();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		// Deletes the cached copy, directly when the cache service is bound and otherwise through
		// a DELETE intent.
		case 19:
			if (playlist != null) {
				item = playlist.getItem(adjustedIndex);

				if (item != null) {
					if (audioCacheService != null) {
						audioCacheService.deleteCache(item.getUri());
					}
					else {
						Intent intent = new Intent("music.classic.arabic.AudioCache.action.DELETE", null,
							getApplicationContext(), AudioCacheService.class);
						intent.putExtra("music.classic.arabic.extra.FROM_URI", item.getUri());
						startService(intent);
					}
				}
			}
			break;
		default:
			return super.onContextItemSelected(menuItem);
		}

		return true;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		// Inflates the control bar into the stub. Passing -1 (View.NO_ID) as inflated id lets the
		// inflated view keep the id from its own layout, and the stub is hidden if inflation
		// returns nothing.
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		View controls;
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(-1);
			controls = stub.inflate();
			if (controls == null) {
				stub.setVisibility(View.GONE);
			}
			else {
				TextView titleView = (TextView)controls.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						// An unparsable colour leaves the title in its default text colour.
						int color = ColorParser.parseColor("#bebebe");
						titleView.setTextColor(color);
					}
					catch (IllegalArgumentException ignoreException) {
					}
				}
			}
		}

		// Each control is wired to onClick, which tells them apart by view id; missing views are
		// skipped.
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
		ImageButton button = (ImageButton)findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = (ImageButton)findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}
		View indicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}
		indicatorBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);
		}

		if (themeIndex == -1) {
			themeIndex = ActivityHelper.getThemeIndex(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Theme and up-navigation are applied only when an action bar exists.
			ActivityHelper.setupActionBar(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
			ActivityHelper.applyTheme(this, actionBar, themeIndex);
		}

		ListView listView = getListView();
		registerForContextMenu(listView);

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(
				backgroundImage,
				getResources(),
				R.drawable.audio66846_background_image);
		}

		boolean startListening = false;

		// Restores track info and title after recreation. A pending info lookup sets
		// startListening, which makes the playlist load below use a maximum age of 0 instead of a
		// day.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
			if (pendingTrackItem != null) {
				startListening = true;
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
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		pendingListSync = false;

		// While the manager is already loading or expanding no new request is sent; its broadcast
		// will arrive later. Expandability is worked out only on a fresh start, since a restored
		// state already holds it, and the spinner is shown only for an expansion.
		if (Audio66846_PlaylistManager.isLoadingOrExpanding(this)) {
			if (savedInstanceState == null) {
				playlistIsExpandable = Playlist.isExpandable(
					this,
					R.array.Audio66846_track_types,
					R.array.Audio66846_track_files);
				needRefreshAction = playlistIsExpandable;
			}
			if (Audio66846_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		else {
			playlistIsExpandable = Playlist.isExpandable(
				this,
				R.array.Audio66846_track_types,
				R.array.Audio66846_track_files);

			if (playlistIsExpandable) {
				needRefreshAction = true;
				// A saved playlist up to a day old is reused unless track info is being restored.
				loadPlaylistIfStale(
					(!showingTrackInfo && !startListening) ?
						24L * 60 * 60 * 1000 : 0);
			}
			else {
				// A non-expandable playlist is built at once from the resource arrays with the
				// stored modes and bound to the list, with no manager round trip.
				playlist = new PlaylistBuilder(this).setName("Audio66846/playlist_483263_499528_66846").
					setResources(this, R.array.Audio66846_track_files,
					R.array.Audio66846_track_titles,
					R.array.Audio66846_track_descriptions,
					R.array.Audio66846_track_types).
					setSource(PlaylistSource.AUTOMATIC).
					setPlaylistMode(getShuffleMode()).
					setRepeatMode(getRepeatMode()).
					setActivityName(this.getClass().getName()).build();

				bindListAdapter(listView);
			}
		}

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityTracker.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		ScreenHelper.setup(this);
		// The current display rotation is recorded in lastRotation.
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Called when a context menu is about to be shown;
	 * adds dynamic items to the default context menu.
	 *
	 * @param menu The Menu to modify.
	 * @param v The View that initiated the context menu.
	 * @param menuInfo Extra info about the context.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Builds the per-row menu. Each item gets the raw list position as its id, and
		// onContextItemSelected adds listOffset again; the cast assumes the menu comes from the
		// list view registered in onCreate.
		super.onCreateContextMenu(menu, v, menuInfo);

		AudioItem item;
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int adjustedIndex = contextMenuInfo.position + listOffset;

		// Rows outside the playlist get no extra items; a null item still gets the sound and share
		// items but not track info.
		if (playlist != null && playlist.isValidIndex(adjustedIndex)) {
			item = playlist.getItem(adjustedIndex);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, contextMenuInfo.position, 0,
					R.string.audio_context_menu_track_info);
			}
			else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry also needs telephony, so devices without a phone never see it.
			if (ringtoneEnabled && hasPhoneService()) {
				menu.add(1, contextMenuInfo.position, 0,
					R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, contextMenuInfo.position, 0,
					R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, contextMenuInfo.position, 0,
					R.string.audio_context_menu_alarm_sound);
			}

			if (shareEnabled) {
				menu.add(4, contextMenuInfo.position, 0,
					R.string.audio_context_menu_share);
			}
		}

	}

	/**
	 * Called by the framework to create a dialog.
	 *
	 * @param id The ID of the dialog.
	 * @return The new Dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Dialog 0 is the about box, 2 shows track info and 3 is the progress dialog shown while
		// info is fetched.
		switch (id) {
		case 0:
			dialog = AboutDialogs.createAboutDialog(this);
			break;

		case 2:
			// The inflated view is kept in trackInfoView so onPrepareDialog can fill its fields
			// each time the dialog is shown.
			trackInfoView = LayoutInflater.from(this).inflate(
				R.layout.audio_track_info, null);

			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new InfoOkListener(this))
			.setOnCancelListener(new InfoDismissListener(this))
			.create();
			break;

		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;

			progressDialog.setMessage(getString(R.string.getting_track_info));
			// Indeterminate because the lookup gives no progress value; cancelling goes through
			// ProgressCancelListener.
			progressDialog.setIndeterminate(true);

			progressDialog.setOnCancelListener(new ProgressCancelListener(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Called to create the menu items in the Action Bar.
	 *
	 * @param menu The menu to create.
	 * @return true if the menu was created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.audio_list_options_menu, menu);

		// The share action is configured with a history file and the current share intent, or
		// removed when sharing from the menu is off.
		if (shareMenuEnabled) {
			MenuItem menuItem = menu.findItem(R.id.share);
			if (menuItem != null) {
				ShareActionProvider actionProvider = (ShareActionProvider)menuItem.getActionProvider();
				if (actionProvider != null) {
					actionProvider.a("share_history.xml");
					actionProvider.a(createShareIntent());
				}
			}
		}
		else {
			menu.removeItem(R.id.share);
		}

		menuInflater.inflate(R.menu.default_options_menu, menu);

		// The refresh item is kept only when needed; a spinner requested before the menu existed
		// is shown now that the item exists.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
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
		// Cancels the info lookup and drops drawables from the background image so its bitmap is
		// not held by the destroyed activity.
		ActivityTracker.onDestroy(this);

		super.onDestroy();

		AudioService service = audioService;

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingTrackItem = null;
		audioService = null;

		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// listOffset turns the row position into a playlist index; negative results are ignored.
		int adjustedPosition = listOffset + position;

		if (adjustedPosition >= 0) {
			playTrack(adjustedPosition);
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null, this,
					audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;
		case R.id.refresh:
			// The scroll position is saved before expanding so bindListAdapter can restore it when
			// the expanded playlist is bound.
			savePlaybackPosition();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			startActivity(createShareIntent());
			handled = true;
			break;
		// The shuffle items leave handled false, so the item is also passed to
		// ActivityHelper.handleOptionsItem and then to the superclass.
		case R.id.shuffle_mode_on:
			setShuffleMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlaylistMode.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			// Repeat changes need a playlist; without one the item counts as unhandled.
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
				AudioService service = audioService;
			}

			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		default:
			break;
		}

		// ActivityHelper and then the superclass get the item only if no case above handled it.
		return handled || ActivityHelper.handleOptionsItem(this, item) ||
			super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the list position when the activity is paused.
	 */
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);

		super.onPause();

		// Saves the list scroll position and current track each time the screen leaves the
		// foreground.
		savePlaybackPosition();
		configChanging = false;
	}

	/**
	 * Called by the framework to prepare a dialog.
	 *
	 * @param id The ID of the Dialog being prepared.
	 * @param dialog The Dialog object.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		TextView titleView;
		View view;
		View lineView;
		TextView descriptionView;
		AudioItem item;

		// Fills the info dialog from the cached fields. A missing title falls back to
		// track_has_no_title; for the other fields the heading, divider line and text are hidden
		// together when the value is empty.
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				titleView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleView != null) {
					if (trackInfoTitle == null || trackInfoTitle.length() <= 0) {
						titleView.setText(getString(R.string.track_has_no_title));
					}
					else {
						titleView.setText(trackInfoTitle);
					}
				}

				view = trackInfoView.findViewById(R.id.artist_heading);
				titleView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				lineView = trackInfoView.findViewById(R.id.artist_line);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (titleView != null) {
						titleView.setText(trackInfoArtist);
						titleView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (titleView != null) {
						titleView.setVisibility(View.GONE);
					}
				}

				view = trackInfoView.findViewById(R.id.album_heading);
				titleView = (TextView)trackInfoView.findViewById(R.id.album_text);
				lineView = trackInfoView.findViewById(R.id.album_line);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (titleView != null) {
						titleView.setText(trackInfoAlbum);
						titleView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (titleView != null) {
						titleView.setVisibility(View.GONE);
					}
				}

				view = trackInfoView.findViewById(R.id.year_heading);
				titleView = (TextView)trackInfoView.findViewById(R.id.year_text);
				lineView = trackInfoView.findViewById(R.id.year_line);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (titleView != null) {
						titleView.setText(trackInfoYear);
						titleView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (titleView != null) {
						titleView.setVisibility(View.GONE);
					}
				}

				view = trackInfoView.findViewById(R.id.shoutcast_heading);
				titleView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				lineView = trackInfoView.findViewById(R.id.shoutcast_line);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (titleView != null) {
						titleView.setText(trackInfoShoutcast);
						titleView.setVisibility(View.VISIBLE);
					}
				}
				else {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (titleView != null) {
						titleView.setVisibility(View.GONE);
					}
				}

				view = trackInfoView.findViewById(R.id.description_heading);
				descriptionView = (TextView)trackInfoView.findViewById(R.id.description_text);
				lineView = trackInfoView.findViewById(R.id.description_line);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (view != null) {
						view.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (descriptionView != null) {
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted to the scroll view, so it runs on a later pass of the main
							// loop instead of during dialog preparation.
							scrollView.post(new ScrollToEndRunnable(this, scrollView));
						}
					}
				}
				else {
					if (view != null) {
						view.setVisibility(View.GONE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}
					if (descriptionView != null) {
						descriptionView.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == 3) {
			// Picks the lookup for the pending item: live streams use RemoteInfoTask, bundled
			// assets use MetadataLoadTask on an asset descriptor, and other files use UrlInfoTask.
			// The running task is kept in trackInfoTask so onDestroy can cancel it.
			item = pendingTrackItem;
			if (item != null) {
				// Live streams, bundled assets and other files each use their own info task.
				if (item.getTrackType().isLiveStream()) {
					pendingTrackItem = item;
					RemoteInfoCallback remoteInfoCallback = new RemoteInfoCallback(this, item);
					RemoteInfoTask remoteInfoTask = new RemoteInfoTask(remoteInfoCallback);
					trackInfoTask = remoteInfoTask;
					remoteInfoTask.execute(new String[] { item.getUri() });
				}
				else {
					pendingTrackItem = item;
					LocalInfoCallback localInfoCallback = new LocalInfoCallback(this, item);
					if (item.isAsset()) {
						MetadataLoadTask metadataTask = new MetadataLoadTask(localInfoCallback);
						trackInfoTask = metadataTask;
						try {
							String uri = item.getUri();
							// Asset paths are relative to the playlist folder; a folder "tracks"
							// and URI "a.mp3" give "tracks/a.mp3", and a null or empty folder
							// leaves the URI as it is.
							String prefix = playlist != null ? playlist.getFolder() : null;
							if (prefix != null && !"".equals(prefix)) {
								uri = prefix + "/" + uri;
							}
							metadataTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(uri) });
						}
						catch (IOException e) {
							e.printStackTrace();
							// When the asset cannot be opened, the task and pending item are
							// cleared so nothing waits on them, and the error is reported from a
							// posted runnable after preparation ends.
							trackInfoTask = null;
							pendingTrackItem = null;

							if (uiHandler != null) {
								uiHandler.post(new ErrorPostRunnable(this, item));
							}
						}
					}
					else {
						UrlInfoTask urlInfoTask = new UrlInfoTask(localInfoCallback);
						trackInfoTask = urlInfoTask;
						urlInfoTask.execute(new String[] { item.getUri() });
					}
				}
			}
			else {
				// No pending item, for example after it was cleared, so a NoItemRunnable is posted
				// instead of starting a task.
				if (uiHandler != null) {
					uiHandler.post(new NoItemRunnable(this));
				}
			}
		}
	}

	/**
	 * Called to set up menu items in the Action Bar.
	 *
	 * @param menu The menu.
	 * @return true if the menu was prepared.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				// Checks the submenu items that match the stored modes; an unknown repeat mode
				// shows as off.
				int id = getShuffleMode() == PlaylistMode.SEQUENTIAL ?
					R.id.shuffle_mode_off : R.id.shuffle_mode_on;

				MenuItem menuItem = subMenu.findItem(id);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				int id;
				RepeatMode repeatMode = getRepeatMode();

				switch (repeatMode) {
				case OFF:
					id = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					id = R.id.repeat_mode_all;
					break;
				default:
					id = R.id.repeat_mode_off;
					break;
				}

				MenuItem menuItem = subMenu.findItem(id);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Called after onStop when the current Activity is being re-displayed to the user.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		// Only expandable playlists are refreshed: an EXPANDED status expands again, and a SAVED
		// status reloads the saved copy if it is at most a day old.
		if (playlistIsExpandable) {
			ActivityTracker.onRestart();
			PlaylistStatus status = Audio66846_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED) {
				loadPlaylistIfStale(24L * 60 * 60 * 1000);
			}
		}
	}

	/**
	 * Restore the previous instance state of the activity.
	 *
	 * @param inState The previous instance state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Kept until onResume so it can be applied to the list there.
		listState = inState.getParcelable("listState");
	}

	/**
	 * Restores the saved list state when the activity resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityTracker.onResume(this);
	}

	/**
	 * Marks that the activity is being recreated for a configuration change.
	 *
	 * @return The object to retain.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// configChanging is set here during a configuration change and cleared again in onPause.
		configChanging = true;

		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Save the current instance state of the activity before it is destroyed.
	 *
	 * @param outState The current instance state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingTrackItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog's scroll offset is saved only while the info dialog is showing.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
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
		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Called when the activity is becoming visible to the user.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		ActivityTracker.onStart(this);
		ActivityHelper.updateActionBar(getSupportActionBar(), themeIndex);

		playerType = PodcastPreferences.getPlayerType(this);

		Intent intent;

		// BIND_AUTO_CREATE starts the service if needed; the START action and player type go along
		// in the bind intent.
		if (!serviceBound && !serviceBindRequested) {
			serviceBindRequested = true;
			intent = new Intent("music.classic.arabic.audio.action.START", null, this, AudioService.class);
			intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);

			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only when its field is null, which onStop
		// restores after unregistering.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter("music.classic.arabic.broadcast.STATE_CHANGED");
			filter.addAction("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("music.classic.arabic.broadcast.POSITION_CHANGED");
			filter.addAction("music.classic.arabic.broadcast.TRACK_CHANGED");
			filter.addAction("music.classic.arabic.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter("music.classic.arabic.SetRingtoneService.RINGTONE_SET");
			filter.addAction("music.classic.arabic.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			setRingtoneReceiver = new SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}

		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter("music.classic.arabic.Audio66846.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("music.classic.arabic.Audio66846.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("music.classic.arabic.Audio66846.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("music.classic.arabic.Audio66846.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("music.classic.arabic.Audio66846.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// Brings the controls up to date with whatever the service did while the screen was
		// stopped.
		refreshPlaybackUi();
	}

	/**
	 * Method called when the Activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// The playlist is saved on stop unless the manager is still saving or expanding, so a save
		// never overlaps an expansion.
		if (playlistIsExpandable && !Audio66846_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		// Unbinding resets both flags so the next onStart binds again.
		if (serviceBound) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBindRequested = false;
		}

		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// These views are dropped so setTrackTitle and refreshPlaybackUi find them again from the
		// layout.
		trackTitleView = null;
		seekBar = null;

		// The spinner state is reset, since the broadcast that would hide it cannot arrive while
		// the receivers are unregistered.
		hideRefreshProgress();

		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}

	/**
	 * Checks, in order: external storage mounted, a playlist, a valid item, not a live stream, and
	 * phone service for ringtones; each failure shows its own toast. Otherwise SetRingtoneService
	 * gets the item, playlist folder and sound type, and replies through SetRingtoneReceiver.
	 */
	private void setSoundFromItem(int position, int type) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this,
				getString(R.string.unable_to_set_no_external_storage, soundTypeName(type)),
				Toast.LENGTH_LONG).show();
		}
		else {
			AudioItem item = null;

			if (playlist != null) {
				if (playlist.isValidIndex(position)) {
					item = playlist.getItem(position);
				}

				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(this,
							getString(R.string.unable_to_set_live_stream,
							soundTypeName(type)), Toast.LENGTH_LONG).show();
					}
					else if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
							Toast.LENGTH_LONG).show();
					}
					else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("music.classic.arabic.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				}
				else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Only the three RingtoneManager types used by the context menu are accepted; any other value
	 * throws IllegalArgumentException.
	 */
	private String soundTypeName(int type) {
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
	 * Shows the icon for the given repeat mode; unknown modes get the off icon.
	 */
	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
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
	 * The stored preference decides the mode, with OFF when nothing is stored; the playlist,
	 * service and OFF fallbacks apply only if getSharedPreferences returns null. valueOf throws if
	 * the stored text is not a RepeatMode name.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences preferences = getSharedPreferences("music.classic.arabic.AudioActivity", Context.MODE_PRIVATE);

		if (preferences != null) {
			mode = RepeatMode.valueOf(
				preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			}
			else {
				if (audioService != null) {
					mode = audioService.getRepeatMode();
				}
				else {
					mode = RepeatMode.OFF;
				}
			}
		}

		return mode;
	}

	/**
	 * Pushes the mode to the service, the playlist and the icon, then stores it with a synchronous
	 * commit so getRepeatMode reads it back at once; a toast appears only for a non-empty message,
	 * and the menu handlers pass null.
	 */
	private void setRepeatMode(RepeatMode mode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		SharedPreferences preferences = getSharedPreferences("music.classic.arabic.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor prefEditor = preferences.edit();
			if (prefEditor != null) {
				prefEditor.putString("REPEAT_MODE", mode.name());
				prefEditor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Shuffles the activity's playlist when shuffle is turned on. The service's playlist is
	 * shuffled separately only when there is no activity playlist or sharesOrderWith returns
	 * false, so a list sharing the activity's order is not shuffled twice. The mode is then stored
	 * under PLAYLIST_MODE.
	 */
	private void setShuffleMode(PlaylistMode mode, String message) {
		if (playlist != null) {
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = audioService != null ?
			audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE &&
				(playlist == null || !servicePlaylist.sharesOrderWith(playlist)))
			{
				servicePlaylist.shuffle();
			}
		}

		updateShuffleIndicator(mode);

		SharedPreferences preferences = getSharedPreferences("music.classic.arabic.AudioActivity", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor prefEditor = preferences.edit();
			if (prefEditor != null) {
				prefEditor.putString("PLAYLIST_MODE", mode.name());
				prefEditor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Same lookup as getRepeatMode: the stored PLAYLIST_MODE wins, with SEQUENTIAL when nothing is
	 * stored, and the fallbacks apply only without a preferences object.
	 */
	final PlaylistMode getShuffleMode() {
		PlaylistMode mode = null;
		SharedPreferences preferences = getSharedPreferences("music.classic.arabic.AudioActivity", Context.MODE_PRIVATE);

		if (preferences != null) {
			mode = PlaylistMode.valueOf(
				preferences.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlaylistMode();
			}
			else {
				if (audioService != null) {
					mode = audioService.getPlaylistMode();
				}
				else {
					mode = PlaylistMode.SEQUENTIAL;
				}
			}
		}

		return mode;
	}

	/**
	 * Shows the icon for the given shuffle mode; unknown modes get the off icon.
	 */
	private void updateShuffleIndicator(PlaylistMode mode) {
		ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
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
	 * Empty or null text shows nothing; otherwise the single shared toast is created on first use
	 * and re-shown with the new text.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (statusToast != null) {
				statusToast.setText(text);
				statusToast.show();
			}
		}
	}

	/**
	 * A missing TelephonyManager counts as having phone service; only a device reporting
	 * PHONE_TYPE_NONE counts as having none.
	 */
	private boolean hasPhoneService() {
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Prefers the service's now-playing text while it is prepared, ignoring the no_track message
	 * and adding the current item's URI when visible; otherwise it describes the playlist's
	 * current item, and as a last resort it uses the app title, so the shared text is never empty.
	 */
	private Intent createShareIntent() {
		String trackDescription = "";

		if (audioService != null && audioService.isPrepared()) {
			String currentNowPlaying = audioService.getNowPlayingText();
			if (currentNowPlaying != null && currentNowPlaying.length() > 0 && !currentNowPlaying.equals(getString(R.string.no_track))) {
				trackDescription = getString(R.string.listening_to, currentNowPlaying);
			}

			AudioItem item = audioService.getCurrentItem();
			if (item != null && item.isUriVisible()) {
				if (trackDescription.length() > 0) {
					trackDescription += " ";
				}
				trackDescription += item.getUri();
			}
		}
		else if (playlist != null && playlist.getCurrentIndex() != -1) {
			trackDescription = describeTrack(playlist.getCurrentItem());
		}

		if (trackDescription.length() == 0) {
			trackDescription = getString(R.string.listening_to,
				ActivityHelper.getAppTitle(this, themeIndex));
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, trackDescription);

		return intent;
	}

	/**
	 * Load the playlist.
	 *
	 * @param maxAgeMillisecs The maximum age of the saved playlist, in milliseconds.
	 */
	private void loadPlaylistIfStale(long maxAgeMillisecs) {
		// Asks the manager to load the saved JSON playlist if it is no older than the given age;
		// the answer comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
		Intent intent = new Intent("music.classic.arabic.Audio66846.PlaylistManager.action.LOAD", null,
			this, Audio66846_PlaylistManager.class);

		intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME",
			"Audio66846_playlist.json");
		intent.putExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
		startService(intent);
	}

	/**
	 * Save the playlist.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("music.classic.arabic.Audio66846.PlaylistManager.action.SAVE", null,
			this, Audio66846_PlaylistManager.class);

		intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME",
			"Audio66846_playlist.json");
		// The manager saves its static current playlist, so this one is set there before the SAVE
		// intent is sent.
		Audio66846_PlaylistManager.setCurrentPlaylist(playlist);

		startService(intent);
	}

	/**
	 * Shows an indeterminate spinner in place of the refresh icon, or records the request when the
	 * menu has not been created yet.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		}
		else {
			progressPending = true;
		}
	}

	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}

		progressPending = false;
	}

	/**
	 * Sets an empty, named playlist with the current modes as the manager's current playlist, then
	 * asks the manager to fill it from the resource arrays and save it. The result comes back as
	 * PLAYLIST_EXPANDED or ERROR, and the spinner runs until then.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent(
			"music.classic.arabic.Audio66846.PlaylistManager.action.EXPAND",
			null, getApplicationContext(), Audio66846_PlaylistManager.class);

		Playlist testPlaylist = new PlaylistBuilder(this).
			setName("Audio66846/playlist_483263_499528_66846").
			setSource(PlaylistSource.AUTOMATIC).
			setPlaylistMode(getShuffleMode()).
			setRepeatMode(getRepeatMode()).
			setActivityName(this.getClass().getName()).
			build();

		if (testPlaylist != null) {
			Audio66846_PlaylistManager.setCurrentPlaylist(testPlaylist);

			intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID",
				R.array.Audio66846_track_files);
			intent.putExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Audio66846_track_titles);
			intent.putExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Audio66846_track_descriptions);
			intent.putExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Audio66846_track_types);
			intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME",
				"Audio66846_playlist.json");
			intent.putExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		}
		else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			bindListAdapter(getListView());
		}
	}

	/**
	 * The first call creates the adapter; later calls only swap in the new playlist. The scroll
	 * position saved by savePlaybackPosition is then restored.
	 */
	private void bindListAdapter(ListView listView) {
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio66846));
			}
			else {
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}

			SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
			if (preferences != null) {
				int currentTrack = preferences.getInt("listIndex", 0);
				int currentTrackOffset = preferences.getInt("listTop", 0);
				getListView().setSelectionFromTop(currentTrack, currentTrackOffset);
			}

			// Autoplay starts track 0 when the service has an autoplay pending, or has autoplay
			// enabled and is on a different playlist. The flag stays set until a service is
			// available to decide.
			if (pendingListSync && playlist != null) {
				if (audioService != null) {
					boolean sameList = playlist.matches(audioService.getPlaylist());
					if (audioService.isAutoPlayPending() || (audioService.isAutoPlayEnabled() && !sameList)) {
						playTrack(0);
					}
					pendingListSync = false;
				}
			}
		}
	}

	/**
	 * The adapter must already be set, since the item is read from it. The service gets the
	 * playlist and is started at the position with play-when-ready cleared. trackTitleView is
	 * nulled so the next refresh sets the title again, and an unbound service is bound with the
	 * same intent.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}

		AudioItem item = (AudioItem)getListAdapter().getItem(position);

		if (item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.update();
			audioService.setPlayWhenReady(false);

			Intent intent = new Intent(audioService.getStartAction(), null, this, audioService.getClass());

			intent.putExtra("music.classic.arabic.extra.TRACK_INDEX", position);

			startService(intent);
			trackTitleView = null;

			if (!serviceBound) {
				serviceBindRequested = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				refreshPlaybackUi();
			}
		}
	}

	/**
	 * Finds the seek bar again on every call, since onStop drops it. It stays disabled unless the
	 * service plays this playlist. When prepared, the maximum is the duration and a position or
	 * duration of -1 shows as "0:00". A fresh listener is attached each time.
	 */
	final void refreshPlaybackUi() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService == null || !isPlayingPlaylist()) {
				seekBar.setEnabled(false);
			}
			else {
				int position;

				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					position = audioService.getCurrentPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					}
					else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}

					position = audioService.getDuration();
					if (position != -1) {
						setTotalTimeText(TimeFormatter.format(position));
					}
					else {
						setTotalTimeText("0:00");
					}

					if (audioService.isPlaying()) {
						// One-second updates start only while the service is actually playing.
						seekBar.postDelayed(seekUpdater, 1000);
					}
				}
				else {
					seekBar.setProgress(0);
				}

				seekBar.setOnSeekBarChangeListener(new SeekListener(this));

				updatePlayPauseButtons(audioService.isPlaying());
			}
		}
	}

	/**
	 * True only when the service is bound, a playlist exists and the service's playlist matches
	 * it.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null &&
			playlist != null &&
			playlist.matches(audioService.getPlaylist());
	}

	private void updatePlayPauseButtons(boolean isPlaying) {
		// The pause button shows only when playback runs and is on this playlist; if the service
		// plays another list the play button shows.
		boolean isPlayingList = isPlaying && isPlayingPlaylist();
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlayingList) {
				playButton.setVisibility(View.GONE);
			}
			else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isPlayingList) {
				pauseButton.setVisibility(View.VISIBLE);
			}
			else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	final void setTrackTitle(String title) {
		// Stored in statusText so the title survives recreation through the saved state.
		statusText = title;

		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	private void setCurrentTimeText(String timeString) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(timeString);
		}
	}

	private void setTotalTimeText(String timeString) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(timeString);
		}
	}

	private void resumeProgressPoller() {
		// The poller resumes only once currentTimeView has been found by setCurrentTimeText.
		if (progressPoller != null && currentTimeView != null) {
			progressPoller.resume();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	private void pauseProgressPoller() {
		if (progressPoller != null) {
			progressPoller.pause();
		}
	}

	/**
	 * Moves the seek bar to the start and shows "0:00".
	 */
	private void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	private boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0 &&
			new File(audioCacheService.getCachedFilePath(uri)).exists();
	}

	private void savePlaybackPosition() {
		// Saves the first visible row and its pixel offset, e.g. row 12 scrolled 30 pixels up
		// gives listIndex 12 and listTop -30, which bindListAdapter restores with
		// setSelectionFromTop. The player state and current index are also stored when a playlist
		// exists.
		int currentTrack = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		int currentTrackOffset = firstChild == null ? 0 : firstChild.getTop();

		SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor prefEditor = preferences.edit();
			if (prefEditor != null) {
				prefEditor.putInt("listIndex", currentTrack);
				prefEditor.putInt("listTop", currentTrackOffset);
				if (playlist != null) {
					prefEditor.putString("playerState", playlist.getPlayerState().name());
					prefEditor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				prefEditor.commit();
			}
		}
	}

	/**
	 * Hands a newly loaded playlist to the service, keeping the service's current track selected.
	 */
	private static void syncServicePlaylist(Audio66846 activity, Playlist source) {
		if (activity.audioService == null || source == null) {
			return;
		}

		// Without a service playlist the source is simply handed over. If the service's playlist
		// has the same content as the activity's, only the player state is copied; if it does not
		// match the source at all, the method returns without handing anything over.
		Playlist dest = activity.audioService.getPlaylist();
		if (dest != null) {
			Playlist.ensureInitialized();
			if (!dest.contentEquals((Object) activity.playlist)) {
				AudioItem currentItem;
				int currentIndex;

				if (!dest.matches(source)) {
					return;
				}

				// The service's index is kept if it still points at the service's current item,
				// e.g. index 2 holding that item gives the source index 2. Otherwise the item is
				// searched in the source, first as an object and then by URI, and -1 leaves the
				// source's index unchanged.
				if ((currentIndex = dest.getCurrentIndex()) == -1 ||
					!AudioItem.isSameTrack(dest.getItem(currentIndex), activity.audioService.getCurrentItem())) {
					currentItem = activity.audioService.getCurrentItem();
					if (currentItem != null) {
						if ((currentIndex = source.indexOf(currentItem)) == -1) {
							currentIndex = source.indexOfUri(currentItem.getUri());
						}
					}
					else {
						currentIndex = -1;
					}
				}

				if (source.isValidIndex(currentIndex)) {
					source.setCurrentIndex(currentIndex);
				}
			}

			// The source takes the service's player state, so the list shows the state the service
			// is in.
			source.setPlayerState(activity.audioService.getState());
		}

		activity.audioService.setPlaylist(source);
		activity.audioService.update();

	}
}
