/*
 * An Android list screen that shows one fixed playlist of tracks, with play, pause, previous,
 * next, shuffle, repeat and seek controls, and drives playback through a bound AudioService. The
 * playlist is built directly from resource arrays, or, when it is expandable, it is loaded or
 * expanded by Audio66929_PlaylistManager. That manager is started with intents, gets and returns
 * the playlist through its static setPlaylist/getPlaylist, and reports back through broadcasts
 * caught by PlaylistManagerReceiver. Shuffle and repeat modes are stored in shared preferences and
 * pushed to both this screen's playlist and the service's playlist. onStart binds the service and
 * registers the receivers, and onStop undoes both and saves an expandable playlist.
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
 * One onClick handles every control button and indicator box, since onCreate registers this
 * activity as the click listener of each of them.
 */
public class Audio66929 extends SherlockListActivity implements View.OnClickListener
{
	
	/**
	 * Static, so a single helper is shared by every instance; onCreate asks it whether the action
	 * bar home button should act as up.
	 */
	private static HomeUpHelper homeUpHelper = new HomeUpHelper();

	/**
	 * Reassigned from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	/**
	 * The playlist shown in the list. It is null until it is built in onCreate or delivered by a
	 * PLAYLIST_LOADED or PLAYLIST_EXPANDED broadcast, so every user checks for null first.
	 */
	Playlist playlist;
	/**
	 * Added to adapter positions to turn them into playlist indices in onListItemClick,
	 * onCreateContextMenu and onContextItemSelected.
	 */
	private int listOffset;
	PlaylistLoader playlistLoader;
	/**
	 * List scroll state taken from the saved bundle in onRestoreInstanceState, applied once in
	 * onResume and then cleared so it is not reapplied on later resumes.
	 */
	private Parcelable listState;
	/**
	 * Records a request to show the refresh spinner made while the refresh menu item did not yet
	 * exist; onCreateOptionsMenu honours it, and it survives recreation through the saved bundle.
	 */
	private boolean refreshProgressPending;
	/**
	 * Whether the options menu keeps its refresh item; it is set only when the playlist is
	 * expandable.
	 */
	private boolean needRefreshAction;
	/**
	 * Set in onRetainNonConfigurationInstance and cleared in onPause.
	 */
	private boolean retainingInstance;
	private boolean playlistExpandable;
	/**
	 * Both flags are cleared together in onStop after unbinding. serviceBindRequested stops
	 * onStart from issuing a second bind while one is already pending.
	 */
	boolean serviceBound = false;
	private boolean serviceBindRequested = false;
	/**
	 * These flags gate both the context menu entries added in onCreateContextMenu and the matching
	 * actions in onContextItemSelected.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareMenuEnabled = true;
	/**
	 * When true, bindListAdapter starts track 0 if the service is idle or busy with another
	 * playlist, then clears the flag; onCreate always resets it to false.
	 */
	boolean finishing = false;
	boolean restoreSelection;

	private final Handler handler = new Handler();
	boolean serviceReady;
	/**
	 * Receivers are created and registered in onStart and unregistered and nulled in onStop, so
	 * each one is registered at most once per start.
	 */
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	
	/**
	 * Track-info dialog state. It is written into the saved bundle and read back in onCreate, so
	 * the dialog content and its scroll offset survive rotation.
	 */
	boolean showingTrackInfo;
	AudioItem trackInfoItem;
	TrackInfoTask loadTask;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	private View trackInfoView;
	/**
	 * -1 marks the theme as not yet resolved; onCreate resolves it once through ActivityHelper.
	 */
	int themeId = -1;

	/**
	 * progressTicker blinks the elapsed-time view while playback is paused. progressUpdater is
	 * posted to the seek bar to advance it while playing.
	 */
	ProgressHelper progressTicker = new ProgressHelper(new BlinkRunnable3(this));
	Runnable progressUpdater = new ProgressUpdater3(this);
	SeekBar seekBar;
	String statusText;
	AudioService audioService;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	/**
	 * Created once and reused by showToast, so a new message replaces the text of the previous
	 * toast instead of queuing another one.
	 */
	private Toast toast = null;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private MenuItem refreshItem;
	/**
	 * Display rotation captured at the end of onCreate; -1 until then.
	 */
	private int rotation = -1;
	/**
	 * audioServiceConnection is bound in onStart and playTrack and unbound in onStop.
	 */
	private ServiceConnection audioServiceConnection = new AudioServiceConnection3(this);
	private ServiceConnection cacheServiceConnection = new CacheServiceConnection8(this);
	AudioCacheService audioCacheService;
	private CacheSyncTask4 cacheSyncTask;
	/**
	 * Asks the playlist manager to expand the playlist and then save it. The Playlist handed over
	 * through the static setter carries only id, source, modes and owner; the track data goes by
	 * resource array ids in the extras. The finished playlist comes back through a
	 * PLAYLIST_EXPANDED broadcast, which also hides the spinner started here.
	 */
	final void expandPlaylist()
    {
    	Intent intent = new Intent("music.classic.arabic.Audio66929.PlaylistManager.action.EXPAND", // action 
    			null, // uri
    			getApplicationContext(), // context 
    			Audio66929_PlaylistManager.class); // service class
    	Playlist copy = new PlaylistBuilder(this)
    			.setId("Audio66929/playlist_483263_499528_66929")
    			.setSource(PlaylistSource.AUTOMATIC)
    			.setPlaylistMode(getShuffleMode())
    			.setRepeatMode(getRepeatMode())
    			.setOwner(getClass().getName())
    			.build();
    	// If the builder yields nothing, the manager is not started; the user gets a toast and the
    	// list is rebound to whatever playlist is already held.
    	if (copy != null)
    	{
    		Audio66929_PlaylistManager.setPlaylist(copy);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", R.array.Audio66929_track_files);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio66929_track_titles);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio66929_track_descriptions);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio66929_track_types);
            intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66929_playlist.json");
    		intent.putExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
    		startService(intent);
    		showRefreshProgress();
    	}
    	else
    	{
        	Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
        	bindListAdapter(getListView());
    	}
    }
	/**
	 * Puts the indeterminate progress view on the refresh menu item. If the menu has not been
	 * created yet, it only sets the pending flag, and onCreateOptionsMenu calls this again once
	 * the item exists.
	 */
	private void showRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgressPending = false;
		}
		else
		{
			refreshProgressPending = true;
		}
	}

	/**
	 * Starts the manager's LOAD action for the saved playlist file; maxage is a limit in
	 * milliseconds. The manager replies with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the
	 * latter makes the receiver fall back to expandPlaylist.
	 */
	private void loadPlaylist(long maxage)
	{
		// Send a message to the PlaylistManager service to load the playlist

		Intent intent = new Intent("music.classic.arabic.Audio66929.PlaylistManager.action.LOAD",
    			null,
    			this,
    			Audio66929_PlaylistManager.class);
    	intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66929_playlist.json");
    	intent.putExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS", maxage);
    	startService(intent);
	}
	
	// true if the cache service holds a local file for the given uri
	private boolean isCached(String uri)
	{
		// The checks are ordered so that getFilePath runs only when the cache service is bound and
		// the uri is non-empty.
		return audioCacheService != null
				&& uri != null
				&& uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}
	
	// Hands the loaded playlist to the audio service, keeping its current track if it is the same playlist
	private void attachPlaylist(Playlist playlist)
	{
		// Nothing happens until the service is bound and a playlist exists, so a playlist that
		// arrives before binding reaches the service later through other paths.
		if (audioService != null && playlist != null)
		{
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null)
			{
				Playlist.prepareCompare();
				// When the service already holds a playlist equal to the activity's current one,
				// the index is left as the new playlist has it. Otherwise the new playlist is
				// handed over only if it matches the service's playlist; when it does not match,
				// the method returns before setPlaylist and the service keeps what it is playing.
				if (!servicePlaylist.isEqualTo(this.playlist))
				{
					if (!servicePlaylist.matches(playlist))
					{
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// The service's stored index is used only if the item at it is the item the
					// service is actually playing. Otherwise the playing item is looked up in the
					// new playlist, first as an item and then by its uri, so a track at index 3
					// that moved to index 5 is still found.
					if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), audioService.getCurrentItem()))
					{
						AudioItem item = audioService.getCurrentItem();
						if (item != null)
						{
							index = playlist.indexOf(item);
							if (index == -1)
							{
								index = playlist.indexOfUri(item.getUri());
							}
						}
						else
						{
							index = -1;
						}
					}
					// An index of -1 or one past the end leaves the new playlist's own current
					// index unchanged.
					if (playlist.isValidIndex(index))
					{
						playlist.setCurrentIndex(index);
					}
				}
				// The player state is copied whenever the service had a playlist, whether or not
				// the index was carried over.
				playlist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(playlist);
			audioService.update();
		}
	}
	
	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data)
	{
		// Only delegates; no request codes are handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed()
	{
		// The tracker is told before super.onBackPressed, which may finish the activity.
		ActivityTracker.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int id = view.getId();
			if (id == R.id.play)
			{
		        if (audioService != null)
		        {
		        	// The service is given this playlist before the play intent, so it plays this
		        	// list and not another screen's. The index sent is the playlist's current
		        	// index, or 0 when no playlist exists.
		        	audioService.setPlaylist(this.playlist);
		        	audioService.update();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra(
							"music.classic.arabic.extra.TRACK_INDEX",
							(playlist != null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
					startService(intent);
		        }
			}
			else if (id == R.id.pause)
			{
		        if (audioService != null)
		        {
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
		        }
			}
			else if (id == R.id.stop)
			{
		        if (audioService != null)
		        {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
		        }
			}
			else if (id == R.id.prev)
			{
		        // When the service is playing this playlist, the step is sent to the service.
		        // Otherwise only the local current index moves and the list is redrawn so the
		        // highlighted row changes, without starting playback.
		        if (isPlayingThisPlaylist())
		        {
					Intent intent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
					startService(intent);
		        }
		        else if(playlist != null)
		        {
		        	playlist.previous();
		            BaseAdapter adapter = (BaseAdapter) getListAdapter();
		            if (adapter != null) adapter.notifyDataSetChanged();
		        }
		        else
		        {
		        	Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		        }
			}
			else if (id == R.id.next)
			{
		        if (isPlayingThisPlaylist())
		        {
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
		        }
		        else if(playlist != null)
		        {
		            // Same split as previous: the service is asked to skip only when it plays this
		            // playlist; otherwise the local index advances with reason MANUAL.
		            playlist.advance(AdvanceReason.MANUAL);
		            BaseAdapter adapter = (BaseAdapter) getListAdapter();
		            if (adapter != null) adapter.notifyDataSetChanged();
		        }
		        else
		        {
		        	Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		        }
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// A toggle: SEQUENTIAL becomes SHUFFLE, and any other mode becomes SEQUENTIAL.
				if (getShuffleMode() == PlaylistMode.SEQUENTIAL)
				{
					setShuffleMode(
							PlaylistMode.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setShuffleMode(
							PlaylistMode.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF, with a
				// toast for each step.
				RepeatMode mode = getRepeatMode();
				switch (mode)
				{
					case OFF:
					{
						setRepeatMode(
								RepeatMode.ONE_TRACK,
								getString(R.string.repeating_current_song));
						break;
					}
					case ONE_TRACK:
					{
						setRepeatMode(
								RepeatMode.ALL_TRACKS,
								getString(R.string.repeating_all_songs));
						break;
					}
					case ALL_TRACKS:
					{
						setRepeatMode(
								RepeatMode.OFF,
								getString(R.string.repeat_is_off));
						break;
					}
				}
			}
		}
	}

	/**
	 * Hands a track to SetRingtoneService to become a ringtone, notification or alarm sound. It
	 * first requires external storage to be mounted, then a playlist and a valid index. It refuses
	 * live streams, and it refuses the ringtone type on devices without telephony. Each refusal
	 * shows a toast; success and failure come back as broadcasts to SetRingtoneReceiver.
	 */
	private void setRingtone(int position, int type)
	{
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
    	{
    		AudioItem item = null;
    		if (playlist != null)
    		{
        		// An out-of-range position leaves item null, which falls to the
        		// could-not-get-selected-item toast.
        		if (playlist.isValidIndex(position)) item = playlist.getItem(position);
    			if (item != null)
    			{
    				if (item.getStreamType().isLive())
    				{
    					Toast.makeText(
    							this,
    							this.getString(
    									R.string.unable_to_set_live_stream,
    									getRingtoneTypeName(type)),
    									Toast.LENGTH_LONG).show();
    				}
    				else if (!hasPhone() && type == RingtoneManager.TYPE_RINGTONE)
    				{
    					Toast.makeText(
    							this,
    							R.string.unable_to_set_ringtone_on_wifi,
    							Toast.LENGTH_LONG).show();
    				}
    				else
    				{
    	    			Intent intent = new Intent(this, SetRingtoneService.class);
    	    			intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_ITEM", item);
    	    			intent.putExtra("music.classic.arabic.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
    	    			intent.putExtra("music.classic.arabic.SetRingtoneService.RINGTONE_TYPE", type);
    	    			startService(intent);
    				}
    			}
    			else
    			{
    				Toast.makeText(
    						this,
    						R.string.error_could_not_get_selected_item,
    						Toast.LENGTH_LONG).show();
    			}
    		}
    		else
    		{
        		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
    		}
    	}
    	else
    	{
    		Toast.makeText(
    				this,
    				this.getString(
    						R.string.unable_to_set_no_external_storage,
    						getRingtoneTypeName(type)),
    						Toast.LENGTH_LONG).show();
    	}
	}

	/**
	 * The adapter is created only on the first call; later calls swap the playlist into the
	 * existing adapter so the ListView keeps its adapter. The scroll position written by
	 * saveListPosition is then restored from the activity's private preferences, defaulting to the
	 * top row at offset 0.
	 */
	private void bindListAdapter(ListView list)
	{
		if (list != null)
		{
			if (this.getListAdapter() == null)
			{
		        this.setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio66929));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}
	        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
	        if (preferences != null)
	        {
	        	int listIndex = preferences.getInt("listIndex", 0);
	    		int listTop = preferences.getInt("listTop", 0);
	    		getListView().setSelectionFromTop(listIndex, listTop); // scroll to last position
	        }

        	if (this.restoreSelection && this.playlist != null && this.audioService != null)
			{
				boolean playingThisPlaylist = playlist.matches(audioService.getPlaylist());
				// The autoplay runs at most once per restoreSelection request, because the flag is
				// cleared right after.
				if (audioService.isIdle() || (audioService.isActive() && !playingThisPlaylist))
				{
		        	playTrack(0);
				}
				this.restoreSelection = false;
			}
		}
	}
	
	/**
	 * Maps a RingtoneManager type to its display name for toasts; any other value throws
	 * IllegalArgumentException, so callers pass only the three types handled here.
	 */
	private String getRingtoneTypeName(int type)
	{
		switch (type)
		{
			case RingtoneManager.TYPE_RINGTONE:
			{
				return getString(R.string.ringtone);
			}
			case RingtoneManager.TYPE_NOTIFICATION:
			{
				return getString(R.string.notification_sound);
			}
			case RingtoneManager.TYPE_ALARM:
			{
				return getString(R.string.alarm_sound);
			}
		}
		throw new IllegalArgumentException("Invalid type: " + type);
	}
	
	private void showToast(String text)
	{
		// Null or empty text shows nothing. The toast is created lazily with empty text and then
		// retargeted with setText on each call.
		if (text != null && text.length() > 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null)
			{
				toast.setText(text);
				toast.show();
			}
		}
	}
	
	private void updateShuffleIndicator(PlaylistMode mode)
	{
        ImageView shuffle = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffle != null)
        {
			// Any mode other than SHUFFLE shows the shuffle-off image.
			switch(mode)
			{
				case SEQUENTIAL:
				{
		            shuffle.setImageDrawable(
		            		getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				}
				case SHUFFLE:
				{
		            shuffle.setImageDrawable(
		            		getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				}
				default:
				{
		            shuffle.setImageDrawable(
		            		getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				}
			}
        }
	}

	/**
	 * Applies a shuffle mode to the activity's playlist, to the service's playlist when one
	 * exists, to the indicator and to preferences. The local playlist is reshuffled on every
	 * switch to SHUFFLE. The service playlist is reshuffled only when there is no local playlist
	 * or its order differs from the local one.
	 */
	private void setShuffleMode(PlaylistMode mode, String toastMessage)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
			if (mode == PlaylistMode.SHUFFLE)
			{
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null; 
		if (servicePlaylist != null)
    	{
    		servicePlaylist.setPlaylistMode(mode);
    		if (mode == PlaylistMode.SHUFFLE && (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true))
    		{
    			servicePlaylist.shuffle();
    		}
    	}
		updateShuffleIndicator(mode);
        SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
        {
        	SharedPreferences.Editor editor = prefs.edit();
        	if (editor != null)
        	{
        		// Stored by enum name under the key getShuffleMode reads; commit writes
        		// synchronously, so the value is in place before the next read.
        		editor.putString("PLAYLIST_MODE", mode.name());
        		editor.commit();
        	}
        }
        // Menu paths pass null, so only the indicator-box toggle shows a toast.
        if (toastMessage != null && toastMessage.length() > 0)
        {
        	showToast(toastMessage);
        }
	}
	
	private void updateRepeatIndicator(RepeatMode mode)
	{
		ImageView repeat = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeat != null)
		{
			// Any mode not listed falls back to the repeat-off image.
			switch (mode)
			{
				case OFF:
				{
					repeat.setImageDrawable(
							getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				}
				case ONE_TRACK:
				{
					repeat.setImageDrawable(
							getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				}
				case ALL_TRACKS:
				{
					repeat.setImageDrawable(
							getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				}
				default:
				{
					repeat.setImageDrawable(
							getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				}
			}
		}
	}

	/**
	 * Pushes the repeat mode to the service, to the playlist, to the indicator and to preferences
	 * under REPEAT_MODE, which getRepeatMode reads back. Either object may be null, and each is
	 * updated independently.
	 */
	private void setRepeatMode(RepeatMode mode, String toastMessage)
	{
		if (audioService != null) audioService.setRepeatMode(mode);
		if (playlist != null) playlist.setRepeatMode(mode);
		updateRepeatIndicator(mode);
        SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null)
        {
        	SharedPreferences.Editor editor = prefs.edit();
        	if (editor != null)
        	{
        		editor.putString("REPEAT_MODE", mode.name());
        		editor.commit();
        	}
        }
        if (toastMessage != null && toastMessage.length() > 0)
        {
        	showToast(toastMessage);
        }
	}

	private void updatePlayPauseButtons(boolean isPlaying)
	{
		// Exactly one of play or pause is visible. Pause shows only when the service is playing
		// and the playlist it holds matches this one, so audio from another playlist leaves the
		// play button visible here.
		boolean pauseVisible = isPlaying && this.isPlayingThisPlaylist();
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			if (pauseVisible)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			if (pauseVisible)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			// Preferences win, with OFF as the default name. valueOf throws
			// IllegalArgumentException for an unknown stored name and never returns null. So the
			// fallback below is reached only when getSharedPreferences returns null.
			repeatMode = RepeatMode.valueOf(
					prefs.getString(
							"REPEAT_MODE",
							RepeatMode.OFF.name()));
		}
		if (repeatMode == null)
		{
			if (playlist != null) repeatMode = playlist.getRepeatMode();
			else if (audioService != null) repeatMode = audioService.getRepeatMode();
			else repeatMode = RepeatMode.OFF;
		}
		return repeatMode;
	}
	
	final PlaylistMode getShuffleMode()
	{
		PlaylistMode playlistMode = null;
		SharedPreferences prefs = getSharedPreferences("music.classic.arabic.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null)
		{
			// Same lookup as getRepeatMode: the stored name is parsed with SEQUENTIAL as default,
			// and the playlist or service is consulted only when no preferences object exists.
			playlistMode = PlaylistMode.valueOf(
					prefs.getString(
							"PLAYLIST_MODE",
							PlaylistMode.SEQUENTIAL.name()));
		}
		if (playlistMode == null)
		{
			if (playlist != null) playlistMode = playlist.getPlaylistMode();
			else if (audioService != null) playlistMode = audioService.getPlaylistMode();
			else playlistMode = PlaylistMode.SEQUENTIAL;
		}
		return playlistMode;
	}
	
	@Override
	public boolean onContextItemSelected(
			android.view.MenuItem item)
	{
		// Menu items are added with the row's adapter position as their item id and an action code
		// as their group id. id -1 and unknown groups leave success false, so super gets the item.
		boolean success = false;
		int id = item.getItemId();
		if (id != -1)
		{
			success = true;
			// Playlist index = adapter position + listOffset; with listOffset 2, row 0 acts on
			// track 2.
			int position = id + listOffset;
			int groupId = item.getGroupId();
			switch (groupId)
			{
				case 1:
				{
		    		if (ringtoneEnabled)
		    		{
		        		setRingtone(position, RingtoneManager.TYPE_RINGTONE);
		    		}
		    		break;
				}
				case 2:
				{
		    		if (notificationEnabled)
		    		{
		    			setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
		    		}
		    		break;
				}
				case 3:
				{
		    		if (alarmEnabled)
		    		{
		    			setRingtone(position, RingtoneManager.TYPE_ALARM);
		    		}
		    		break;
				}
				case 4:
				{
		    		if (shareEnabled)
		    		{
						Intent intent = null;
						if (playlist != null)
						{
							// Shares a text label for the chosen track through any app that
							// accepts ACTION_SEND plain text; the app-name text is the fallback
							// when the label is empty.
							AudioItem audioItem = playlist.getItem(position);
							if (audioItem != null)
							{
								String labelText = buildTrackLabel(audioItem);
								if (labelText.length() == 0)
								{
						    		labelText = getString(
						    				R.string.listening_to,
						    				ActivityHelper.getAppName(this, themeId));
								}
								intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(android.content.Intent.EXTRA_TEXT, labelText);
							}
							else
							{
								Toast.makeText(
										this,
										R.string.error_could_not_get_selected_item,
										Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if (intent != null)
						{
							startActivity(intent);
						}
		    		}
		    		break;
				}
				case 6:
				{
					if (playlist != null)
					{
						AudioItem audioItem = playlist.getItem(position);
						if (audioItem != null)
						{
							// The track is stored and progress dialog 3 is shown;
							// onPrepareDialog(3) then starts the task that fetches the track
							// details.
							audioItem.getStreamType().isLive();
							trackInfoItem = audioItem;
							showDialog(3);
						}
					}
					break;
				}
				case 11: // context menu item: Download & Play
				{
					if (playlist != null)
					{
						AudioItem item = playlist.getItem(position);
						// Only cacheable, non-live items are downloaded. A bound cache service is
						// called directly; otherwise an intent starts it with the uri and autoplay
						// flag.
						if (item != null && item.isCacheable())
						{
							if (!item.getStreamType().isLive())
							{
								if (this.audioCacheService != null)
								{
									audioCacheService.download(item.getUri(), false, true);
								}
								else
								{
									Intent intent = new Intent(
											"music.classic.arabic.AudioCache.action.DOWNLOAD",
											null,
											getApplicationContext(),
											AudioCacheService.class);
									intent.putExtra("music.classic.arabic.extra.FROM_URI", item.getUri());
									intent.putExtra("music.classic.arabic.extra.AUTOPLAY", true);
									startService(intent);
								}
							}
						}
					}
					break;
				}
				case 12: // context menu item: Download Only
				{
					if (playlist != null)
					{
						AudioItem item = playlist.getItem(position);
						if (item != null && item.isCacheable())
						{
							if (!item.getStreamType().isLive())
							{
								if (this.audioCacheService != null)
								{
									// Same as Download & Play, but with the autoplay flag false.
									audioCacheService.download(item.getUri(), false, false);
								}
								else
								{
									Intent intent = new Intent(
											"music.classic.arabic.AudioCache.action.DOWNLOAD",
											null,
											getApplicationContext(),
											AudioCacheService.class);
									intent.putExtra("music.classic.arabic.extra.FROM_URI", item.getUri());
									intent.putExtra("music.classic.arabic.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
					break;
				}
				case 13: // context menu item: Stop Downloading
				{
					// Cancelling needs a bound cache service; without one, nothing is sent.
					if (playlist != null && this.audioCacheService != null)
					{
						AudioItem item = playlist.getItem(position);
						if (item != null)
						{
							audioCacheService.cancelDownload(item.getUri());
						}
					}
					break;
				}
				case 14:
				{
		    		// Groups 14 and 15 both start the selected track.
		    		playTrack(position);
					break;
				}
				case 15:
				{
		    		playTrack(position);
					break;
				}
				case 16:
				{
					if (audioService != null && playlist != null)
					{
						boolean thisPlaylist = playlist.matches(audioService.getPlaylist());
						boolean currentTrack = thisPlaylist && playlist.isCurrentIndex(position);
						// Pause is sent only when the service plays this playlist and the row is
						// its current track; other rows are ignored.
						if (thisPlaylist && currentTrack)
						{
							audioService.update();
							audioService.setPending(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				}
				case 17:
				{
					if (audioService != null && playlist != null)
					{
						boolean thisPlaylist = playlist.matches(audioService.getPlaylist());
						boolean currentTrack = thisPlaylist && playlist.isCurrentIndex(position);
						// Stop follows the same rule as pause: it applies only to the current
						// track of the playlist the service is playing.
						if (thisPlaylist && currentTrack)
						{
							audioService.update();
							audioService.setPending(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
							startService(intent);
						}
					}
					break;
				}
				case 18:
				{
					if (audioService != null && playlist != null)
					{
						boolean thisPlaylist = playlist.matches(audioService.getPlaylist());
						boolean currentTrack = thisPlaylist && playlist.isCurrentIndex(position);
						boolean shouldRefresh = false;
						// For the current track, playback seeks to 0 and the saved cache position
						// is reset. For any other row, only the saved position is reset, and only
						// if the cache service is bound. The list is redrawn when anything
						// changed.
						if (thisPlaylist && currentTrack)
						{
							audioService.update();
							audioService.setPending(false);
							audioService.seekTo(0);
							shouldRefresh = true;
							if (this.audioCacheService != null)
							{
								audioCacheService.savePosition(playlist.getUri(position), 0);
							}
						}
						else if (this.audioCacheService != null) // !thisPlaylist || !currentTrack
						{
							shouldRefresh = true;
							audioCacheService.savePosition(playlist.getUri(position), 0); 
						}
						if (shouldRefresh)
						{
				            BaseAdapter adapter = (BaseAdapter)getListAdapter();
				            if (adapter != null)
				            {
								adapter.notifyDataSetChanged();
				            }
						}
					}
					break;
				}
				case 19: // context menu item: Delete from Cache
				{
					if (playlist != null)
					{
						AudioItem item = playlist.getItem(position);
						if (item != null)
						{
							if (this.audioCacheService != null)
							{
								// Without a bound cache service, the delete is sent as an intent
								// carrying the uri.
								audioCacheService.delete(item.getUri());
							}
							else
							{
								Intent intent = new Intent(
										"music.classic.arabic.AudioCache.action.DELETE",
										null,
										getApplicationContext(),
										AudioCacheService.class);
								intent.putExtra("music.classic.arabic.extra.FROM_URI", item.getUri());
								startService(intent);
							}
						}
					}
					break;
				}
				default:
				{
		    		success = false;
				}
			}
		}
		// Unhandled items fall through to the framework.
		return success || super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the stub and button lookups below.
		this.setContentView(R.layout.audio_list);
		
		// inflate the music controls and set the track title color
		ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
		if (stub != null)
		{
			stub.setLayoutResource(R.layout.music_controls);
			// NO_ID makes the inflated controls keep the ids from their own layout, so
			// findViewById(R.id.play) and the others still resolve.
			stub.setInflatedId(View.NO_ID);
		    View inflated = stub.inflate();
			if (inflated == null)
			{
				stub.setVisibility(View.GONE);
			}
			else
			{
				TextView titleView = (TextView)inflated.findViewById(R.id.track_title);
				if (titleView != null)
				{
					try
					{
						// A color string the parser rejects leaves the title at its default color.
						titleView.setTextColor(ColorParser.parse("#bebebe"));
					}
					catch (IllegalArgumentException e)
					{}
				}
			}
		}

		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
		if (prevButton != null)
		{
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton)findViewById(R.id.next);
		if (nextButton != null)
		{
			nextButton.setOnClickListener(this);
		}
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null)
		{
			shuffleBox.setOnClickListener(this);
		}
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
		{
			repeatBox.setOnClickListener(this);
		}
		
		// themeId may already be set, so it is resolved only once.
		if (themeId == -1)
		{
			themeId = ActivityHelper.getThemeId(this);
		}
		
		ActionBar actionBar = getSupportActionBar();
    	if (actionBar != null)
    	{
			ActivityHelper.setHomeAsUp(
					actionBar,
					false,
					homeUpHelper.shouldUseHomeAsUp(this, "classic"));
    		ActivityHelper.applyTheme(this, actionBar, themeId);
    	}
		
    	// Long-pressing a row opens the menu built in onCreateContextMenu.
    	registerForContextMenu(getListView());
	    backgroundImage = (ImageView)findViewById(R.id.background_image);
	    if (backgroundImage != null)
	    {
			ImageLoader.loadImage(
					backgroundImage,
					getResources(),
					R.drawable.audio66929_background_image);
	    }

	    boolean loadingTrackInfo = false;

		if (savedInstanceState != null)
		{
			// restore activity state from bundle
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			loadingTrackInfo = trackInfoItem != null;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
			{
				setTrackTitle(statusText);
			}
			refreshProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		// Cleared so bindListAdapter does not autoplay on creation.
		this.restoreSelection = false;
		
		// If the manager is idle, this decides between an expandable playlist loaded
		// asynchronously and a fixed one built right here.
		if (!Audio66929_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(
					this,
					R.array.Audio66929_track_types,
					R.array.Audio66929_track_files);
			
			if (playlistExpandable)
			{
				needRefreshAction = true;
				// reload at once while track info is showing or loading, otherwise accept a playlist up to a day old
	    		loadPlaylist((showingTrackInfo || loadingTrackInfo) ? 0 : 86400000L);
			}
			else
			{
				// A non-expandable playlist is built synchronously from the four resource arrays,
				// with the saved shuffle and repeat modes, and shown at once without a manager
				// round trip.
				PlaylistBuilder builder = new PlaylistBuilder(this);
				playlist = builder
						.setId("Audio66929/playlist_483263_499528_66929")
        				.setTracks(
        						this,
        						R.array.Audio66929_track_files,
        						R.array.Audio66929_track_titles,
        						R.array.Audio66929_track_descriptions,
        						R.array.Audio66929_track_types)
						.setSource(PlaylistSource.AUTOMATIC)
						.setPlaylistMode(getShuffleMode())
						.setRepeatMode(getRepeatMode())
						.setOwner(getClass().getName())
						.build();
				bindListAdapter(this.getListView());
			}
		}
		else // loading or expanding
		{
			// The manager is busy, so its broadcast will deliver the playlist. On a fresh start
			// the expandable flag is computed; after recreation the restored flags are kept.
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(
						this,
						R.array.Audio66929_track_types,
						R.array.Audio66929_track_files);
				needRefreshAction = playlistExpandable;
			}
			// Only an expansion shows the spinner; a plain load does not.
			if (Audio66929_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}

		// Makes the hardware volume keys control music volume while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityTracker.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));

		ScreenHelper.init(this);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display != null) rotation = display.getRotation();
	}

	@Override
	public void onCreateContextMenu(
			ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Positions are shifted by listOffset only to read the item. The menu items keep the raw
        // adapter position as id, because onContextItemSelected adds the offset itself.
        int position = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(position))
        {
        	AudioItem audioItem = playlist.getItem(position);
			if (audioItem != null)
			{
	        	menu.setHeaderTitle(audioItem.getTitle());
	        	menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
	        	menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
	    	// The ringtone entry is offered only when the device has telephony.
	    	if (ringtoneEnabled && hasPhone())
	    	{
	    		menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
	    	}
	    	if (notificationEnabled)
	    	{
	    		menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
	    	}
	    	if (alarmEnabled)
	    	{
	    		menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
	    	}
	    	if (shareEnabled)
	    	{
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
	    	}
        }
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Dialog 0 is the about box and dialog 2 shows track details. Dialog 3 is an indeterminate
		// progress dialog shown while details load. Its content and the loading task are supplied
		// in onPrepareDialog, which runs on each show.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		switch (id)
		{
		case 0:
		{
			dialog = AboutDialogs.createAboutDialog(this);
			break;
		}
		case 2:
		{
			LayoutInflater factory = LayoutInflater.from(this);
			// The inflated view is kept in a field so onPrepareDialog can fill its text fields
			// each time the dialog is shown.
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.track_info_dialog_title);
			builder.setView(trackInfoView);
			builder.setPositiveButton(
					android.R.string.ok,
					new DismissFlagClickListener(this));
							//OK Button listener
			builder.setOnCancelListener(
				new DismissFlagCancelListener(this));
			dialog = builder.create();
			break;
		}
		case 3:
		{
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new CancelTaskListener3(this));
			dialog = progressDialog;
			break;
		}
		default:
		{
			dialog = super.onCreateDialog(id);
		}
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        // The share provider gets its history file and a share intent built now, so the offered
        // text reflects playback when the menu was created.
        if (shareMenuEnabled)
        {
        	MenuItem shareItem = menu.findItem(R.id.share);
        	if (shareItem != null)
        	{
        		ShareActionProvider shareProvider =
        				(ShareActionProvider)shareItem.getActionProvider();
        		if (shareProvider != null)
        		{
        			shareProvider.a("share_history.xml");
                	shareProvider.a(createShareIntent());
        		}
        	}

        }
        else
        {
            menu.removeItem(R.id.share);
        }
        menuInflater.inflate(R.menu.default_options_menu, menu);
        // The refresh item exists only for expandable playlists. A spinner requested before the
        // menu existed is applied here, now that refreshItem is set.
        if (needRefreshAction)
        {
        	this.refreshItem = menu.findItem(R.id.refresh);
        	if (refreshProgressPending)
        	{
        		showRefreshProgress();
        	}
        }
        else
        {
        	refreshItem = null;
        	menu.removeItem(R.id.refresh);
        }
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Builds plain-text share content. With a prepared service, the text is the now-playing label,
	 * unless it is empty or the no-track string, plus the item uri when the item allows sharing
	 * it. Otherwise the text comes from the playlist's current item. Empty text falls back to the
	 * app name through the listening_to format.
	 */
	private Intent createShareIntent()
	{
    	String text = "";
    	if (this.audioService != null && this.audioService.isPrepared())
    	{
    		String trackLabel = audioService.getNowPlayingText();
    		if (trackLabel != null
	    			&& trackLabel.length() > 0
					&& !trackLabel.equals(getString(R.string.no_track)))
    		{
    			text = getString(R.string.listening_to, trackLabel);
    		}
    		AudioItem item = audioService.getCurrentItem();
    		if (item != null && item.shouldShareUri())
    		{
    			// A space separates the label from the uri only when a label exists, so a uri
    			// alone has no leading space.
    			if (text.length() > 0) text = text + " ";
    			text += item.getUri();
    		}
    	}
    	else if (this.playlist == null || this.playlist.getCurrentIndex() == -1)
    	{
    		text = "";
    	}
    	else
    	{
    		AudioItem audioItem = playlist.getCurrentItem();
    		text = buildTrackLabel(audioItem);
    	}
		
		if (text.length() == 0)
		{
    		text = getString(
    				R.string.listening_to,
    				ActivityHelper.getAppName(this, themeId));
		}
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		return intent;
	}
	
	/**
	 * Formats "title (artist, album, year)" and leaves out missing parts. For example, title T,
	 * artist A, no album and year Y gives "T (A, Y)". A missing title falls back to the uri alone.
	 * The result is always passed through the listening_to format string.
	 */
	private String buildTrackLabel(AudioItem item)
	{
		StringBuilder text = new StringBuilder("");
		
		if (item != null)
		{
			String title = item.getTitle();
			if (title == null || title.length() <= 0)
			{
				title = item.getUri();
				if (title != null && title.length() > 0) text.append(item.getUri());
			}
			else
			{
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				text.append(title);
				if (hasArtist || hasAlbum || hasYear)
				{
					text.append(" (");
					if (hasArtist)
					{
						text.append(artist);
						// Commas are added only before parts that exist, so album and year without
						// artist give "(album, year)".
						if (hasAlbum) text.append(", ").append(album);
						if (hasYear) text.append(", ").append(year);
					}
					else if (hasAlbum)
					{
						text.append(album);
						if (hasYear) text.append(", ").append(year);
					}
					else if (hasYear)
					{
						text.append(year);
					}
					text.append(")");
				}
				if (item.shouldShareUri())
				{
					if (text.length() > 0) text.append(" ");
					text.append(item.getUri());
				}
			}
		}
		return getString(R.string.listening_to, text.toString());
	}

	@Override
	protected void onDestroy()
	{
		ActivityTracker.onDestroy(this);
		super.onDestroy();
		// the audio service is not stopped here; it is unbound in onStop()
		AudioService audio = audioService;
		// A running track-info task is cancelled so it does not report into a destroyed activity.
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}
		
		this.trackInfoItem = null;
		audioService = null;
		if (backgroundImage != null)
		{
			// Both drawables are cleared so the view no longer holds the loaded background image.
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}
	
	@Override
	protected void onListItemClick(final ListView lv, View v, int pos, long id)
	{
		// Negative indices, possible only with a negative offset, are ignored.
		int songIndex = pos + listOffset;
		if (songIndex >= 0)
		{
		    playTrack(songIndex);
		}
	    super.onListItemClick(lv, v, pos, id);
	}

    private void playTrack(int trackIndex)
    {
    	if (playlist != null)
    	{
    		// The current index is set before the service is touched, so the playlist handed over
    		// already points at the chosen track.
    		playlist.setCurrentIndex(trackIndex);
    	}
		// The adapter item is read at trackIndex. Without a bound service, only the current index
		// changes.
		AudioItem item = (AudioItem) getListAdapter().getItem(trackIndex);
		if (item != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.update();
			audioService.setPending(false);
			
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("music.classic.arabic.extra.TRACK_INDEX", trackIndex);
			startService(intent);
			// Cleared so the next updateSeekBar looks the view up again and refreshes the title
			// with the service's now-playing text.
			trackTitleView = null;
			if (!this.serviceBound)
			{
				// If not yet bound, the play intent is also used to bind; otherwise the seek bar
				// is refreshed at once.
				serviceBindRequested = true;
				bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
			}
			else
			{
				updateSeekBar();
			}
		}
    }

    private void setTotalTimeText(String totalTimeText)
    {
    	if (totalTimeView == null)
    	{
        	totalTimeView = (TextView)findViewById(R.id.time_total);
    	}
    	if (totalTimeView != null)
    	{
    		totalTimeView.setText(totalTimeText);
    	}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		// The shuffle cases leave handled false, so those items are also offered to ActivityHelper
		// and super. The repeat cases count as handled only when a playlist exists.
		switch (item.getItemId())
		{
			case R.id.stop:
			{
		        if (audioService != null)
		        {
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
		        }
				handled = true;
				break;
			}
			case R.id.refresh:
			{
				// The scroll position is saved first, so bindListAdapter can restore it once the
				// expanded playlist arrives.
				saveListPosition();
				expandPlaylist();
				handled = true;
				break;
			}
			case R.id.share:
			{
				Intent intent = createShareIntent();
				startActivity(intent);
				handled = true;
				break;
			}
			case R.id.shuffle_mode_on:
			{
				setShuffleMode(PlaylistMode.SHUFFLE, null);
				break;
			}
			case R.id.shuffle_mode_off:
			{
				setShuffleMode(PlaylistMode.SEQUENTIAL, null);
				break;
			}
			case R.id.repeat_mode_off:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
			}
			case R.id.repeat_mode_single:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			}
			case R.id.repeat_mode_all:
			{
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
			}
			case R.id.goto_current_track:
			{
				if (this.playlist != null)
				{
					AudioService audio = audioService;
				}
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			}
		}
		return handled || ActivityHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		ActivityTracker.onPause(this);
		super.onPause();
		// Saving in onPause keeps the scroll row and current track even if the process is killed
		// afterwards.
		saveListPosition();
		retainingInstance = false;
	}
	
	/**
	 * Looks up the seek bar again on each call, because onStop nulls it. The bar is enabled only
	 * while the service plays this playlist. When the service is prepared, the bar's maximum is
	 * the duration and the time texts come from the position and duration, with -1 shown as 0:00.
	 * The updater starts one second later if playing.
	 */
	final void updateSeekBar()
	{
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (this.seekBar != null)
        {
	        if (this.audioService != null && this.isPlayingThisPlaylist())
	        {
	        	this.seekBar.setEnabled(true);
	        	if (audioService.isPrepared())
	        	{
					// initialize the seekbar
	                seekBar.setMax(audioService.getDuration());
	                // The title is refreshed only when the cached view reference was cleared, as
	                // playTrack and onStop do.
	                if (this.trackTitleView == null)
	                {
	                	setTrackTitle(audioService.getNowPlayingText());
	                }
	                int seekPos = audioService.getPosition();
					if (seekPos != -1)
					{
				        seekBar.setProgress(seekPos);
				        setCurrentTimeText(TimeFormatter.format(seekPos));
					}
					else
					{
				        seekBar.setProgress(0);
				        setCurrentTimeText("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1)
					{
				        setTotalTimeText(TimeFormatter.format(duration));
					}
					else
					{
				        setTotalTimeText("0:00");
					}
					if (audioService.isPlaying())
					{
						// start the periodic progress updates after one second
						seekBar.postDelayed(progressUpdater, 1000);
					}
	        	}
	        	else
	        	{
	        		this.seekBar.setProgress(0);
	        	}
	        	// A fresh listener is attached on each call, replacing the one set by an earlier
	        	// call.
	        	seekBar.setOnSeekBarChangeListener(new SeekListener3(this));
	    		updatePlayPauseButtons(audioService.isPlaying());
	        }
	        else
	        {
	        	this.seekBar.setEnabled(false);
	        }
        }
	}

	private void setCurrentTimeText(String currentTimeText)
	{
		if (currentTimeView == null)
		{
		    currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null)
		{
    		currentTimeView.setText(currentTimeText);
		}
	}
	
	final void setTrackTitle(String trackTitle)
	{
		// Kept in statusText so it can be saved across recreation and compared against the
		// no-track string by the broadcast receiver.
		this.statusText = trackTitle;
		if (trackTitleView == null)
		{
		    trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null)
		{
    		trackTitleView.setText(trackTitle);
		}
	}
	
    /**
     * The playlist is handed to the manager through its static setter just before the SAVE intent;
     * the manager answers with PLAYLIST_SAVED or ERROR.
     */
    final void savePlaylist()
    {
    	// Send a message to the PlaylistManager service to save the playlist
    	
    	Intent intent = new Intent("music.classic.arabic.Audio66929.PlaylistManager.action.SAVE",
    			null,
    			this,
    			Audio66929_PlaylistManager.class);
    	intent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", "Audio66929_playlist.json");
    	// Hand the playlist to be saved to the PlaylistManager.
    	Audio66929_PlaylistManager.setPlaylist(this.playlist);
    	startService(intent);
    }
	
    private void saveListPosition()
    {
		// Stores the first visible row and its top pixel offset; an empty list gives offset 0. The
		// playlist's player state and current index are stored too.
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if (preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null)
			{
				// save the list offset and position
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (this.playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
    }

	final boolean isPlayingThisPlaylist()
    {
		// True only when the service is bound, a playlist exists and it matches the service's
		// playlist; a null service playlist is passed to matches.
		return audioService != null
				&& playlist != null
				&& playlist.matches(audioService.getPlaylist());
    }
    
    private boolean hasPhone()
    {
    	// Defaults to true when no TelephonyManager is available; PHONE_TYPE_NONE marks a device
    	// without a phone.
    	boolean hasPhone = true;
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null)
        {
        	hasPhone = telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        }
        return hasPhone;
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Checks the submenu entries that match the stored modes, so the radio-style items reflect
		// preferences each time the menu opens.
		MenuItem shuffleModeItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleModeItem != null)
		{
			SubMenu shuffleModeMenu = shuffleModeItem.getSubMenu();
			if (shuffleModeMenu != null)
			{
				int shuffleSubItem = this.getShuffleMode() == PlaylistMode.SEQUENTIAL ? 
						R.id.shuffle_mode_off :
						R.id.shuffle_mode_on;
				MenuItem shuffleMenuItem = shuffleModeMenu.findItem(shuffleSubItem);
				if (shuffleMenuItem != null)
				{
					shuffleMenuItem.setChecked(true);
				}
			}
		}
		MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
		if (repeatModeItem != null)
		{
			SubMenu repeatModeMenu = repeatModeItem.getSubMenu();
			if (repeatModeMenu != null)
			{
				RepeatMode mode = getRepeatMode();
				int repeatSubItem;
				switch (mode)
				{
				case OFF:
					repeatSubItem = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					repeatSubItem = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					repeatSubItem = R.id.repeat_mode_all;
					break;
				default:
					repeatSubItem = R.id.repeat_mode_off;
					break;
				}
				MenuItem repeatMenuItem = repeatModeMenu.findItem(repeatSubItem);
				if (repeatMenuItem != null)
				{
					repeatMenuItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onPrepareDialog(
			int id,
			Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		// Dialog 2: each optional field shows its heading, divider line and text only when it has
		// a value, and hides all three otherwise. A missing title shows a placeholder instead.
		if (id == 2)
		{
			if (this.showingTrackInfo && this.trackInfoView != null)
			{
				TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleText != null)
				{
					if (trackInfoTitle != null && trackInfoTitle.length() > 0)
					{
						titleText.setText(trackInfoTitle);
					}
					else
					{
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}
				
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0)
				{
					if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null) artistLine.setVisibility(View.VISIBLE);
					if (artistText != null)
					{
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistHeading != null) artistHeading.setVisibility(View.GONE);
					if (artistLine != null) artistLine.setVisibility(View.GONE);
					if (artistText != null) artistText.setVisibility(View.GONE);
				}
				
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
				{
					if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
					if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
					if (albumText != null)
					{
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumHeading != null) albumHeading.setVisibility(View.GONE);
					if (albumLine != null) albumLine.setVisibility(View.GONE);
					if (albumText != null) albumText.setVisibility(View.GONE);
				}
				
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0)
				{
					if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
					if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
					if (yearText != null)
					{
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearHeading != null) yearHeading.setVisibility(View.GONE);
					if (yearLine != null) yearLine.setVisibility(View.GONE);
					if (yearText != null) yearText.setVisibility(View.GONE);
				}
				
				View genreHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View genreLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView genreText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
				{
					if (genreHeading != null) genreHeading.setVisibility(View.VISIBLE);
					if (genreLine != null) genreLine.setVisibility(View.VISIBLE);
					if (genreText != null)
					{
						genreText.setText(trackInfoShoutcast);
						genreText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (genreHeading != null) genreHeading.setVisibility(View.GONE);
					if (genreLine != null) genreLine.setVisibility(View.GONE);
					if (genreText != null) genreText.setVisibility(View.GONE);
				}
				
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0)
				{
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
					if (descriptionText != null)
					{
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// The scroll is restored from a posted runnable rather than set
							// directly here.
							scrollView.post(new ScrollRunnable2(this, scrollView));
						}
					}
				}
				else
				{
					if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
					if (descriptionLine != null) descriptionLine.setVisibility(View.GONE);
					if (descriptionText != null) descriptionText.setVisibility(View.GONE);
				}
			}
		}
		else if (id == 3)
		{
			// Dialog 3 starts the detail load. Live streams use RemoteInfoTask. Bundled assets use
			// MetadataLoadTask on an asset file descriptor, with the playlist folder prefixed when
			// set, such as "folder/name". Other sources use UrlInfoTask. Each task is kept in
			// loadTask so it can be cancelled.
			final AudioItem item = this.trackInfoItem;
			if (item != null)
			{
				if (item.getStreamType().isLive())
				{
					trackInfoItem = item;
					StreamInfoCallback2 callback = new StreamInfoCallback2(this, item);
					RemoteInfoTask task = new RemoteInfoTask(callback);
					loadTask = task;
					task.execute(item.getUri());
				}
				else
				{
					trackInfoItem = item;
					StreamDetailsCallback callback = new StreamDetailsCallback(this, item);
					if (item.isAsset())
					{
						MetadataLoadTask task = new MetadataLoadTask(callback);
						loadTask = task;
	        			try
	        			{
	        				String fileName = item.getUri();
	        				String folder = this.playlist != null ? this.playlist.getFolder() : null;
	        				if (folder != null && !"".equals(folder))
	        					fileName = folder + "/" + fileName;
	        				task.execute(getAssets().openFd(fileName));
	        			}
	        			catch (IOException e)
	        			{
	        				// If the asset cannot be opened, the task is dropped and a runnable is
	        				// posted to show the stream info for the item.
	        				e.printStackTrace();
	        				loadTask = null;
	        				trackInfoItem = null;
	        				if (this.handler != null)
	        				{
	        					this.handler.post(new ShowStreamInfoRunnable(this, item));
	        				}
	        			}
					}
					else
					{
						UrlInfoTask task = new UrlInfoTask(callback);
						loadTask = task;
						task.execute(item.getUri());
					}
				}
			}
			else if (this.handler != null)
			{
				// Without an item to inspect, an error runnable is posted instead of starting a
				// task.
				this.handler.post(new TrackInfoErrorRunnable3(this));
			}
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only expandable playlists are refreshed on return. An expanded status is expanded again;
		// a saved one is reloaded, accepting a file up to 86400000 ms (24 × 60 × 60 × 1000, one
		// day) old.
		if (this.playlistExpandable)
		{
			ActivityTracker.onRestart();
			PlaylistStatus status = Audio66929_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		// Kept in a field because the list may not have its data yet; onResume applies it.
		listState = state.getParcelable("listState");
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityTracker.onResume(this);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks that the activity is being recreated for a configuration change; onPause clears
		// the mark.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stored in the field as well as the bundle.
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		if (trackInfoItem != null)
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The dialog scroll offset is read only while the dialog is showing; otherwise the last
		// value is not written.
		if (showingTrackInfo && this.trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();

				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		// These keys must match the ones onCreate reads back.
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", this.refreshProgressPending);
		outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityTracker.onStart(this);
		
		ActivityHelper.applyActionBarTheme(getSupportActionBar(), themeId);
		
		// Binding happens only if nothing is bound or pending, so repeated onStart calls do not
		// stack bindings; onStop resets both flags.
		this.playerType = PodcastPreferences.getPlayerType(this);
		if (!serviceBound && !serviceBindRequested)
		{
			serviceBindRequested = true;
			Intent intent = new Intent("music.classic.arabic.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("music.classic.arabic.broadcast.STATE_CHANGED");
			filter.addAction("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("music.classic.arabic.broadcast.POSITION_CHANGED");
			filter.addAction("music.classic.arabic.broadcast.TRACK_CHANGED");
			filter.addAction("music.classic.arabic.broadcast.ERROR");
			// Each filter adds CATEGORY_DEFAULT together with its actions.
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) registerReceiver(audioServiceReceiver, filter);
		}
		if (ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter("music.classic.arabic.SetRingtoneService.RINGTONE_SET");
			filter.addAction("music.classic.arabic.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) registerReceiver(ringtoneReceiver, filter);
		}
		if (playlistManagerReceiver == null)
		{
			IntentFilter filter = new IntentFilter("music.classic.arabic.Audio66929.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("music.classic.arabic.Audio66929.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("music.classic.arabic.Audio66929.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("music.classic.arabic.Audio66929.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("music.classic.arabic.Audio66929.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) registerReceiver(playlistManagerReceiver, filter);
		}
		// Runs last, so the seek bar reflects a service that was already bound before this start.
		updateSeekBar();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// An expandable playlist is saved on stop unless the manager is already saving or
		// expanding it.
		if (this.playlistExpandable)
		{
			if (!Audio66929_PlaylistManager.isSavingOrExpanding(this))
			{
				savePlaylist();
			}
		}
		
		if (this.cacheSyncTask != null)
		{
			this.cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		
		// Unbinding resets both binding flags, so the next onStart binds again.
		if (serviceBound)
		{
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBindRequested = false;
		}
		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if (playlistManagerReceiver != null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// View references are dropped and looked up again after the next start; the refresh
		// spinner is removed.
		trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
		ActivityTracker.onStop(this);
	}

	/**
	 * Removes the spinner if the menu item exists and always clears any pending request, so a
	 * later onCreateOptionsMenu will not show it.
	 */
	final void hideRefreshProgress()
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}
		refreshProgressPending = false;
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		AudioService audio = audioService;
	}
    
    /**
     * Reacts to AudioService broadcasts, but ignores all of them unless the service is playing
     * this playlist.
     */
    public class AudioServiceReceiver extends BroadcastReceiver
    {
        final Audio66929 activity;

        public AudioServiceReceiver(Audio66929 activity)
        {
        	this.activity = activity;
        }

        // AudioService is posting status messages to us
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (!activity.isPlayingThisPlaylist()) return;
			
			if ("music.classic.arabic.broadcast.STATE_CHANGED".equals(action))
			{
				String state = intent.getStringExtra("music.classic.arabic.extra.STATE");
				intent.getIntExtra("music.classic.arabic.extra.PLAYER_TYPE", 0);
				// The STATE extra must hold an exact PlayerState name, since valueOf throws on
				// anything else.
				PlayerState playerState = PlayerState.valueOf(state);
				switch (playerState)
				{
				// Preparing shows the pause button and the new title, stops any blinking and
				// resets the position display to 0:00.
				case Preparing:
				{
					if (audioService != null) setTrackTitle(audioService.getNowPlayingText());

					updatePlayPauseButtons(true);
					
					if (progressTicker != null && this.activity.currentTimeView != null)
					{
						progressTicker.stopBlinking();
						this.activity.currentTimeView.setVisibility(TextView.VISIBLE);
					}
					if (seekBar != null) seekBar.setProgress(0);
					setCurrentTimeText("0:00");
					break;
				}
				case Playing:
				{
					Audio66929 activity = this.activity;
					// Playing reinitialises the seek bar, which also starts the progress updater,
					// and stops the paused-state blinking.
					activity.updateSeekBar();
					
					updatePlayPauseButtons(true);
					
					if (progressTicker != null && this.activity.currentTimeView != null)
					{
						progressTicker.stopBlinking();
						this.activity.currentTimeView.setVisibility(TextView.VISIBLE);
					}
					break;
				}
				case Paused:
				{
					updatePlayPauseButtons(false);
					
					if (progressTicker != null)
					{
						// Paused makes the elapsed time blink until another state stops it.
						progressTicker.startBlinking();
					}
					break;
				}
				case Stopped:
				{
					if (seekBar == null)
					{
						seekBar = (SeekBar)findViewById(R.id.seekbar);
					}
					if (seekBar != null)
					{
				        seekBar.setProgress(0);
					}
					activity.setCurrentTimeText("0:00");
					
					updatePlayPauseButtons(false);
					
					if (progressTicker != null && this.activity.currentTimeView != null)
					{
						progressTicker.stopBlinking();
						this.activity.currentTimeView.setVisibility(TextView.VISIBLE);
					}
					// A stopped player blanks the title, unless it already shows the no-track
					// text.
					if (statusText != null 
							&& !statusText.equals(getString(R.string.no_track)))
					{
						setTrackTitle("");
					}
					break;
				}
				}
		        // Every state change redraws the list so row indicators follow the player.
		        BaseAdapter adapter = (BaseAdapter) getListAdapter();
		        if (adapter != null) adapter.notifyDataSetChanged();
			}
			else if ("music.classic.arabic.broadcast.POSITION_CHANGED".equals(action))
			{
				if (seekBar != null)
				{
					// Position updates move the seek bar and the elapsed time only while the seek
					// bar reference is set, that is, between updateSeekBar and onStop.
					int seekPos = intent.getIntExtra("music.classic.arabic.extra.SEEK_POSITION", 0);
					seekBar.setProgress(seekPos);
					activity.setCurrentTimeText(TimeFormatter.format(seekPos));
				}
				else
				{
					Audio66929 activity = this.activity;
				}
			}
			else if ("music.classic.arabic.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				Audio66929 activity = this.activity;
				String nowPlaying = intent.getStringExtra("music.classic.arabic.extra.NOW_PLAYING_TEXT");
				
				// Empty text becomes the no-track string. While the player is stopped and a real
				// title is shown, the text is blanked, matching the Stopped case above.
				if (nowPlaying == null || nowPlaying.length() == 0)
				{
					nowPlaying = getString(R.string.no_track);
				}
				else if (audioService != null)
				{
					PlayerState state = audioService.getState();
					if (audioService != null && state == PlayerState.Stopped
							&& statusText != null 
							&& !statusText.equals(getString(R.string.no_track)))
					{
						nowPlaying = "";
					}
				}
				setTrackTitle(nowPlaying);
			}
			else if ("music.classic.arabic.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("music.classic.arabic.broadcast.ERROR".equals(action))
			{
				// An error message from the service replaces the track title.
				String message = intent.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE");
				if (message != null)
				{
					setTrackTitle(message);
				}
			}
		}
	}
    
    /**
     * Applies playlist manager results. PLAYLIST_LOADED and PLAYLIST_EXPANDED replace the
     * activity's playlist with the manager's copy. PLAYLIST_NOT_LOADED triggers an expansion, and
     * an expansion error hides the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver
    {
        final Audio66929 activity;

        public PlaylistManagerReceiver(Audio66929 activity)
        {
        	this.activity = activity;
        }

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("music.classic.arabic.Audio66929.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				// Computed before the swap, against the old playlist: true when the service has no
				// playlist or plays a matching one.
				boolean isPlayingThisPlaylist = activity.audioService != null &&
						(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().matches(activity.playlist));

				RepeatMode repeatMode = activity.getRepeatMode();
				PlaylistMode playlistMode = activity.getShuffleMode();
				
				Playlist copy = Audio66929_PlaylistManager.getPlaylist();
				if (copy != null)
				{
					activity.playlist = copy;
					
					// The stored shuffle and repeat modes override whatever modes the loaded copy
					// carries.
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(playlistMode);
					
					// Set the audio service playlist
					activity.attachPlaylist(activity.playlist);
					activity.bindListAdapter(getListView());
					activity.updateShuffleIndicator(activity.getShuffleMode());
					activity.updateRepeatIndicator(activity.getRepeatMode());
			    	// The freshly loaded playlist is saved back through the manager.
			    	activity.savePlaylist();
					
					if (isPlayingThisPlaylist)
					{
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.update();
					}
					
					activity.updateSeekBar();
					// If the service is paused on this playlist, the elapsed time starts blinking
					// to match the paused state.
					if (activity.audioService != null && activity.isPlayingThisPlaylist() && 
						activity.audioService.getState() == PlayerState.Paused)
					{
						if (progressTicker != null)
						{
							progressTicker.startBlinking();
						}
					}
		        }
			}
			else if ("music.classic.arabic.Audio66929.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
			{
	        	// A playlist that cannot be loaded is built by expanding instead.
	        	activity.expandPlaylist();
			}
			else if ("music.classic.arabic.Audio66929.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
			{
				boolean isPlayingThisPlaylist = activity.audioService != null &&
						(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().matches(activity.playlist));

				RepeatMode repeatMode = activity.getRepeatMode();
				PlaylistMode playlistMode = activity.getShuffleMode();
				
				Playlist copy = Audio66929_PlaylistManager.getPlaylist();
				// Same handling as PLAYLIST_LOADED, but without saving, since expandPlaylist
				// already asked the manager to save after expanding.
				if (copy != null)
				{
					activity.playlist = copy;
					
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(playlistMode);
					
					// Set the audio service playlist
					activity.attachPlaylist(activity.playlist);
					
					activity.bindListAdapter(getListView());
					activity.updateShuffleIndicator(activity.getShuffleMode());
					activity.updateRepeatIndicator(activity.getRepeatMode());
					
					if (isPlayingThisPlaylist)
					{
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.update();
					}
					Audio66929 activity = this.activity;
		        }
				// The spinner is hidden even when no copy was delivered.
				activity.hideRefreshProgress();
			}
			else if ("music.classic.arabic.Audio66929.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
			{
			}
			else if ("music.classic.arabic.Audio66929.PlaylistManager.broadcast.ERROR".equals(action))
			{
				String statusString = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.STATUS");
				if (statusString != null)
				{
					// The STATUS extra must hold an exact PlaylistStatus name; only
					// ERROR_EXPANDING changes the UI.
					PlaylistStatus status = PlaylistStatus.valueOf(statusString);
					switch (status)
					{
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
    
    /**
     * Registered in onStart for the RINGTONE_SET and ERROR actions sent by SetRingtoneService.
     */
    public class SetRingtoneReceiver extends BroadcastReceiver
    {
        final Audio66929 activity;

        public SetRingtoneReceiver(Audio66929 activity)
        {
        	this.activity = activity;
        }

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (!"music.classic.arabic.SetRingtoneService.RINGTONE_SET".equals(action))
			{
				"music.classic.arabic.SetRingtoneService.ERROR".equals(action);
			}
		}
    }
    
    public class AudioCacheServiceReceiver extends BroadcastReceiver
    {
        Audio66929 activity;

		@Override
		public void onReceive(Context context, Intent intent)
		{

		}
    }
    
}
