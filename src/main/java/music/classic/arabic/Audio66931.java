/*
 * Shows a fixed playlist in a list with play, pause, previous, next, shuffle and repeat controls,
 * and drives playback through a bound AudioService. The screen stays in sync through three
 * broadcast receivers that onStart registers and onStop unregisters. The playlist is either built
 * straight from resource arrays or, when expandable, obtained from a playlist manager service that
 * loads a saved JSON file or expands the arrays and broadcasts the result back. Shuffle and repeat
 * modes are stored in shared preferences and pushed to both the local playlist and the service's
 * playlist. List position, track-info fields and status text survive through preferences and the
 * instance-state bundle.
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

/*
 * Playlist screen with playback controls.
 */
public class Audio66931 extends SherlockListActivity implements View.OnClickListener {
	private static boolean showHeader = true;

	/**
	 * Set true in onRetainNonConfigurationInstance and reset to false in onPause.
	 */
	private boolean retainingConfig;
	/**
	 * Last text passed to setTrackTitle, kept even when the title view is missing. It is saved in
	 * the instance state, and compared with the no_track string to decide whether a stop should
	 * blank the title.
	 */
	String statusText;
	/**
	 * -1 means the theme style has not been read yet; onCreate fetches it only in that case.
	 */
	int themeStyle = -1;

	/**
	 * ListView state read in onRestoreInstanceState and applied once in onResume, then cleared so
	 * a later resume does not jump back.
	 */
	private Parcelable listState;
	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlayerType streamMode = PlayerType.STREAM;
	/**
	 * Added to list positions to turn them into playlist indices, in click handling and in both
	 * context-menu methods.
	 */
	private int listOffset;
	PlaylistLoader playlistLoader;
	/**
	 * This screen's own playlist. Comparing it with the service's current playlist through
	 * contains decides whether this screen is the one playing.
	 */
	Playlist playlist;
	/**
	 * Created on first use by showToast and then reused, so each message replaces the text of one
	 * Toast.
	 */
	private Toast toast = null;
	/**
	 * Null until the service connection supplies it and again after onDestroy, so callers check it
	 * before use.
	 */
	AudioService audioService;
	boolean serviceBound = false;
	/**
	 * Set when bindService is called, so onStart does not bind a second time while a bind is still
	 * pending. onStop clears it together with serviceBound.
	 */
	private boolean bindRequested = false;
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver setRingtoneReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	/**
	 * True when refresh progress was requested before the refresh menu item existed;
	 * onCreateOptionsMenu applies it once the item is created.
	 */
	private boolean progressPending;
	private MenuItem refreshItem;
	private ImageView backgroundImage;
	/**
	 * Whether the options menu keeps the refresh item. Set for expandable playlists and saved
	 * across restarts.
	 */
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	/**
	 * When true, the next updateListAdapter may start track 0 and then clears the flag.
	 */
	boolean playlistPending;
	private ImageButton playButton;
	private ImageButton pauseButton;
	SeekBar seekBar;
	boolean seeking = false;
	private static HomeUpHelper themeProvider = new HomeUpHelper();
	TextView currentTimeText;
	private TextView totalTimeText;
	private TextView trackTitleText;
	private final Handler handler = new Handler();
	/**
	 * Started and stopped by player-state broadcasts. startProgressTimer only runs it once
	 * currentTimeText has been looked up.
	 */
	ProgressHelper progressTimer = new ProgressHelper(new BlinkRunnable(this));
	/**
	 * Posted on the seek bar one second after refreshPlaybackState while the service is playing.
	 */
	Runnable progressUpdater = new PlayerProgressTicker(this);
	
	/**
	 * These track-info fields fill dialog 2 and are saved and restored across configuration
	 * changes.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	boolean showingTrackInfo;
	/**
	 * Item whose info is being fetched. It is saved under GettingTrackInfo, so a restart while
	 * fetching counts as track info pending.
	 */
	AudioItem trackInfoItem;
	private View trackInfoView;
	/**
	 * Scroll offset of the info dialog, captured in onSaveInstanceState only while that dialog is
	 * shown.
	 */
	int trackInfoScrollY;
	/**
	 * Running metadata task; onDestroy cancels it.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * Display rotation recorded at the end of onCreate.
	 */
	private int displayRotation = -1;
	
	private ServiceConnection playerConnection = new AudioServiceConnectionAlt2(this);

	AudioCacheService audioCacheService;
	private ServiceConnection cacheConnection = new CacheServiceConnectionAlt2(this);
	boolean cacheEnabled;
	/**
	 * Cancelled and cleared in onStop.
	 */
	private CacheStatusTask loadTask;
	
	/**
	 * Reacts to player broadcasts only when the service's playlist is this screen's playlist, so
	 * playback started elsewhere leaves these controls untouched.
	 */
	public class AudioServiceReceiver extends BroadcastReceiver {
		final Audio66931 activity;

		public AudioServiceReceiver(Audio66931 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (activity.isPlayingPlaylist()) {
				if ("music.classic.arabic.broadcast.STATE_CHANGED".equals(action)) {
					String stateName = intent.getStringExtra("music.classic.arabic.extra.STATE");
					intent.getIntExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);

					// Enum.valueOf throws IllegalArgumentException for an unknown name and
					// NullPointerException when the state extra is missing.
					PlayerState state = PlayerState.valueOf(stateName);
					switch (state) {
					case Playing:
						activity.refreshPlaybackState();
						activity.updatePlayPauseButtons(true);
						activity.startProgressTimer();
						break;

					// A new track is loading: the title comes from the service, and the seek bar
					// and clock go back to zero until the service reports a position.
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getCurrentTitle());
						}
						activity.updatePlayPauseButtons(true);
						activity.startProgressTimer();
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTimeText("0:00");
						break;

					case Paused:
						activity.updatePlayPauseButtons(false);
						activity.stopProgressTimer();
						break;

					// The title is blanked unless it already shows the no_track text (or is null),
					// so a "no track" message stays visible after stopping.
					case Stopped:
						activity.resetSeekBar();
						activity.updatePlayPauseButtons(false);
						activity.startProgressTimer();
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						break;

					default:
						break;
					} // switch
					// Redraws the rows so the per-row display reflects the new player state.
					BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				} else if ("music.classic.arabic.broadcast.POSITION_CHANGED".equals(action)) {
					if (activity.seekBar != null) {
						// The same value sets the seek bar progress and the formatted clock, so it
						// must be in the same units as the duration that refreshPlaybackState
						// passes to setMax.
						int position = intent.getIntExtra("music.classic.arabic.extra.SEEK_POSITION", 0);
						activity.seekBar.setProgress(position);
						activity.setCurrentTimeText(TimeFormatter.format(position));
					} // if, seekBar not null

				} else if ("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String nowPlaying = intent.getStringExtra("music.classic.arabic.extra.NOW_PLAYING_TEXT");
					// An empty text becomes the no_track string. A non-empty text that arrives
					// while the player is stopped is replaced by "" unless the title already shows
					// no_track. For example, with the player stopped and the title showing an old
					// track name, a broadcast of "Song" blanks the title.
					if (nowPlaying == null || nowPlaying.length() == 0) {
						nowPlaying = activity.getString(R.string.no_track);
					} else {
						if (activity.audioService != null && activity.audioService.getPlayerState() == PlayerState.Stopped) {
							if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
								nowPlaying = "";
							}
						} // if
					} // else
					activity.setTrackTitle(nowPlaying);

				} else if ("music.classic.arabic.broadcast.TRACK_CHANGED".equals(action)) {
					// Nothing to do for track changes.

				} else if ("music.classic.arabic.broadcast.ERROR".equals(action)) {
					String errorMessage = intent.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE");
					if (errorMessage != null) {
						activity.setTrackTitle(errorMessage);
					}
				}
			}
		}
	}

	public class SetRingtoneReceiver extends BroadcastReceiver {
		final Audio66931 activity;

		public SetRingtoneReceiver(Audio66931 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (!"music.classic.arabic.SetRingtoneService.RINGTONE_SET".equals(action)) {
				"music.classic.arabic.SetRingtoneService.ERROR".equals(action);
			}
		}
	}

	/**
	 * Handles playlist manager results. LOADED installs the playlist and saves it, NOT_LOADED
	 * starts an expansion, EXPANDED installs the playlist and hides the spinner, and an ERROR with
	 * status ERROR_EXPANDING hides the spinner.
	 */
	public class PlaylistManagerReceiver extends BroadcastReceiver {
		final Audio66931 activity;

		public PlaylistManagerReceiver(Audio66931 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Computed before activity.playlist is replaced, because contains must compare
				// against the old playlist. It is true when the service has no playlist or is
				// playing this screen's playlist.
				boolean playNow = activity.audioService != null && (activity.audioService.getCurrentPlaylist() == null
						|| activity.audioService.getCurrentPlaylist().contains(activity.playlist));
				// The modes persisted in preferences are applied to the incoming playlist, so the
				// user's saved choice is kept.
				RepeatMode repeatMode = activity.getRepeatMode();
				PlaylistMode playlistMode = activity.getShuffleMode();

				Playlist pl = Audio66931_PlaylistManager.getPlaylist();
				if (pl != null) {
					// The field is assigned before restoreServicePlaylist, which compares the
					// service playlist with this field.
					activity.playlist = pl;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setMode(playlistMode);
					activity.restoreServicePlaylist(activity.playlist);
					activity.updateListAdapter(activity.getListView());
					activity.updateModeIndicators();
					activity.savePlaylist();
					if (playNow) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.resetPlayer();
					} // if, playNow
					// After the refresh, the blink timer is stopped when the service is paused on
					// this playlist, so a paused screen does not animate.
					activity.refreshPlaybackState();
					if (activity.audioService != null && activity.isPlayingPlaylist()
							&& activity.audioService.getPlayerState() == PlayerState.Paused) {
						activity.stopProgressTimer();
					} // if, Paused
				}
			} else if ("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// Need to expand from the list of resources
				activity.expandPlaylist();

			} else if ("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				// Same order as the LOADED branch, but there is no savePlaylist here, because the
				// EXPAND request already asked the manager to save after expanding.
				boolean playNow = activity.audioService != null && (activity.audioService.getCurrentPlaylist() == null
						|| activity.audioService.getCurrentPlaylist().contains(activity.playlist));
				RepeatMode repeatMode = activity.getRepeatMode();
				PlaylistMode playlistMode = activity.getShuffleMode();

				Playlist pl = Audio66931_PlaylistManager.getPlaylist();
				if (pl != null) {
					activity.playlist = pl;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setMode(playlistMode);
					activity.restoreServicePlaylist(activity.playlist);
					activity.updateListAdapter(activity.getListView());
					activity.updateModeIndicators();
					if (playNow) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.resetPlayer();
					} // if, playNow
				}
				// Runs even when no playlist came back, so the spinner never stays on after an
				// expansion.
				activity.hideRefreshProgress();

			} else if ("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			} else if ("music.classic.arabic.Audio66931.PlaylistManager.broadcast.ERROR".equals(action)) {
				String status = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.STATUS");
				if (status != null) {
					// An unknown status name throws IllegalArgumentException from valueOf.
					PlaylistStatus errorCode = PlaylistStatus.valueOf(status);
					switch (errorCode) {
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
					} // switch
				} // if, has status
			}
		}
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver {
		Audio66931 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
		}
		
	}

	/**
	 * Builds the title, then the non-blank artist, album and year joined by ", " in parentheses,
	 * then the URL for remote items. An item without a title falls back to its URL, or to "". For
	 * example, title "Song", artist "A", no album and year "1970" gives "Song (A, 1970)", and a
	 * remote item with URL "u" gives "Song (A, 1970) u". The result is wrapped in the listening_to
	 * string.
	 */
	private String getNowPlayingText(AudioItem item) {
		String text;
		if (item != null) {
			text = item.getTitle();
			if (text != null && text.length() > 0) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist || hasAlbum || hasYear) {
					String details = text + " (";
					if (hasArtist) {
						details = details + artist;
						if (hasAlbum) {
							details = details + ", " + album;
						}
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasAlbum) {
						details = details + album;
						if (hasYear) {
							details = details + ", " + year;
						}
					} else if (hasYear) {
						details = details + year;
					}
					text = details + ")";
				}
				if (item.isRemote()) {
					if (text.length() > 0) {
						text = text + " ";
					}
					text = text + item.getUrl();
				}
			} else {
				String url = item.getUrl();
				if (url != null && url.length() > 0) {
					text = item.getUrl();
				} else {
					text = "";
				}
			}
		} else {
			text = "";
		}
		return getString(R.string.listening_to, text);
	}
	
	/**
	 * Checks in order: external storage mounted, playlist present, item found, not a live stream,
	 * and telephony present when the type is ringtone. Only then does it start SetRingtoneService
	 * with the item, the playlist folder and the type. Each failure shows its own toast, and
	 * devices without telephony can still set notification and alarm sounds.
	 */
	private void setRingtone(int trackIndex, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				// An out-of-range index yields null and the "could not get item" toast instead of
				// an exception.
				AudioItem item = (playlist.isValidIndex(trackIndex) ? playlist.getItem(trackIndex) : null);
				if (item != null) {
					if (item.getSource().isStream()) {
						Toast.makeText(Audio66931.this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)),
								Toast.LENGTH_LONG).show();

					} else if (hasTelephony() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("music.classic.arabic.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);

					} else {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else { // if, external storage not available
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG)
					.show();
		}
	}

	/*
	 * This method is called to load the playlist using playlist manager
	 */
	private void loadPlaylist(long maxAge) {
		// Asks the manager to load the saved JSON file no older than maxAge milliseconds.
		// PlaylistManagerReceiver installs the playlist on PLAYLIST_LOADED and starts an expansion
		// on PLAYLIST_NOT_LOADED.
		Intent serviceIntent = new Intent("music.classic.arabic.Audio66931.PlaylistManager.action.LOAD", null, Audio66931.this,
				Audio66931_PlaylistManager.class);
		serviceIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66931_playlist.json");
		serviceIntent.putExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(serviceIntent);
	}

	/*
	 * Binds the playlist to the list and restores the list position
	 */
	private void updateListAdapter(ListView listView) {
		// Creates the adapter the first time and afterwards only swaps its playlist, so the list
		// keeps its adapter instance.
		if (listView != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio66931));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			} // if/else, has adapter
			// Restores the index and pixel offset written by saveListPosition. getListView() is
			// used here rather than the parameter.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			// A pending start plays track 0 only when the service is preparing or is paused on a
			// different playlist, so it does not interrupt a track already playing this list.
			if (playlistPending && playlist != null && audioService != null) {
				boolean servicePlaylistContainsThisTitle = playlist.contains(audioService.getCurrentPlaylist());
				if (audioService.isPreparing() || (audioService.isPaused() && servicePlaylistContainsThisTitle == false)) {
					playTrack(0);
				} // if, not playing this title
				playlistPending = false;
			} // if, start playing after loading
		}
	}

	private void showToast(String message) {
		// Blank messages are dropped.
		if (message != null && message.length() > 0) { // Don't show toast with blank message
			if (toast == null) {
				toast = Toast.makeText(Audio66931.this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		} // if, has message
	}

	/**
	 * Any mode other than SHUFFLE shows the off icon.
	 */
	private void updateShuffleIndicator(PlaylistMode mode) {
		ImageView icon = (ImageView) findViewById(R.id.indicator_shuffle);
		if (icon != null) {
			switch (mode) {
			case SEQUENTIAL:
				icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	/**
	 * Applies the mode to the local playlist and shuffles it, then applies the mode to the
	 * service's playlist, persists it under PLAYLIST_MODE and shows an optional toast.
	 */
	private void setShuffleMode(PlaylistMode mode, String toastMessage) {
		Playlist servicePlaylist = null;
		if (playlist != null) {
			playlist.setMode(mode);
		}
		if (mode == PlaylistMode.SHUFFLE && playlist != null) {
			playlist.shuffle();
		}
		if (audioService != null) {
			servicePlaylist = audioService.getCurrentPlaylist();
		} // if
		if (servicePlaylist != null) {
			servicePlaylist.setMode(mode);
			// The service playlist is shuffled only when its order differs from the local one, or
			// when there is no local playlist. This avoids reshuffling a list that already matches
			// the local order.
			if (mode == PlaylistMode.SHUFFLE && (playlist == null ? true : !servicePlaylist.sameOrderAs(playlist))) {
				servicePlaylist.shuffle();
			}
		}
		updateShuffleIndicator(mode);
		// Shared by name with getShuffleMode and getRepeatMode, which read the same keys back.
		SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		} // if
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	private void updateRepeatIndicator(RepeatMode mode) {
		ImageView icon = (ImageView) findViewById(R.id.indicator_repeat);
		if (icon != null) {
			switch (mode) {
			case OFF:
				icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	/**
	 * Pushes the mode to the service and to the local playlist, updates the icon, persists it
	 * under REPEAT_MODE and shows an optional toast.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		} // if
		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}
		updateRepeatIndicator(mode);
		SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		} // if
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	private void updateModeIndicators() {
		updateShuffleIndicator(getShuffleMode());
		updateRepeatIndicator(getRepeatMode());
	}

	private void updatePlayPauseButtons(boolean isPlaying) {
		// The pause button shows only when the player is playing and its playlist is this one;
		// otherwise play shows. Exactly one of the two buttons is visible.
		boolean isPlayingThis = isPlaying && isPlayingPlaylist();

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (isPlayingThis) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isPlayingThis) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only when the cache service is bound, the URL is non-empty and a file exists at the
	 * cache path for that URL.
	 */
	private boolean isCached(String url) {
		return audioCacheService != null && url != null && url.length() > 0
				&& new File(audioCacheService.getCacheFilePath(url)).exists();
	}

	/**
	 * Selects the index locally, hands the playlist to the service, resets it with autoplay off,
	 * and then sends the play action with TRACK_INDEX.
	 */
	private void playTrack(int selectedItem) {
		if (playlist != null) {
			playlist.selectIndex(selectedItem);
		}
		// The item is read from the adapter, so selectedItem must be a valid adapter position.
		AudioItem selectedAudioItem = (AudioItem) getListAdapter().getItem(selectedItem);
		if (selectedAudioItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.resetPlayer();
			audioService.setAutoPlay(false);

			Intent intent = new Intent(audioService.getPlayAction(), null, Audio66931.this, audioService.getClass());
			intent.putExtra("music.classic.arabic.extra.TRACK_INDEX", selectedItem);
			startService(intent);
			// Clearing the cached title view makes refreshPlaybackState fetch the new title from
			// the service.
			trackTitleText = null;
			// Binds with the same intent when not yet bound; otherwise refreshes the controls at
			// once.
			if (serviceBound == false) {
				bindRequested = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshPlaybackState();
			}
		}
	}

	private void setTotalTimeText(String formattedTime) {
		if (totalTimeText == null) {
			totalTimeText = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeText != null) {
			totalTimeText.setText(formattedTime);
		}
	}

	/**
	 * Hands newPlaylist to the service and resets it, carrying over the service's current track
	 * and player state when possible.
	 */
	private void restoreServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getCurrentPlaylist();
			if (servicePlaylist != null) {
				Playlist.resetAll();
				// Compares with the field playlist; callers assign the field before calling, so
				// here it equals newPlaylist.
				if (!servicePlaylist.isSamePlaylist(playlist)) {
					// Returns without touching the service when the service is playing a playlist
					// unrelated to this one.
					if (!servicePlaylist.contains(newPlaylist)) {
						return;
					}
					// The service's index is kept unless it is -1 or points at an item other than
					// the one playing. In that case the playing item is looked up in newPlaylist,
					// first as an item and then by its URL.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOf(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOf(currentItem.getUrl());
							}
						} else {
							index = -1;
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.selectIndex(index);
					}
				}
				newPlaylist.setState(audioService.getPlayerState());
			}
			// Also reached when the service has no playlist, so the first load always reaches the
			// service.
			audioService.setPlaylist(newPlaylist);
			audioService.resetPlayer();
		}
	}

	/**
	 * Only the three RingtoneManager types have names; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			return getString(R.string.ringtone);
		case RingtoneManager.TYPE_NOTIFICATION:
			return getString(R.string.notification_sound);
		case RingtoneManager.TYPE_ALARM:
			return getString(R.string.alarm_sound);
		}
		throw new IllegalArgumentException("Invalid type: " + ringtoneType);
	}

	// ////////////////////////////////////////////////////////////////////
	// UI methods
	private void setCurrentTimeText(String formattedTime) {
		// The view is looked up lazily and cached; onStop does not clear this one.
		if (currentTimeText == null) {
			currentTimeText = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeText != null) {
			currentTimeText.setText(formattedTime);
		}
	}

	/**
	 * statusText is set even when the view is absent, so the text still survives in the instance
	 * state.
	 */
	final void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleText == null) {
			trackTitleText = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleText != null) {
			trackTitleText.setText(title);
		}
	}

	/**
	 * Builds an automatic playlist with the current modes and this class as owner. It gives that
	 * playlist to the manager through its static setter, then sends EXPAND with the four resource
	 * array ids and asks for a save to the same JSON file afterwards. The spinner started here is
	 * hidden by PLAYLIST_EXPANDED or by an ERROR_EXPANDING status.
	 */
	final void expandPlaylist() {
		Intent serviceIntent = new Intent("music.classic.arabic.Audio66931.PlaylistManager.action.EXPAND", null, getApplicationContext(),
				Audio66931_PlaylistManager.class);
		Playlist pl = new PlaylistBuilder(this)
				.setName("Audio66931/playlist_483263_499528_66931").setSource(PlaylistSource.AUTOMATIC)
				.setMode(getShuffleMode()).setRepeatMode(getRepeatMode())
				.setOwner(getClass().getName()).build();
		if (pl != null) {
			Audio66931_PlaylistManager.setPlaylist(pl);
			serviceIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", R.array.Audio66931_track_files);
			serviceIntent.putExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio66931_track_titles);
			serviceIntent.putExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio66931_track_descriptions);
			serviceIntent.putExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio66931_track_types);

			String filename = "Audio66931_playlist.json";
			serviceIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
			serviceIntent.putExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(serviceIntent);
			showRefreshProgress();
		} else {
			// When building fails, the existing playlist is rebound so the list stays usable.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		} // if/else, playlist not null
	}

	/**
	 * The persisted value wins, defaulting to OFF. A stored name that is not a RepeatMode constant
	 * throws IllegalArgumentException. The fallbacks are reached only when the preferences object
	 * is null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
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
	 * Same lookup as getRepeatMode, using PLAYLIST_MODE with SEQUENTIAL as the default.
	 */
	final PlaylistMode getShuffleMode() {
		PlaylistMode mode = null;
		SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			mode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		} // if
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getMode();
			} else if (audioService != null) {
				mode = audioService.getPlaylistMode();
			} else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		} // if
		return mode;
	}

	/**
	 * Stores the first visible position and the pixel top of the first child. For example, if row
	 * 5 is first and 12 px scrolled off, it saves 5 and -12, which setSelectionFromTop(5, -12)
	 * restores. It also records the playlist state and current index.
	 */
	private void saveListPosition() {
		// Save list position.
		int index = getListView().getFirstVisiblePosition();
		View headerView = getListView().getChildAt(0);
		int top = (headerView == null ? 0 : headerView.getTop());
		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		} // if, prefs found
	}

	/**
	 * The central test for "this screen's playlist is the one the service plays"; false when
	 * either side is null.
	 */
	final boolean isPlayingPlaylist() {
		return (audioService != null) && (playlist != null) ? playlist.contains(audioService.getCurrentPlaylist()) : false;
	}

	private void startProgressTimer() {
		// Does nothing until currentTimeText has been looked up, so callers that only start the
		// timer do not force the view lookup.
		if (progressTimer != null && currentTimeText != null) {
			progressTimer.start();
			currentTimeText.setVisibility(View.VISIBLE);
		}
	}

	private boolean hasTelephony() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having telephony.
		return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Prefers the live title from a prepared service, skipping the no_track placeholder and
	 * appending the URL for remote items. Otherwise it describes the local current item. If both
	 * give nothing, it shares "listening to" with the app's display name.
	 */
	private Intent createShareIntent() {
		String nowPlaying = "";
		if (audioService != null && audioService.isPrepared()) {
			String title = audioService.getCurrentTitle();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				nowPlaying = getString(R.string.listening_to, title);
			}
			AudioItem currentItem = audioService.getCurrentItem();
			if (currentItem != null && currentItem.isRemote()) {
				if (nowPlaying.length() > 0) {
					nowPlaying = nowPlaying + " ";
				}
				nowPlaying = nowPlaying + currentItem.getUrl();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			nowPlaying = getNowPlayingText(playlist.getCurrentItem());
		}
		String shareText = nowPlaying.length() == 0
				? getString(R.string.listening_to, ActivityHelper.getDisplayName(this, themeStyle)) : nowPlaying;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, shareText);
		return share;
	}

	/**
	 * Before the options menu exists, refreshItem is null, so the request is remembered in
	 * progressPending and applied in onCreateOptionsMenu.
	 */
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}

	private void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		progressPending = false;
	}

	final void refreshPlaybackState() {
		// Looked up again on every call because onStop clears the field.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			// The seek bar is enabled only when the service is playing this playlist; otherwise it
			// is disabled and left as is.
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isPrepared()) {
					// The maximum is the track duration, so progress values from the service and
					// from broadcasts map directly onto it.
					seekBar.setMax(audioService.getDuration());
					if (trackTitleText == null) {
						setTrackTitle(audioService.getCurrentTitle());
					}
					int position = audioService.getPosition();
					// A position or duration of -1 is shown as 0:00.
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTimeText(TimeFormatter.format(duration));
					} else {
						setTotalTimeText("0:00");
					}
					if (audioService.isPlaying()) {
						// Posted only while playing, one second out, to keep the bar moving.
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A fresh listener is attached on each refresh.
				seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}

	/**
	 * Gives the current playlist to the manager's static slot, then requests a save to the JSON
	 * file that load and expand also use.
	 */
	final void savePlaylist() {
		Intent serviceIntent = new Intent("music.classic.arabic.Audio66931.PlaylistManager.action.SAVE", null, this,
				Audio66931_PlaylistManager.class);
		serviceIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66931_playlist.json");
		Audio66931_PlaylistManager.setPlaylist(playlist);
		startService(serviceIntent);
	}

	private void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.stop();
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

	// ///////////////////////////////////////////////////////////////////////////////////
	// Event handlers

	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.resetPlayer();

					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("music.classic.arabic.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
					startService(intent);
				} // if

			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, Audio66931.this, audioService.getClass()));
				} // if

			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, Audio66931.this, audioService.getClass()));
				} // if

			} else if (id == R.id.prev) {
				if (playlist != null) {
					if (isPlayingPlaylist()) {
						startService(new Intent(audioService.getPrevAction(), null, Audio66931.this, audioService.getClass()));
					} else {
						playlist.moveToPrevious();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} // else
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}

			} else if (id == R.id.next) {
				if (playlist != null) {
					if (isPlayingPlaylist()) {
						startService(new Intent(audioService.getNextAction(), null, Audio66931.this, audioService.getClass()));
					} else {
						playlist.advance(AdvanceReason.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} // else
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}

			} else if (id == R.id.indicator_shuffle_box) {
				// Shuffle toggles between SEQUENTIAL and SHUFFLE, and repeat cycles OFF,
				// ONE_TRACK, ALL_TRACKS, then OFF again, each with a toast.
				if (getShuffleMode() == PlaylistMode.SEQUENTIAL) {
					setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else { // if, SHUFFLE
					setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}

			} else if (id == R.id.indicator_repeat_box) {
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
		} // if, view
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;
		Intent share;

		int selectedItem = item.getItemId();
		if (selectedItem != -1) {
			selectedItem += listOffset;
			int groupId = item.getGroupId();
			switch (groupId) {
			case 1: // ringtone
				if (ringtoneEnabled == true) {
					setRingtone(selectedItem, RingtoneManager.TYPE_RINGTONE);
				}
				// Marked handled even when the feature flag is off, so the selection is still
				// consumed.
				handled = true;
				break;

			case 2: // notification sound
				if (notificationEnabled == true) {
					setRingtone(selectedItem, RingtoneManager.TYPE_NOTIFICATION);
				}
				handled = true;
				break;

			case 3: // alarm sound
				if (alarmEnabled == true) {
					setRingtone(selectedItem, RingtoneManager.TYPE_ALARM);
				}
				handled = true;
				break;

			case 4: // share
				if (shareEnabled == true) {
					share = null;
					if (playlist != null) {
						AudioItem item2 = playlist.getItem(selectedItem);
						if (item2 != null) {
							String nowPlaying = getNowPlayingText(item2);
							if (nowPlaying.length() == 0) {
								nowPlaying = getString(R.string.listening_to, ActivityHelper.getDisplayName(this, themeStyle));
							} // if
							share = new Intent(android.content.Intent.ACTION_SEND);
							share.setType("text/plain");
							share.putExtra(Intent.EXTRA_TEXT, nowPlaying);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						} // else
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					} // else

					if (share != null) {
						startActivity(share);
					}
				}
				handled = true;
				break;

			case 6: // track info
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(selectedItem);
					if (audioItem != null) {
						audioItem.getSource().isStream();
						// Must be set before showDialog(3), because onPrepareDialog for id 3
						// starts the fetch for this item.
						trackInfoItem = audioItem;
						showDialog(3);
					}
				}
				handled = true;
				break;

			case 11: // cache and play
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(selectedItem);
					// Only cacheable, non-stream items are downloaded. With a bound cache service
					// the call is direct; otherwise a DOWNLOAD intent starts the service. Case 11
					// asks for autoplay and case 12 does not.
					if (audioItem != null && audioItem.isCacheable() && !audioItem.getSource().isStream()) {
						if (audioCacheService != null) {
							audioCacheService.downloadAudio(audioItem.getUrl(), false, true);
						} else {
							Intent cacheServiceIntent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
							cacheServiceIntent.putExtra("music.classic.arabic.extra.FROM_URI", audioItem.getUrl());
							cacheServiceIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", true);
							startService(cacheServiceIntent);
						} // if/else
					}
				}
				handled = true;
				break;

			case 12: // download
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(selectedItem);
					if (audioItem != null && audioItem.isCacheable() && !audioItem.getSource().isStream()) {
						if (audioCacheService != null) {
							audioCacheService.downloadAudio(audioItem.getUrl(), false, false);
						} else {
							Intent cacheServiceIntent = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null,
									getApplicationContext(), AudioCacheService.class);
							cacheServiceIntent.putExtra("music.classic.arabic.extra.FROM_URI", audioItem.getUrl());
							cacheServiceIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", false);
							startService(cacheServiceIntent);
						} // if/else
					}
				}
				handled = true;
				break;

			case 13: // cancel download
				if (playlist != null && audioCacheService != null) {
					AudioItem audioItem = playlist.getItem(selectedItem);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUrl());
					}
				}
				handled = true;
				break;

			case 14: // play
				playTrack(selectedItem);
				handled = true;
				break;

			case 15:
				playTrack(selectedItem);
				handled = true;
				break;

			case 16: // pause
				if (audioService != null && playlist != null) {
					// Acts only when the row is the current item of the playlist the service is
					// playing.
					boolean isPlayingThisItem = playlist.contains(audioService.getCurrentPlaylist()) && playlist.isCurrentIndex(selectedItem);
					if (isPlayingThisItem) {
						audioService.resetPlayer();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getPauseAction(), null, Audio66931.this, audioService.getClass()));
					}
				}
				handled = true;
				break;

			case 17: // stop
				if (audioService != null && playlist != null) {
					boolean isPlayingThisItem = playlist.contains(audioService.getCurrentPlaylist()) && playlist.isCurrentIndex(selectedItem);
					if (isPlayingThisItem) {
						audioService.resetPlayer();
						audioService.setAutoPlay(false);
						startService(new Intent(audioService.getStopAction(), null, Audio66931.this, audioService.getClass()));
					}
				}
				handled = true;
				break;

			case 18: // reset
				if (audioService != null && playlist != null) {
					// On the playing row it also resets the player and seeks to 0; on any other
					// row it only clears the download progress. Both paths redraw the list.
					boolean isPlayingThisItem = playlist.contains(audioService.getCurrentPlaylist()) && playlist.isCurrentIndex(selectedItem);
					if (isPlayingThisItem) {
						audioService.resetPlayer();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setDownloadProgress(playlist.getItemName(selectedItem), 0);
						}
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else if (audioCacheService != null) {
						audioCacheService.setDownloadProgress(playlist.getItemName(selectedItem), 0);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				handled = true;
				break;

			case 19: // delete cached file
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(selectedItem);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCache(audioItem.getUrl());
						} else {
							Intent cacheServiceIntent = new Intent("music.classic.arabic.AudioCache.action.DELETE", null,
									getApplicationContext(), AudioCacheService.class);
							cacheServiceIntent.putExtra("music.classic.arabic.extra.FROM_URI", audioItem.getUrl());
							startService(cacheServiceIntent);
						}
					}
				}
				handled = true;
				break;

			default:
				handled = super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean trackInfoPending;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// Initialize the player controls, which may be either inflated or included in the layout
		ViewStub viewStubControls = (ViewStub) findViewById(R.id.music_controls);
		if (viewStubControls != null) {
			viewStubControls.setLayoutResource(R.layout.music_controls);
			// With NO_ID the inflated layout keeps its own id, so findViewById on the control ids
			// still works.
			viewStubControls.setInflatedId(View.NO_ID);
			View inflatedControls = viewStubControls.inflate();
			if (inflatedControls == null) {
				viewStubControls.setVisibility(View.GONE);
			} else {
				TextView textView = (TextView) inflatedControls.findViewById(R.id.track_title);
				if (textView != null) {
					try {
						textView.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException e) {
						// Ignore error and keep default color on error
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

		ImageButton button = (ImageButton) findViewById(R.id.prev);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (ImageButton) findViewById(R.id.next);
		if (button != null) {
			button.setOnClickListener(this);
		}

		View view = findViewById(R.id.indicator_shuffle_box);
		if (view != null) {
			view.setOnClickListener(this);
		}

		view = findViewById(R.id.indicator_repeat_box);
		if (view != null) {
			view.setOnClickListener(this);
		}
		if (themeStyle == -1) {
			themeStyle = ActivityHelper.getThemeStyle(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.styleActionBar(actionBar, false /*indicatorVisible */, themeProvider.shouldUseHomeAsUp(this, "classic"));
			ActivityHelper.applyTheme(this, actionBar, themeStyle);
		} // if, has action bar

		ListView listView = getListView();
		registerForContextMenu(listView);
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.load(backgroundImage, getResources(), R.drawable.audio66931_background_image);
		}
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// A restart counts as track info pending when a fetch was in flight or the details
			// dialog was showing.
			trackInfoPending = trackInfoItem != null ? true : showingTrackInfo;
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
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			trackInfoPending = false;
		} // if/else
		playlistPending = false;
		// When the manager is idle, an expandable playlist is loaded from the saved file and a
		// plain one is built straight from the resource arrays. When the manager is busy, its
		// result arrives later through PlaylistManagerReceiver.
		if (Audio66931_PlaylistManager.isLoadingOrExpanding(this) == false) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio66931_track_types, R.array.Audio66931_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Max age is 86400000 ms (one day) normally, and 0 while track info is showing or
				// pending.
				loadPlaylist(!showingTrackInfo && !trackInfoPending ? 86400000L : 0L);
			} else {
				playlist = new PlaylistBuilder(this)
						.setName("Audio66931/playlist_483263_499528_66931")
						.setResources(this, R.array.Audio66931_track_files, R.array.Audio66931_track_titles,
								R.array.Audio66931_track_descriptions, R.array.Audio66931_track_types)
						.setSource(PlaylistSource.AUTOMATIC)
						.setMode(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				updateListAdapter(listView);
			} // if/else, is expandable
		} else {
			if (savedInstanceState == null) {
				// On a first start during a manager run, both flags are derived from the resource
				// arrays; on a restart the restored values are kept.
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio66931_track_types,
						R.array.Audio66931_track_files);
			} // if, first time being started
			if (Audio66931_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		} // if/else, loading or expanding
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ActivityTracker.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));

		ScreenHelper.setup(Audio66931.this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int listIndex = info.position;
		int trackIndex = listIndex + listOffset;
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			AudioItem item = playlist.getItem(trackIndex);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneEnabled == true && hasTelephony()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled == true) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled == true) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled == true) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		} // if, trackIndex in range
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: // about
			dialog = AboutDialogs.createAboutDialog(Audio66931.this);
			break;

		case 2: // track info
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new PlayerClearFlagClickListener(this))
					.setOnCancelListener(new PlayerDismissCancelListener(this)).create();
			break;

		case 3: // getting track info
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			// Cancelling the progress dialog goes to PlayerCancelInfoLoadListener.
			progressDialog.setOnCancelListener(new PlayerCancelInfoLoadListener(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem;

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled == true) {
			menuItem = menu.findItem(R.id.share);
			if (menuItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) menuItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.a("share_history.xml");
					Intent shareIntent = createShareIntent();
					shareActionProvider.a(shareIntent);
				}
			} // if
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item is kept only for expandable playlists, and a deferred spinner request
		// is applied now that the item exists.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showRefreshProgress();
			}
		} else { // if, has 'Refresh'
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		} // if/else, has 'Refresh'
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Cancels the track-info task and drops references to the service and to the background
		// drawables.
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		AudioService player = audioService;

		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		} // if
		trackInfoItem = null;
		audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		} // if
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Adds listOffset to the list position, and ignores negative indices.
		int trackIndex = position + listOffset;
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
				startService(new Intent(audioService.getStopAction(), null, Audio66931.this, audioService.getClass()));
			} // if
			handled = true;
			break;

		case R.id.refresh:
			// The list position is saved first, so updateListAdapter can restore it once the
			// expanded playlist arrives.
			saveListPosition();
			expandPlaylist();
			handled = true;
			break;

		case R.id.share:
			Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
			handled = true;
			break;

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
			} // if
			break;

		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			} // if
			break;

		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			} // if
			break;

		case R.id.goto_current_track:
			if (playlist != null) {
				AudioService player = audioService;
			} // if

			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}
		// Items not handled here go to ActivityHelper.handleMenuItem and then to the superclass.
		if (handled == true || ActivityHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		// Writes the list position that updateListAdapter restores later.
		saveListPosition();
		retainingConfig = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Each metadata section has a heading, a rule line and a text view, and the whole section
		// is shown only when its value is non-empty. An empty title instead shows the
		// track_has_no_title text.
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView;
				View view1;
				View view2;
				textView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.track_has_no_title));
					}
				} // if, textView not null
				view1 = trackInfoView.findViewById(R.id.artist_heading);
				view2 = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (view1 != null) {
						view1.setVisibility(View.VISIBLE);
					}
					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					} // if, textView not null
				} else {
					if (view1 != null) {
						view1.setVisibility(View.GONE);
					}
					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				} // if/else, has artist metadata
				view1 = trackInfoView.findViewById(R.id.album_heading);
				view2 = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (view1 != null) {
						view1.setVisibility(View.VISIBLE);
					}
					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					} // if, textView not null
				} else {
					if (view1 != null) {
						view1.setVisibility(View.GONE);
					}
					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				} // if/else, has album metadata
				view1 = trackInfoView.findViewById(R.id.year_heading);
				view2 = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (view1 != null) {
						view1.setVisibility(View.VISIBLE);
					}
					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					} // if, textView not null
				} else {
					if (view1 != null) {
						view1.setVisibility(View.GONE);
					}
					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				} // if/else, has year metadata
				view1 = trackInfoView.findViewById(R.id.shoutcast_heading);
				view2 = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (view1 != null) {
						view1.setVisibility(View.VISIBLE);
					}
					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (view1 != null) {
						view1.setVisibility(View.GONE);
					}
					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}

				// Description metadata
				view1 = trackInfoView.findViewById(R.id.description_heading);
				view2 = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (view1 != null) {
						view1.setVisibility(View.VISIBLE);
					}
					if (view2 != null) {
						view2.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted so the scroll runs after the dialog has laid out its views.
							scrollView.post(new PlayerScrollToEndTask(this, scrollView));
						} // if, has scroll view
					} // if, textView not null
				} else {
					if (view1 != null) {
						view1.setVisibility(View.GONE);
					}
					if (view2 != null) {
						view2.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				} // if/else, has description metadata
			} // if, has trackInfoView
		} else if (id == 3) {
			// Streams are queried by URL with RemoteTrackInfoTask. Asset items are opened from the
			// APK assets and read by MetadataLoadTask, and other items use UrlInfoTask. With no
			// item, an error task is posted.
			AudioItem item = trackInfoItem;
			if (item != null) {
				if (item.getSource().isStream()) {
					trackInfoItem = item;
					RemoteTrackInfoTask remoteTrackInfoTask = new RemoteTrackInfoTask(new StreamDetailsCallbackAlt(this, item));
					trackInfoTask = remoteTrackInfoTask;
					remoteTrackInfoTask.execute(item.getUrl());

				} else {
					trackInfoItem = item;
					PlayerTrackInfoCallback callback = new PlayerTrackInfoCallback(this, item);
					if (item.isAsset()) {
						MetadataLoadTask metadataLoadTask = new MetadataLoadTask(callback);
						trackInfoTask = metadataLoadTask;
						try {
							String url = item.getUrl();
							String playlistFolder = playlist != null ? playlist.getFolder() : null;
							// With folder "tracks" and URL "a.mp3" the path is "tracks/a.mp3"; an
							// empty or null folder uses the URL alone.
							String assetPath = (playlistFolder == null || "".equals(playlistFolder) ? url : playlistFolder + "/" + url);
							AssetFileDescriptor assetFileDescriptor = getAssets().openFd(assetPath);
							metadataLoadTask.execute(assetFileDescriptor);
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowPlayerTrackInfoTask(this, item));
							} // if, has handler
						} // catch
					} else {
						UrlInfoTask urlInfoTask = new UrlInfoTask(callback);
						trackInfoTask = urlInfoTask;
						urlInfoTask.execute(item.getUrl());
					} // if/else, is asset
				} // if/else, not stream
			} else {
				if (handler != null) {
					handler.post(new PlayerTrackInfoErrorTask(this));
				} // if, has handler
			} // if/else, has trackInfoItem item
		} // if/else, track info dialog
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu shuffleMenu = item.getSubMenu();
			if (shuffleMenu != null) {
				PlaylistMode shuffleMode = getShuffleMode();
				int modeId = (shuffleMode == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				MenuItem shuffleItem = shuffleMenu.findItem(modeId);
				if (shuffleItem != null) {
					shuffleItem.setChecked(true);
				}
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu repeatMenu = item.getSubMenu();
			if (repeatMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int modeId;
				switch (repeatMode) {
				case OFF:
					modeId = R.id.repeat_mode_off;
					break;
				case ALL_TRACKS:
					modeId = R.id.repeat_mode_all;
					break;
				case ONE_TRACK:
					modeId = R.id.repeat_mode_single;
					break;
				default:
					modeId = R.id.repeat_mode_off;
					break;
				}
				MenuItem repeatItem = repeatMenu.findItem(modeId);
				if (repeatItem != null) {
					repeatItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityTracker.onRestart();
			PlaylistStatus status = Audio66931_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Only stored here; onResume applies it once the list is ready.
		listState = inState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		} // if
		ActivityTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		} // if
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View view = trackInfoView.findViewById(R.id.scrollview);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			} // if, scrollview found
		} // if, showingTrackInfo
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
		ActionBar actionBar = getSupportActionBar();
		ActivityHelper.applyActionBarStyle(actionBar, themeStyle);
		streamMode = PodcastPreferences.getPlayerType(this);
		// Binds only when neither bound nor a bind is pending.
		if ((serviceBound == true || bindRequested == true) == false) {
			bindRequested = true;
			Intent intent = new Intent("music.classic.arabic.audio.action.START", null, this, AudioService.class);
			intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is registered only when its field is null; onStop unregisters it and nulls
		// the field, so starts and stops pair up.
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("music.classic.arabic.broadcast.STATE_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.POSITION_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.TRACK_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("music.classic.arabic.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("music.classic.arabic.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("music.classic.arabic.Audio66931.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		// Brings the controls up to date with whatever the service is doing now.
		refreshPlaybackState();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// An expandable playlist is saved unless the manager is already saving or expanding.
		if (playlistExpandable && (Audio66931_PlaylistManager.isSavingOrExpanding(this) == false)) {
			savePlaylist();
		} // if, save playlist
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// Unbinds only when bound, and clears both flags so the next onStart binds again.
		if (serviceBound == true) {
			unbindService(playerConnection);
			serviceBound = false;
			bindRequested = false;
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
		// Cached views are dropped, so the next refresh looks them up again and fetches the title
		// from the service.
		trackTitleText = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityTracker.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService2 = audioService;
	}
	
} // Audio66931 class
