/*
 * List activity that shows a playlist of audio tracks and controls a bound AudioService. onCreate
 * builds the controls and gets the playlist in one of three ways: from Audio66841_PlaylistManager,
 * through a load request to it, or directly from resource arrays. onStart binds the service and
 * registers three receivers that write back into fields such as playlist, audioService, seekBar
 * and progressTicker; onStop undoes both. Playback commands go out as service intents. Shuffle and
 * repeat modes live in shared preferences and are mirrored onto the local and service playlists.
 * Context menu items carry list positions, offset by listOffset, to pick a track.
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
 * Receivers and the service binding exist only between onStart and onStop, so the fields they
 * touch must tolerate nulls outside that window.
 */
public class Audio66841 extends SherlockListActivity implements View.OnClickListener {
	private static boolean enabledFlag = true;
	private static HomeUpHelper actionBarStyler = new HomeUpHelper();
	/**
	 * Result of Playlist.isExpandable on the track arrays. When true, onStop saves the playlist
	 * and onRestart reloads or re-expands it; the flag is kept in the saved state.
	 */
	private boolean playlistExpandable;
	/**
	 * When set, the next bindPlaylistAdapter call with both a playlist and a service may start
	 * track 0. onCreate clears it, and bindPlaylistAdapter clears it once it acts.
	 */
	boolean pendingListRefresh;
	/**
	 * List scroll state taken in onRestoreInstanceState, applied once in onResume and then
	 * cleared.
	 */
	private Parcelable listState;
	/**
	 * Refresh action item. It is null until onCreateOptionsMenu runs, and also null when
	 * needRefreshAction is false.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Set when the refresh spinner was requested before refreshMenuItem existed.
	 * onCreateOptionsMenu shows the spinner then; the flag survives recreation through the saved
	 * state.
	 */
	private boolean progressPending;
	/**
	 * Whether the options menu keeps the refresh item; set from playlistExpandable.
	 */
	private boolean needRefreshAction;
	/**
	 * Added to adapter positions to turn them into playlist indices in list clicks and the context
	 * menu.
	 */
	private int listOffset;
	private boolean retainingInstance;
	/**
	 * Scroll offset of the track info dialog, read from its scroll view when state is saved and
	 * restored in onCreate.
	 */
	int trackInfoScrollY;
	/**
	 * onPrepareDialog fills the track info view only while this is true; it is also saved and
	 * forces a zero max age on reload.
	 */
	boolean showingTrackInfo;
	/**
	 * Bound playback service or null. onDestroy clears it, so code here tests it before building
	 * intents from its action getters.
	 */
	AudioService audioService;
	
	/**
	 * -1 means not yet resolved; onCreate looks the theme up once and keeps it.
	 */
	int themeId = -1;
	/**
	 * serviceBinding marks a bindService call in flight, so onStart and playTrack do not bind
	 * twice. onStop resets both flags after unbinding.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	Playlist playlist;
	private boolean allowRingtone = true;
	private boolean allowNotificationSound = true;
	private boolean allowAlarmSound = true;
	private boolean allowShare = true;
	private boolean showShareAction = true;
	boolean playRequested = false;
	/**
	 * Last text passed to setTrackTitle. It is saved with the instance state, and the receivers
	 * compare it with the no_track string.
	 */
	String statusText;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView titleView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	PlaylistLoader trackLoader;
	boolean isLoading;
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * Track info dialog fields, written into the saved state and read back in onCreate.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Running metadata fetch for the track info dialog; onDestroy cancels it.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * Item whose info is being fetched. The context menu sets it before the progress dialog opens,
	 * and it survives recreation so onCreate can request a zero max age.
	 */
	AudioItem pendingTrackItem;
	
	/**
	 * Single toast reused by showToast, so repeated messages update one toast instead of creating
	 * a new one each time.
	 */
	private Toast toast = null;
	/**
	 * Track info layout inflated in onCreateDialog, kept for onPrepareDialog and
	 * onSaveInstanceState.
	 */
	private View trackInfoView;
	/**
	 * Created on the activity's thread and used to post track info error callbacks from
	 * onPrepareDialog.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * Bound cache service or null. Context menu cache actions fall back to AudioCacheService
	 * intents when it is null.
	 */
	AudioCacheService cacheService;
	private int lastRotation = -1;
	private LoadTask loadTask;	
	/**
	 * Created and registered in onStart and unregistered and nulled in onStop, so each receiver is
	 * registered at most once at a time.
	 */
	private Audio66841$PlaylistManagerReceiver playlistReceiver;
	private Audio66841$AudioServiceReceiver audioServiceReceiver;
	private Audio66841$SetRingtoneReceiver ringtoneReceiver;
	
	/** Called when the activity is first started. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audio_list); 
		
		// The controls layout is inflated into a ViewStub. NO_ID lets the inflated root keep its
		// own id instead of taking the stub's.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);			
			stub.setInflatedId(View.NO_ID);
			View v = stub.inflate();
			if (v == null) {
				// Hide the stub if nothing was inflated
				stub.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) v.findViewById(R.id.track_title);
				if (titleView != null) {
					// A parse failure is swallowed, leaving the layout's own title color.
					try {
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
						
					}
				}
			}			
		}	
		
		// Buttons are looked up once and cached; updatePlayPauseButtons repeats the lookup if
		// these are still null.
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
		
		
		// Taps on the shuffle and repeat indicator boxes cycle those modes in onClick.
		View indicatorBox = findViewById(R.id.indicator_shuffle_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);			
		}
		indicatorBox = findViewById(R.id.indicator_repeat_box);
		if (indicatorBox != null) {
			indicatorBox.setOnClickListener(this);			
		}	
		
		if (themeId == -1) {
			themeId = ActivityHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActivityHelper.setupActionBar(actionBar, false, actionBarStyler.shouldUseHomeAsUp(this, "classic"));
			ActivityHelper.applyTheme(this, actionBar, themeId);
		}
		
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		ListView listView = getListView();
		registerForContextMenu(listView);	
		
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.setImage(backgroundImage, getResources(), R.drawable.audio66841_background_image);
		}
		
		// Becomes true when a track info request was in flight or the dialog was showing before
		// recreation.
		boolean keepExpanding = false;
		
		// Reads back what onSaveInstanceState wrote, under the same keys; the saved title is shown
		// again right away.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
			keepExpanding = pendingTrackItem != null || showingTrackInfo;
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
		}

		// The remaining steps choose where the playlist comes from.
		pendingListRefresh = false;
		// When the manager already holds a playlist, a fresh start recomputes expandability, while
		// a recreated activity keeps the restored flags. A running expansion shows the spinner,
		// which waits for the menu if needed.
		if (Audio66841_PlaylistManager.hasPlaylist(this)) {
			if (savedInstanceState == null) {
			    playlistExpandable = Playlist.isExpandable(this, 
			    		R.array.Audio66841_track_types, 
			    		R.array.Audio66841_track_files);	  
			    needRefreshAction = playlistExpandable;
			}
			if (Audio66841_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		} else {	
		    // Without a stored playlist, an expandable one is requested from the manager and
		    // arrives later through the receiver. Otherwise it is built synchronously from the
		    // resource arrays and bound at once.
		    playlistExpandable = Playlist.isExpandable(this, R.array.Audio66841_track_types, R.array.Audio66841_track_files);
		    if (playlistExpandable) {
		    	needRefreshAction = true;
		    	long maxAge = 86400000; // 1 day in milliseconds			    	
		    	// A pending or visible track info dialog asks for a zero max age instead of
		    	// 86400000 ms.
		    	if (showingTrackInfo || keepExpanding) {
		    		maxAge = 0;
		    	}
			    startPlaylistLoad(maxAge);
		    } else {
			    playlist = new PlaylistBuilder(this)
			    		.setPath("Audio66841/playlist_483263_499528_66841")
			    		.setTrackArrays(this, 
			    				R.array.Audio66841_track_files, 
			    				R.array.Audio66841_track_titles,
			    				R.array.Audio66841_track_descriptions, 
			    				R.array.Audio66841_track_types)
			    		.setSource(PlaylistSource.AUTOMATIC)
			    		.setPlaylistMode(getPlaylistMode())
			    		.setRepeatMode(getRepeatMode())
			    		.setOwner(getClass().getName())
			    		.build();
				bindPlaylistAdapter(listView);
		    }
		}
		
		// Set volume control to stream music instead of ringer volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ActivityTracker.setupLayout(this, (LinearLayout) findViewById(R.id.contentLayout));
		ScreenHelper.init(this);
		// Records the starting display rotation in lastRotation; it stays -1 if there is no
		// default display.
		WindowManager winman = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = winman.getDefaultDisplay();
		if (disp != null) {
			lastRotation = disp.getRotation(); 
		}		
	}
	
	/**
	 * Builds the title, then the non-empty artist, album and year in parentheses joined by commas,
	 * then the URI when the item shows it. With no title it uses the URI alone, and a null item
	 * gives empty text. Example: title Song, artist A, no album, year Y gives "Song (A, Y)". The
	 * result always goes through the listening_to format string.
	 */
	private String describeNowPlaying(AudioItem item) {
		String text = "";
		if (item != null) {
			text = item.getTitle();
			if (text != null && text.length() > 0) {
				String s1 = item.getArtist();
				String s2 = item.getAlbum();
				String s3 = item.getYear();
				
				boolean s1HasText = s1 != null && s1.length() > 0;
				boolean s2HasText = s2 != null && s2.length() > 0;
				boolean s3HasText = s3 != null && s3.length() > 0;
				if (s1HasText || s2HasText || s3HasText) {
					text += " ("; 
					if (s1HasText) {
						text += s1; 
						if (s2HasText) {
							text += ", " + s2;
						}
						if (s3HasText) {
							text += ", " + s3;
						}
					} else if (s2HasText) {
						text += s2; 
						if (s3HasText) {
							text += ", " + s3;
						}						
					} else if (s3HasText) {
						text += s3; 
					}					
					
					text += ")"; 
				}
				if (item.showsUri()) {
					if (text.length() > 0) {
						text += " ";
					}
					text += item.getUri();
				}
			} else {
				text = item.getUri();
				if (text == null || text.length() == 0) {
					text = "";
				} else {
					text = item.getUri();
				}
			}
		}
		return getString(R.string.listening_to, text);	
	}
	
	/**
	 * Checks run in this order: external storage mounted, playlist present, valid index, item not
	 * a live stream, and for TYPE_RINGTONE a true result from isNoPhoneService. The first failure
	 * shows a toast; otherwise SetRingtoneService gets the item, the playlist folder and the type.
	 * type must be one of the three RingtoneManager types, because getRingtoneTypeName throws on
	 * any other while building a message.
	 */
	private void setAsRingtone(int pos, int type) {
		
		String storageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(pos)) {
					item = playlist.getItem(pos);
				}
				if (item != null) {
					boolean ok = true;
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
								getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();	
						ok = false;
					} else {
						// isNoPhoneService returns true when there is no TelephonyManager or the
						// phone type is not PHONE_TYPE_NONE. A device reporting PHONE_TYPE_NONE is
						// refused only for ringtones.
						if (!isNoPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
									Toast.LENGTH_LONG).show();	
							ok = false;
						}
					}
					
					if (ok) {						
						Intent i = new Intent(this, SetRingtoneService.class);
						i.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_ITEM", item);
						i.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						i.putExtra("music.classic.arabic.SetRingtoneService.RINGTONE_TYPE", type);
						this.startService(i);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();	
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();	
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
					getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();	
			
		}
		
		return;
	}	
	
	
	/**
	 * Asks Audio66841_PlaylistManager to load the saved JSON playlist no older than maxAgeMillis.
	 * Audio66841$PlaylistManagerReceiver handles the LOADED and NOT_LOADED broadcasts.
	 */
	private void startPlaylistLoad(long maxAgeMillis) {
		Intent i = new Intent("music.classic.arabic.Audio66841.PlaylistManager.action.LOAD", null, 
				this, Audio66841_PlaylistManager.class);
				i.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66841_playlist.json");
				i.putExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(i);
	}


	/**
	 * Creates the PlaylistAdapter on the first call and later only swaps its playlist. Then it
	 * restores the scroll position written by savePlaybackPosition and handles a pending autoplay.
	 * A null listView skips everything, including clearing pendingListRefresh.
	 */
	void bindPlaylistAdapter(ListView listView) {		
		if (listView != null) {
		    if (getListAdapter() == null) {		    	
		    	PlaylistAdapter adapter = new PlaylistAdapter(this, playlist, 
		    			R.layout.audio_list_row_audio66841);		    			
		        setListAdapter(adapter);
		    } else {
		    	PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
		    	if (adapter != null) {
			        adapter.setPlaylist(playlist);
		    	}
		    }
			
			// Restore list scroll position
	    	SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			// listTop may be negative when the first row was partly scrolled off, and
			// setSelectionFromTop reproduces that offset.
			if (prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);				
			}					

			// The flag is cleared only when both playlist and service exist, so an earlier call
			// without them leaves it pending.
			if (pendingListRefresh && playlist != null && audioService != null) {
				boolean isPlaylist = playlist.matches(audioService.getPlaylist());
		    	// Reads as idle, or started but not on this playlist, because && binds tighter
		    	// than ||. In either case track 0 of this playlist starts.
		    	if (audioService.isIdle() || audioService.isStarted() && !isPlaylist) {
			    	playTrack(0);	    		
		    	}
		    	pendingListRefresh = false;
			}
		}
	}
		
	/**
	 * Null or empty text shows nothing.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}
	
	/**
	 * The default branch shows the off icon just as SEQUENTIAL does.
	 */
	void updateShuffleIndicator(PlaylistMode playlistMode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_shuffle);
		if (imageView != null) {
			switch (playlistMode) {
				case SEQUENTIAL:
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}		
	}
	
	/**
	 * Applies the mode to the local playlist, shuffling it when turning shuffle on, then to the
	 * service's playlist. After that it updates the indicator, stores PLAYLIST_MODE and shows the
	 * optional toast.
	 */
	private void setShuffleMode(PlaylistMode playlistMode, String showToastWithThisMsg) {		
		Playlist ap = null;
		if (playlist != null) {
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		
		if (audioService != null) {
			ap = audioService.getPlaylist();
		}
		
		if (ap != null) {
			ap.setPlaylistMode(playlistMode);
			if (playlistMode == PlaylistMode.SHUFFLE) {
				// The service's playlist is shuffled only when there is no local playlist or
				// isSameAs reports them different, so the local shuffle is not followed by a
				// second one.
				if (playlist == null || !ap.isSameAs(playlist)) {
					ap.shuffle();
				}
			}
		}	
		
		updateShuffleIndicator(playlistMode);	
		// Same preferences file and key that getPlaylistMode reads, so the mode survives restarts.
		SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit();
			}
		}
	
		// The options menu passes null, so only taps on the indicator box show a toast.
		if (showToastWithThisMsg != null && showToastWithThisMsg.length() > 0) {
			showToast(showToastWithThisMsg);
		}
	}
	
	void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);
		if (imageView != null) {
			switch (repeatMode) {
				case OFF:
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;			
			}			
		}				
	}
	
	/**
	 * Sets the mode on the service itself and on the local playlist, updates the indicator and
	 * stores REPEAT_MODE where getRepeatMode reads it. Unlike shuffle, nothing is applied to the
	 * service's playlist object.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String showToastWithThisMsg) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		
		updateRepeatIndicator(repeatMode);	
		SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if (showToastWithThisMsg != null && showToastWithThisMsg.length() > 0) {
			showToast(showToastWithThisMsg);
		}			
	}
	
	/**
	 * Exactly one of the two buttons is visible. Pause shows only when isPlaying is true and the
	 * service is on this playlist; play shows otherwise.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		boolean playlistIsPlaying = isPlaying && isPlayingPlaylist();
		
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
		    if (playlistIsPlaying) {
		    	playButton.setVisibility(View.GONE);
		    } else {
		    	playButton.setVisibility(View.VISIBLE);
		    }
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {		
		    if (playlistIsPlaying) {
		    	pauseButton.setVisibility(View.VISIBLE);
		    } else {
		    	pauseButton.setVisibility(View.GONE);
		    }
		}
		
	}
	
	private void setTotalTime(String text) {
		if (totalTimeView == null) {
		    totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(text);
		}		
	}
	
	/**
	 * Marks the track current, pushes the playlist to the service with resume off, and starts
	 * playback at trackIndex through a service intent. The list adapter must already be set, since
	 * it is dereferenced to fetch the item.
	 */
	void playTrack(int trackIndex) {		
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		AudioItem trackAudioItem = (AudioItem) getListAdapter().getItem(trackIndex);
		if (trackAudioItem != null && audioService != null) {					
			audioService.setPlaylist(playlist);
	    	audioService.syncPlaylist();
			audioService.setResume(false);
			Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			i.putExtra("music.classic.arabic.extra.TRACK_INDEX", trackIndex);
			startService(i);
			// refreshPlaybackUi resets the title from the service only while titleView is null, so
			// clearing it here makes the new track's title appear.
			titleView = null;
			// Binding with the play intent when not yet bound; otherwise the controls are
			// refreshed at once.
			if (!serviceBound) {
				serviceBinding = true;
				bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				refreshPlaybackUi();
			}
		}
	}
	
	void setCurrentTime(String text) {
		if (currentTimeView == null) {
		    currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(text);
		}		
	}
	
	/**
	 * Maps a RingtoneManager type to its display string and throws IllegalArgumentException for
	 * any other value.
	 */
	private String getRingtoneTypeName(int type) {
		String name = "";
		switch(type) {
		case RingtoneManager.TYPE_RINGTONE:
			name = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			name = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			name = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return name;
	}
	
	
	/**
	 * Also records statusText, which is saved with the instance state and checked by the
	 * receivers.
	 */
	final void setTrackTitle(String text) {		
		statusText = text;
		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.track_title);
		}
		if (titleView != null) {
			titleView.setText(text);
		}		
	} 
	
	/**
	 * Installs an empty playlist with the path and stored modes as the manager's current playlist.
	 * It then sends EXPAND with the track array resource ids and SAVE_AFTER_EXPANDING, and shows
	 * the spinner. The result comes back as the PLAYLIST_EXPANDED or ERROR broadcast handled by
	 * the receiver.
	 */
	final void expandPlaylist() {				
		Intent loaderIntent = new Intent("music.classic.arabic.Audio66841.PlaylistManager.action.EXPAND", null, 
				getApplicationContext(), Audio66841_PlaylistManager.class);
		boolean setIntentData = false;
				
		Playlist tempPlaylist = new PlaylistBuilder(this)
		.setPath("Audio66841/playlist_483263_499528_66841")
		.setSource(PlaylistSource.AUTOMATIC)
		.setPlaylistMode(getPlaylistMode())
		.setRepeatMode(getRepeatMode())
		.setOwner(this.getClass().getName())
		.build();
		if (tempPlaylist != null) {
			Audio66841_PlaylistManager.setCurrentPlaylist(tempPlaylist);					
		    setIntentData = true;				
		}
		
		if (setIntentData) {
			loaderIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", R.array.Audio66841_track_files);	
			loaderIntent.putExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio66841_track_titles);			
			loaderIntent.putExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio66841_track_descriptions);
			loaderIntent.putExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio66841_track_types);
			loaderIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66841_playlist.json");
			loaderIntent.putExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
	
			startService(loaderIntent);		
			showRefreshProgress();
		} else {
			// If the builder gives no playlist, a toast is shown and the list is rebound to the
			// existing playlist.
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();	
			bindPlaylistAdapter(getListView());
		}
	}

	/**
	 * The stored name defaults to OFF. valueOf throws IllegalArgumentException on an unknown
	 * stored name, and the fallback chain is used only when getSharedPreferences returns null.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}
	
	/**
	 * Same scheme as getRepeatMode, with SEQUENTIAL as the default.
	 */
	final PlaylistMode getPlaylistMode() {
		PlaylistMode playlistMode = null;
		SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			playlistMode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (playlistMode == null) {
			if (playlist != null) {
				playlistMode = playlist.getPlaylistMode();
			} else if (audioService != null) {
				playlistMode = audioService.getPlaylistMode();
			} else {
				playlistMode = PlaylistMode.SEQUENTIAL;
			}
		}
		return playlistMode;
	}

	/**
	 * Stores the first visible row and its top offset for bindPlaylistAdapter, plus the playlist's
	 * state and current index. Example: row 5 scrolled up by 12 px stores listIndex 5 and listTop
	 * -12.
	 */
	private void savePlaybackPosition() {
		// Save position
	    int pos = getListView().getFirstVisiblePosition();		    
		View view = getListView().getChildAt(0);
		int top = (view == null) ? 0 : view.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", pos);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}				
		}       						 		
	}
	
	/**
	 * True only when the service exists, a local playlist exists, and it matches the service's
	 * playlist.
	 */
	final boolean isPlayingPlaylist() {
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
	}
	
	/** Whether the given URI has a cached file on disk. */
	boolean isCached(String uri) {
		// Without a bound cache service, or with an empty URI, this returns false without touching
		// the disk.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getCachePath(uri)).exists();
	}
	
	/**
	 * Hands the new playlist to the service, carrying over the current track
	 * and player state when it matches the service's playlist.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		// A null service or null newPlaylist does nothing. When the service has no playlist,
		// newPlaylist is handed over as is.
		if (audioService != null && newPlaylist != null) {
			Playlist apl = audioService.getPlaylist();
			if (apl != null) {
				Playlist.prepareMatch();
				// The comparison is with the playlist field, which the receiver callers have
				// already set to newPlaylist. When the contents differ, newPlaylist is handed over
				// only if it matches the service's playlist.
				if (!apl.sameContentAs(playlist)) {
					if (!apl.matches(newPlaylist)) {
						return;
					}
					int pos = apl.getCurrentIndex();
					// The service's index is kept only if its item is the service's current item.
					// Otherwise the current item is looked up in newPlaylist, first as an item and
					// then by URI, giving -1 when there is no current item or no hit.
					if (pos == -1 || !AudioItem.sameItem(apl.getItem(pos), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							pos = newPlaylist.indexOf(currentItem);
							if (pos == -1) {
								pos = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							pos = -1;
						}
					}
					// An index of -1 or out of range leaves newPlaylist's own current index.
					if (newPlaylist.isValidIndex(pos)) {
						newPlaylist.setCurrentIndex(pos);
					}
				}
				// The player state is copied whenever the service had a playlist, even when the
				// early content check passed.
				newPlaylist.setPlayerState(audioService.getPlayerState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.syncPlaylist();
		}
	}
	
	/**
	 * Returns true when there is no TelephonyManager or the phone type is anything but
	 * PHONE_TYPE_NONE. It gates the ringtone menu entry and the ringtone check in setAsRingtone.
	 */
	private boolean isNoPhoneService() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Picks the share text in order: the prepared service's now-playing text (unless it is
	 * no_track) plus the URI when shown, else describeNowPlaying of the local current item, else a
	 * listening_to line with the app's display name.
	 */
	private Intent createShareIntent() {		
		String sharing = "";
		if (audioService != null && audioService.isPrepared()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				sharing = getString(R.string.listening_to, title);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.showsUri()) {
				if (sharing.length() > 0) {
					sharing += " ";
				}				
				sharing += audioItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			sharing = describeNowPlaying(playlist.getCurrentItem());
		}
		if (sharing.length() == 0) {
			sharing = getString(R.string.listening_to, ActivityHelper.getDisplayName(this, themeId));
		}
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");		
		share.putExtra(android.content.Intent.EXTRA_TEXT, sharing);
		return share;
	}
	
	/**
	 * If the menu item is not created yet, the spinner is deferred through progressPending.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
        	refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);										
    		progressPending = false;
		} else {
			progressPending = true;
		}		
	}
	
	/**
	 * Also clears the deferred request, so no spinner is shown when the menu is created later.
	 */
	final void hideRefreshProgress() {				
		if (refreshMenuItem != null) {
        	refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}
	
	/**
	 * Started and stopped around pauses by the receivers to show the paused indication.
	 */
	ProgressHelper progressTicker = new ProgressHelper(new ProgressTickerCallback(this));
	
	/**
	 * Posted on the seek bar one second after refreshPlaybackUi sees the service playing.
	 */
	Runnable progressRunnable = new ProgressUpdater(this);
	/**
	 * Cleared in onStop; refreshPlaybackUi and the Stopped state handler look it up again.
	 */
	SeekBar seekBar;
	
	/**
	 * The seek bar is enabled only while the service plays this playlist. When prepared, it takes
	 * the duration as max and the position as progress, and shows both times, with -1 shown as
	 * 0:00. A fresh listener is installed on every call.
	 */
	final void refreshPlaybackUi() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
		    if (audioService != null && isPlayingPlaylist()) {    
		    	seekBar.setEnabled(true);
		    	
				if (audioService.isPrepared()) {
					int duration = audioService.getDuration();
					seekBar.setMax(duration);

					// Set up seekbar.				
					if (titleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}					
			    	int seekPos = audioService.getPosition();
					if (seekPos != -1) {
						seekBar.setProgress(seekPos);
						setCurrentTime(TimeFormatter.format(seekPos));		
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");		
					}
									
					int totalTime = audioService.getDuration();
					if (totalTime != -1) {
						setTotalTime(TimeFormatter.format(totalTime));
					} else {
						setTotalTime("0:00");
					}
					// Schedules one progress update; later ones depend on ProgressUpdater.
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressRunnable, 1000L);
					}
		        } else {
			    	seekBar.setProgress(0);
		        }
				seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));								    	   
		        
		        updatePlayPauseButtons(audioService.isPlaying());
		    } else {
		    	seekBar.setEnabled(false);
		    }
		}		
	}
	
	/**
	 * Context menu group ids, consecutive from Menu.FIRST. MENU_START_ITEM shares MENU_RINGTONE's
	 * value, and MENU_TRACK_INFO_OPTION is five above it.
	 */
	private static final int MENU_RINGTONE = Menu.FIRST;
    private static final int MENU_SET_NOTIFICATION_SOUND = MENU_RINGTONE + 1;
    private static final int MENU_SET_ALARM = MENU_RINGTONE + 2;
    private static final int MENU_SHARE = MENU_RINGTONE + 3;    
	/**
	 * Dialog ids used with showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int ABOUT_DIALOG = 0;
	private static final int TRACK_INFO_DIALOG = 2;
	private static final int GETTING_TRACK_INFO_DIALOG = 3; 
	private static final int MENU_START_ITEM = Menu.FIRST;
	private static final int MENU_TRACK_INFO_OPTION = MENU_START_ITEM + 5;
	
	/**
	 * audioConnection is the connection passed to bindService and unbindService; both objects are
	 * built around this activity.
	 */
	private ServiceConnection audioConnection = new AudioServiceConnection(this);
	
	private ServiceConnection cacheConnection = new CacheServiceConnection(this);
			

	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.play) {
				// Play pushes the playlist to the service and plays its current index, or 0 when
				// there is no local playlist.
				if (audioService != null) {
			    	audioService.setPlaylist(playlist);
			    	audioService.syncPlaylist();
					Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());	
					int trackIndex = 0;
					if (playlist != null) {
						trackIndex = playlist.getCurrentIndex();
					}
					i.putExtra("music.classic.arabic.extra.TRACK_INDEX", trackIndex);
					i.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);					
			        startService(i);
			    }
			} else if (id == R.id.pause) {
			    if (audioService != null) {
			        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));			        			        
			    }
			} else if (id == R.id.stop) {
			    if (audioService != null) {
			        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			    }
			} else if (id == R.id.prev) {
				// When the service is not on this playlist, prev and next only move the local
				// selection and redraw the list.
				if (isPlayingPlaylist()) {
			        startService(new Intent(audioService.getPrevAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.moveToPrevious();
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();						
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();				
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
			        startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else if (playlist != null) {
					playlist.moveToNext(AdvanceReason.MANUAL);
					BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();						
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();				
				}
			} else if (id == R.id.indicator_shuffle_box) {
				// Any mode other than SEQUENTIAL toggles back to SEQUENTIAL.
				PlaylistMode newPlaylistMode = getPlaylistMode();
				if (newPlaylistMode == PlaylistMode.SEQUENTIAL) {
					setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}				
			} else if (id == R.id.indicator_repeat_box) {
				// Each tap cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF:
					// Repeat current track
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
					
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				}
			}
		}
		
	}
	
	
	/**
	 * Item ids are the adapter positions set in onCreateContextMenu, and group ids pick the
	 * action. An id of -1 and unknown groups go to the superclass; every matched group counts as
	 * handled, even when an allow flag suppresses it.
	 */
	@Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();
		if (id != -1) {
	        // Adding listOffset turns the adapter position into a playlist index.
	        int pos = id + listOffset;
	        Playlist p = null;
	        AudioItem audioItem = null;
	        
			switch(item.getGroupId()) {
			case MENU_RINGTONE:
				if (allowRingtone) {
					setAsRingtone(pos, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case MENU_SET_NOTIFICATION_SOUND:
				if (allowNotificationSound) {
					setAsRingtone(pos, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case MENU_SET_ALARM:
				if (allowAlarmSound) {
					setAsRingtone(pos, RingtoneManager.TYPE_ALARM);
				}
				break;
			case MENU_SHARE:
				if (allowShare) {
					Intent share = null;
					if (playlist != null) {
						audioItem = playlist.getItem(pos);
						if (audioItem != null) {
							String sharing = describeNowPlaying(audioItem);
							if (sharing.length() == 0) {
								sharing = getString(R.string.listening_to, ActivityHelper.getDisplayName(this, themeId));
							}
							share = new Intent(android.content.Intent.ACTION_SEND);
							share.setType("text/plain");		
							share.putExtra(android.content.Intent.EXTRA_TEXT, sharing);						
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (share != null) {
					    startActivity(share);
					}
				}
				break;
			// Groups 14 and 15 both start the track at pos.
			case 14:
		    	playTrack(pos);	    		
				break;
			case 15:
		    	playTrack(pos);
				break;
			case 16:
				// Pause the track if it is the current one
				if (audioService != null) {
					p = playlist;
					// The item must be the current index of this playlist and the service must be
					// on it; otherwise the choice does nothing.
					if (p != null && p.matches(audioService.getPlaylist()) && p.isCurrentIndex(pos)) {
						audioService.syncPlaylist();
				    	audioService.setResume(false);
				    	
				    	Intent i = new Intent(audioService.getPauseAction(), null, Audio66841.this, 
				    				audioService.getClass());
				        startService(i);
					}
				}
				break;
			case 17:
				// Stop the track if it is the current one
				if (audioService != null) {
					p = playlist;
					if (p != null && p.matches(audioService.getPlaylist()) && p.isCurrentIndex(pos)) {
						audioService.syncPlaylist();
				    	audioService.setResume(false);
				    	
				    	Intent i = new Intent(audioService.getStopAction(), null, Audio66841.this, 
				    				audioService.getClass());
				        startService(i);
					}
				}
				break;				
			case 11:
				// Download through the bound cache service, or by intent when it isn't bound
				if (playlist != null) {
					audioItem = playlist.getItem(pos);
					// Only cacheable, non-live items are downloaded. Group 11 asks for autoplay
					// and group 12 does not, either directly on the bound service or through a
					// DOWNLOAD intent.
					if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
					    if (cacheService != null) {
					    	cacheService.download(audioItem.getUri(), false, true);
					    } else {
							Intent i = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null, 
									getApplicationContext(), AudioCacheService.class);
							i.putExtra("music.classic.arabic.extra.FROM_URI", audioItem.getUri());
							i.putExtra("music.classic.arabic.extra.AUTOPLAY", true);
							startService(i);	
					    }
					}
				}
				break;
				
			case 12:
				if (playlist != null) {
					audioItem = playlist.getItem(pos);
					if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
					    if (cacheService != null) {
					    	cacheService.download(audioItem.getUri(), false, false);
					    } else {
							Intent i = new Intent("music.classic.arabic.AudioCache.action.DOWNLOAD", null, 
									getApplicationContext(), AudioCacheService.class);
							i.putExtra("music.classic.arabic.extra.FROM_URI", audioItem.getUri());
							i.putExtra("music.classic.arabic.extra.AUTOPLAY", false);
							startService(i);	
					    }
					}
				}
				break;			
			// Removing from the cache needs the bound service; there is no intent fallback.
			case 13:
				if (playlist != null && cacheService != null) {
					audioItem = playlist.getItem(pos);
					if (audioItem != null) {
				    	cacheService.removeFromCache(audioItem.getUri());
					}
				}
				break;			
			case 18:
				// Clear the cached playback position
				if (audioService != null && playlist != null) {
					boolean refresh;
					// Check whether this item is currently playing or paused
					p = playlist;
					// For the item playing now, the service's start position is also zeroed.
					// Either way the cached position resets to 0 only with a bound cache service,
					// and the list redraws only then.
					if (p.matches(audioService.getPlaylist()) && p.isCurrentIndex(pos)) {
						audioService.syncPlaylist();
				    	audioService.setResume(false);
				    	audioService.setStartPosition(0);
				    	// Update cache
				    	if (cacheService != null) {
							cacheService.setPosition(playlist.getKeyAt(pos), 0);
				    	}
				    	refresh = true;
					} else if (cacheService != null) {
				    	cacheService.setPosition(playlist.getKeyAt(pos), 0);
				    	refresh = true;
					} else {
						refresh = false;
					}
					if (refresh) {					
						BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();						
						}
					}
				}
				break;			
			case 19:
				// Delete the cached file
				if (playlist != null) {
					audioItem = playlist.getItem(pos);
					if (audioItem != null) {
						if (cacheService != null) {
							cacheService.delete(audioItem.getUri());
						} else {
							Intent i = new Intent("music.classic.arabic.AudioCache.action.DELETE", null, 
									getApplicationContext(), AudioCacheService.class);
							i.putExtra("music.classic.arabic.extra.FROM_URI", audioItem.getUri());
							startService(i);
						}
					}
				}
				break;
			// Stores the item and opens the progress dialog, whose onPrepareDialog starts the
			// fetch.
			case MENU_TRACK_INFO_OPTION:
				if (playlist != null) {
					audioItem = playlist.getItem(pos);			
					if (audioItem != null) {
						audioItem.getTrackType().isLiveStream();
						pendingTrackItem = audioItem;
						showDialog(GETTING_TRACK_INFO_DIALOG);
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
	
	/**
	 * Entries exist only for a valid playlist index. Each uses its action constant as group id and
	 * the adapter position as item id, which onContextItemSelected reverses.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int pos = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(pos)) {
			AudioItem item = playlist.getItem(pos);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(MENU_TRACK_INFO_OPTION, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry also requires isNoPhoneService to return true.
			if (allowRingtone && isNoPhoneService()) {
				menu.add(MENU_RINGTONE, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (allowNotificationSound) {
				menu.add(MENU_SET_NOTIFICATION_SOUND, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (allowAlarmSound) {
				menu.add(MENU_SET_ALARM, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (allowShare) {
				menu.add(MENU_SHARE, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}
	
	/**
	 * Binds with the START action unless a binding exists or is in flight, then registers the
	 * three receivers if they are not registered yet.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.onStart(this);
		
		ActivityHelper.styleActionBar(getSupportActionBar(), themeId);
		playerType = PodcastPreferences.getPlayerType(this);							
		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;								
			Intent intent = new Intent("music.classic.arabic.audio.action.START", null, 
					this, AudioService.class);
			intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);	
		}	
		
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("music.classic.arabic.broadcast.STATE_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.POSITION_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.TRACK_CHANGED");
			intentFilter.addAction("music.classic.arabic.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio66841$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}			
		}
		
		if (ringtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("music.classic.arabic.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("music.classic.arabic.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio66841$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentFilter);
			}			
		}
		
		
		if (playlistReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("music.classic.arabic.Audio66841.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("music.classic.arabic.Audio66841.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("music.classic.arabic.Audio66841.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("music.classic.arabic.Audio66841.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("music.classic.arabic.Audio66841.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new Audio66841$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, intentFilter);
			}
						
		}
		// Brings the seek bar and buttons up to date with whatever service state is already known.
		refreshPlaybackUi();
	}
	
	/**
	 * The SAVE intent carries only the file name, so the playlist is placed in the manager's
	 * static slot before the service starts.
	 */
	final void savePlaylist() {
		Intent i = new Intent("music.classic.arabic.Audio66841.PlaylistManager.action.SAVE", null, this,
				Audio66841_PlaylistManager.class);
		i.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66841_playlist.json");
		Audio66841_PlaylistManager.setCurrentPlaylist(playlist);

		startService(i);			
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Saving is skipped while the manager reports a save already running.
		if (playlistExpandable && !Audio66841_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		// Unbinds only after a completed binding. A binding still in flight leaves serviceBinding
		// set, which keeps onStart from binding again.
		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}		
		
		// Clean up in case they were set
		titleView = null;
		seekBar = null;
		// hideRefreshProgress also drops any deferred spinner request.
		hideRefreshProgress();

		ActivityTracker.onStop(this);
	}
	
	/**
	 * Cancels the info fetch and drops references, including the background image drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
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
	protected void onUserLeaveHint() {
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		// onRestoreInstanceState runs after onStart, so the saved scroll state is applied here,
		// once.
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityTracker.onResume(this);	        
	}
	
	/**
	 * onRestoreInstanceState: called when there's a saved
	 * state to restore.  This gets called *after* onStart.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);		
		listState = savedInstanceState.getParcelable("listState");

	}

	/**
	 * For an expandable playlist, reads the manager's last status. EXPANDED re-expands, SAVED
	 * reloads with a one-day max age, and other statuses do nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();		
		if (playlistExpandable) {			
			ActivityTracker.onRestart();
			PlaylistStatus status = Audio66841_PlaylistManager.readStatus(this);
	        if (status == PlaylistStatus.EXPANDED) {
	        	expandPlaylist();	
	        } else if (status == PlaylistStatus.SAVED) {
	        	long maxAge = 86400000; // 1 day in milliseconds			    	
			    startPlaylistLoad(maxAge);	        	
	        }
		}
	}

	@Override
	public void onBackPressed() {
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
		// Writes the scroll position that bindPlaylistAdapter restores on the next bind.
		savePlaybackPosition();												

		retainingInstance = false;
	}
	
	/**
	 * Sets retainingInstance before a configuration change; onPause resets it to false.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	private ImageView backgroundImage;
	
	/**
	 * TRACK_INFO_DIALOG keeps its inflated view in trackInfoView for later filling.
	 * GETTING_TRACK_INFO_DIALOG is an indeterminate progress dialog with a cancel listener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ABOUT_DIALOG:
			dialog = AboutDialogs.createAboutDialog(this);
			break; 
		case TRACK_INFO_DIALOG: // Track info
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.audio_track_info, null);
			trackInfoView = textEntryView;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialog = builder
			    .setTitle(R.string.track_info_dialog_title)
			    .setView(textEntryView)
			    .setPositiveButton(android.R.string.ok, new InfoOkListener(this))
				.setOnCancelListener(new InfoDismissListener(this)).create();
			break;
		case GETTING_TRACK_INFO_DIALOG:
			dialog = new ProgressDialog(this);
			ProgressDialog progress = (ProgressDialog) dialog;
			progress.setMessage(getString(R.string.getting_track_info));
			progress.setIndeterminate(true);
			progress.setOnCancelListener(new ProgressCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unused
		super.onActivityResult(requestCode, resultCode, data);
	}	
	

	/**
	 * The track info view is filled only while showingTrackInfo is set. The progress dialog starts
	 * the fetch that matches the pending item's source.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {		
		super.onPrepareDialog(id, dialog);
		if (id == TRACK_INFO_DIALOG) { // TRACK_INFO_DIALOG
		    if (showingTrackInfo && trackInfoView != null) {
			    TextView nameView;			    		    		    

				nameView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (nameView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						nameView.setText(trackInfoTitle);
					} else {
						nameView.setText(getString(R.string.track_has_no_title));						
					}
				}
				// For each optional field, its heading, divider and text are shown together when
				// the value is non-empty and hidden together otherwise.
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					View heading = trackInfoView.findViewById(R.id.artist_heading);
					View line = trackInfoView.findViewById(R.id.artist_line);
					nameView = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (nameView != null) {
					    nameView.setText(trackInfoArtist);
					    nameView.setVisibility(View.VISIBLE);
					}
				} else {
					View heading = trackInfoView.findViewById(R.id.artist_heading);
					View line = trackInfoView.findViewById(R.id.artist_line);
					nameView = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (nameView != null) {
					    nameView.setVisibility(View.GONE);
					}					
				}
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					View heading = trackInfoView.findViewById(R.id.album_heading);
					View line = trackInfoView.findViewById(R.id.album_line);
					nameView = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (nameView != null) {
					    nameView.setText(trackInfoAlbum);
					    nameView.setVisibility(View.VISIBLE);
					}
				} else {
					View heading = trackInfoView.findViewById(R.id.album_heading);
					View line = trackInfoView.findViewById(R.id.album_line);
					nameView = (TextView) trackInfoView.findViewById(R.id.album_text);
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (nameView != null) {
					    nameView.setVisibility(View.GONE);
					}			
				}		    
				
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					View heading = trackInfoView.findViewById(R.id.year_heading);
					View line = trackInfoView.findViewById(R.id.year_line);
					nameView = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (nameView != null) {
					    nameView.setText(trackInfoYear);
					    nameView.setVisibility(View.VISIBLE);
					}
				} else {
					View heading = trackInfoView.findViewById(R.id.year_heading);
					View line = trackInfoView.findViewById(R.id.year_line);
					nameView = (TextView) trackInfoView.findViewById(R.id.year_text);
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (nameView != null) {
					    nameView.setVisibility(View.GONE);
					}			
				}		
				
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					
					View heading = trackInfoView.findViewById(R.id.shoutcast_heading);
					View line = trackInfoView.findViewById(R.id.shoutcast_line);
					nameView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (nameView != null) {
					    nameView.setText(trackInfoShoutcast);
					    nameView.setVisibility(View.VISIBLE);
					}
				} else {
					View heading = trackInfoView.findViewById(R.id.shoutcast_heading);
					View line = trackInfoView.findViewById(R.id.shoutcast_line);
					nameView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (nameView != null) {
					    nameView.setVisibility(View.GONE);
					}			
				}				
								    
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {	    
					TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.description_text);
					View heading = trackInfoView.findViewById(R.id.description_heading);
					View line = trackInfoView.findViewById(R.id.description_line);
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}					
					if (descriptionView != null) {						
						descriptionView.setText(trackInfoDescription);
						descriptionView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posting defers ScrollRunnable until the scroll view has handled its
							// pending layout.
							scrollView.post(new ScrollRunnable(this, scrollView));
						}
					}
				} else {
					TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.description_text);
					View heading = trackInfoView.findViewById(R.id.description_heading);
					View line = trackInfoView.findViewById(R.id.description_line);
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}					
					if (descriptionView != null) {
						descriptionView.setVisibility(View.GONE);
					}
				}
		    }
		} else if (id == GETTING_TRACK_INFO_DIALOG) { // GETTING_TRACK_INFO_DIALOG
			if (pendingTrackItem != null) {
				AudioItem item = pendingTrackItem;
				// Live streams use RemoteInfoTask on the stream URI.
				if (item.getTrackType().isLiveStream()) {
					pendingTrackItem = item;
					MetadataCallbackAlt mtaC = new MetadataCallbackAlt(this, item);
					RemoteInfoTask remoteTask = new RemoteInfoTask(mtaC);
					trackInfoTask = remoteTask;
					remoteTask.execute(item.getUri());
				} else {
					pendingTrackItem = item;
					LoadCallback lcb = new LoadCallback(this, item);
					// Assets are opened through AssetFileDescriptor and read by MetadataLoadTask;
					// other items go to UrlInfoTask on their URI.
					if (item.isAsset()) {
						// Retrieve info from the asset file
						MetadataLoadTask metadataTask = new MetadataLoadTask(lcb);
						trackInfoTask = metadataTask;
												
						try {
							String trackFile = item.getUri();
							String inFile = playlist != null ? playlist.getFolder() : null;
							// Example: folder "f" and URI "t.mp3" open "f/t.mp3"; a null or empty
							// folder opens "t.mp3".
							if (inFile == null || "".equals(inFile)) {
								inFile = trackFile;
							} else {
								inFile += "/" + trackFile;
							}							
							AssetFileDescriptor fd = getAssets().openFd(inFile);								
							metadataTask.execute(fd);												
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackItem = null;
							if (mainHandler != null) {
								mainHandler.post(new TrackInfoErrorRunnable(this, item));	
							}						
						}
					} else {
						// Retrieve info from the track's URI
						UrlInfoTask urlTask = new UrlInfoTask(lcb);
						trackInfoTask = urlTask;
						urlTask.execute(item.getUri());						
					}
				}
			} else {
				// With no pending item, MissingTrackInfoRunnable is posted instead of starting a
				// fetch.
				if (mainHandler != null) {
					mainHandler.post(new MissingTrackInfoRunnable(this));	
				}
			}
		}
	}

	/**
	 * Writes the keys that onCreate and onRestoreInstanceState read back. The list state goes
	 * under listState.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		listState = getListView().onSaveInstanceState();			
		savedInstanceState.putParcelable("listState", listState);

		if (pendingTrackItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}
		
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog scroll offset is captured only while the dialog is showing; otherwise the
		// stored trackInfoScrollY is not updated.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);		
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady", progressPending);

		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);		
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);			
		savedInstanceState.putString("StatusText", statusText);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();	    
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		// The share action provider gets a history file name and the current share intent; the
		// text is fixed when the menu is created.
		if (showShareAction) {
		    MenuItem item = menu.findItem(R.id.share);
		    if (item != null) {
			    ShareActionProvider p = (ShareActionProvider) item.getActionProvider();
			    if (p != null) {
			    	p.a("share_history.xml");
			    	p.a(createShareIntent());
			    }
		    }
		} else {
			menu.removeItem(R.id.share);
		}
		
		inflater.inflate(R.menu.default_options_menu, menu);
	    
	    // When kept, the refresh item is assigned before any deferred spinner is shown, so
	    // showRefreshProgress can attach to it.
	    if (needRefreshAction) {
	    	refreshMenuItem = menu.findItem(R.id.refresh);
	    	if (progressPending) {
	    		showRefreshProgress();	    		
	    	}
	    } else {
	    	refreshMenuItem = null;
	    	menu.removeItem(R.id.refresh);
	    }
		
	    return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Checks the submenu entries that match the stored modes; any mode other than SEQUENTIAL
	 * checks shuffle-on.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				PlaylistMode mode = getPlaylistMode();
				int id = R.id.shuffle_mode_on;
				if (mode == PlaylistMode.SEQUENTIAL) {				
					id = R.id.shuffle_mode_off;
				}
				item = submenu.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}
			}			
		}
		
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				RepeatMode mode = getRepeatMode();
				int id = R.id.repeat_mode_off;
				switch(mode) {
				case OFF:				
					id = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:				
					id = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:			
					id = R.id.repeat_mode_all;
					break;
				}
				item = submenu.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}
			}			
		}
				
	    return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
	    switch (item.getItemId()) {
	    // The shuffle cases leave handled false, so ActivityHelper.handleOptionsItem and the
	    // superclass still see the item.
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
	    case R.id.stop:	        
	        if (audioService != null) {
	            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
	        }
	    	handled = true;
	        break;	        
	    case R.id.goto_current_track:
	        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
	    	handled = true;
	    	break;
	    // Saves the scroll position before re-expanding, so rebinding the list returns to the same
	    // row.
	    case R.id.refresh:	    	
	    	savePlaybackPosition();
		    expandPlaylist();
		    handled = true;
	        break;
	        
	    case R.id.share:
	    	startActivity(createShareIntent());
	    	handled = true;
	    	break;
	    }
	    // Items not handled here are offered to ActivityHelper, then to the superclass.
	    return handled || ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
	
	/**
	 * Adds listOffset to the position; a negative result is ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {		
		int trackIndex = position + listOffset;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}	
}
