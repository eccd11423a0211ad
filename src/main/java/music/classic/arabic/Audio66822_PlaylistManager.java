package music.classic.arabic;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that loads, expands and saves one shared playlist, processing queued LOAD, EXPAND
 * and SAVE intents one at a time on a worker thread, while CANCEL is handled at once in
 * onStartCommand on the main thread.
 */
public class Audio66822_PlaylistManager extends IntentService {
	
	/**
	 * Every change goes through setStatus so that the stored preference, which readStatus and the
	 * is... helpers see from other components, matches this field.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN; // status of
																		// the
																		// PlaylistManager
	private volatile PlaylistStore store; // playlist store responsible for
													// loading and saving the
													// playlist
	private volatile PlaylistBuilder expander; // playlist builder responsible
													// for expanding the
													// template into a full
													// playlist
	private volatile boolean cancelled; // cancelled flag
	/**
	 * Static, so the playlist outlives the service instance and is shared between LOAD, EXPAND and
	 * SAVE and with callers of getCurrentPlaylist.
	 */
	private static Playlist currentPlaylist; // the current playlist

	/**
	 * Class to manage all the playlist loading, expansion and saving
	 */
	public Audio66822_PlaylistManager() {
		super("Audio66822_PlaylistManager");
	}

	/**
	 * Method to get the current playlist
	 * 
	 * @return Returns the current playlist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Method to load the default playlist from the playlist file
	 * 
	 * @param filename
	 *            The name of the playlist file
	 * @param maxAgeMillisecs
	 *            The maximum age of the playlist; values <= 0L disable the
	 *            age check.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {

		Playlist playlist = null;
		
		// A new store replaces the previous one, so a CANCEL arriving afterwards marks this load
		// and not an earlier task.
		store = new PlaylistStore();
		long fileAge;
		if (store != null) { 
			try {
				// check the expiration date and valid file
				long currentTimeMillisecs = System.currentTimeMillis();
				store.open(this, filename);
				// A cancelled open leaves the status at LOADING, a failed one sets ERROR_LOADING,
				// and both return null;
				// onHandleIntent then reports the cancellation or PLAYLIST_NOT_LOADED.
				if(store.isCancelled() || store.hasFailed() ) {			
					if (store.hasFailed()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				} else {
					// Age is measured from the time taken before open, e.g. now 100000000 and
					// lastModified 10000000 give 90000000, which exceeds the default 86400000 (one
					// day).
					fileAge = currentTimeMillisecs - store.lastModified;
					if (maxAgeMillisecs > 0L &&
						(fileAge < 0L ||	// negative age, e.g. the system clock was set back
						 fileAge > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE); 
					} else {			
						// STALE and FRESH are decided before reading, so a stale file is never
						// read and null is returned.
						playlist = store.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException fnfx) {
				// FileNotFoundException is caught before IOException because it is a subclass;
				// with the order swapped, NOT_FOUND would never be set.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioex) {
				ioex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return playlist;
	}

	/**
	 * Method to read the PlaylistStatus from the shared preferences file. This
	 * method is static and therefore may be used outside of the instances of
	 * the PlaylistManager.
	 * 
	 * @param ctx
	 *            The application context or reference to another context
	 *            allowing to access the shared preferences storage file
	 * @return The PlaylistStatus as stored, or the default value if the status
	 *         has not been saved or the shared preferences file has not been
	 *         accessed
	 */
	static PlaylistStatus readStatus(ContextWrapper ctx) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final String PLAYLIST_PREFS = "music.classic.arabic.Audio66822.PlaylistManager";
		final String PREFS_PLAYLIST_STATUS = "STATUS";
		// get the SharedPreferences
		SharedPreferences prefs = ctx.getSharedPreferences(PLAYLIST_PREFS,
				MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains(PREFS_PLAYLIST_STATUS)) {
				// parse the string into a valid PlaylistStatus
				String s = prefs.getString(PREFS_PLAYLIST_STATUS,
						PlaylistStatus.UNKNOWN.name());
				// valueOf throws IllegalArgumentException if the stored text names no
				// PlaylistStatus constant.
				status = PlaylistStatus.valueOf(s);
			}
		}
		return status;
	}
	
	/**
	 * Sends the current status name, plus the filename and playlist id when they are non-null, so
	 * receivers can tell which step failed.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent result = new Intent();
		result
				.setAction("music.classic.arabic.Audio66822.PlaylistManager.broadcast.ERROR");
		result.addCategory("android.intent.category.DEFAULT");
		result.putExtra(
				"music.classic.arabic.PlaylistManager.extra.STATUS",
				this.status.name());
		if(filename != null) {
			result
					.putExtra(
							"music.classic.arabic.PlaylistManager.extra.FILENAME",
							filename);
		}
		if (playlistId != null) {
			result
					.putExtra(
							"music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID",
							playlistId);
		}
		sendBroadcast(result);		
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Method to save the playlist in the playlist file
	 * 
	 * @param playlist
	 *            The playlist to save
	 * @param filename
	 *            The filename to use
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		
		// Empty or null input ends with ERROR_SAVING and an error broadcast, and nothing is
		// written.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);

		store = new PlaylistStore(playlist);
		if (store == null) {
			return;
		} else {
			// save the playlist
			try {
				store.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
			} catch (IOException ioex) {
				ioex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
				return;
			}
		}

		// broadcast the playlist object details
		Intent result = new Intent();
		result
				.setAction("music.classic.arabic.Audio66822.PlaylistManager.broadcast.PLAYLIST_SAVED");
		result.addCategory("android.intent.category.DEFAULT");
		result.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME",
				filename);
		sendBroadcast(result);
	}
	
	/**
	 * Method to set the PlaylistStatus and stored it into the shared
	 * preferences file
	 * 
	 * @param status
	 *            The PlaylisStatus to set
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		final String PLAYLIST_PREFS = "music.classic.arabic.Audio66822.PlaylistManager";
		final String PREFS_PLAYLIST_STATUS = "STATUS";
		// get the SharedPreferences
		SharedPreferences prefs = getSharedPreferences(PLAYLIST_PREFS,
				MODE_PRIVATE);
		if (prefs != null) {
			// edit the SharedPreferences
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PREFS_PLAYLIST_STATUS, status.name());
				// commit writes synchronously, so a readStatus call from another component sees
				// the new status as soon as this returns.
				editor.commit();
			}
		}
	}

	static boolean isExpanding(ContextWrapper ctx) {
		return readStatus(ctx) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = readStatus(ctx);
		return status == PlaylistStatus.LOADING ||
				status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = readStatus(ctx);
		return status == PlaylistStatus.SAVING ||
				status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// stop loading or expanding the playlist
		// unless it's saving the playlist
		if (status != PlaylistStatus.SAVING &&
				store != null &&
				(store.isPending() ||
				 store.isRunning())) {
			// cancel loading or saving
			store.state = TaskState.CANCELLED;
		}
		if (expander != null &&
				(expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * Handles the LOAD, EXPAND and SAVE actions
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		Playlist playlist = null;
		String filename;
		if (intent != null) {
			final String action = intent.getAction();
			boolean saveAfterExpanding = false;
			if ("music.classic.arabic.Audio66822.PlaylistManager.action.LOAD"
					.equals(action)) {
				setStatus(PlaylistStatus.LOADING);				
				filename = intent
						.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
				long maxAge = intent
						.getLongExtra(
								"music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS",
								86400000L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				playlist = loadPlaylist(filename, maxAge);
				// Checked after loading, so a CANCEL that arrives during the load wins over a
				// playlist that was read successfully.
				if (cancelled ||
						(store != null && store.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				if (playlist != null) {
					// broadcast the playlist object details
					if (playlist != null) {
						Intent result = new Intent();
						result
								.setAction("music.classic.arabic.Audio66822.PlaylistManager.broadcast.PLAYLIST_LOADED");
						result.addCategory("android.intent.category.DEFAULT");
						// The shared playlist is replaced only on a successful, uncancelled load.
						currentPlaylist = playlist;
						result
								.putExtra(
										"music.classic.arabic.PlaylistManager.extra.FILENAME",
										filename);
						sendBroadcast(result);
					}
				} else { // unable to load the playlist
					Intent result = new Intent();
					result
							.setAction("music.classic.arabic.Audio66822.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					result.addCategory("android.intent.category.DEFAULT");
					result
							.putExtra(
									"music.classic.arabic.PlaylistManager.extra.STATUS",
									this.status.name());
					result
							.putExtra(
									"music.classic.arabic.PlaylistManager.extra.FILENAME",
									filename);
					sendBroadcast(result);
				}
			} else if ("music.classic.arabic.Audio66822.PlaylistManager.action.EXPAND"
					.equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);
				
				// EXPAND uses whatever playlist was last loaded or set; if there is none, it
				// reports ERROR_EXPANDING with no id.
				Playlist template = currentPlaylist;
				if (template != null) {
					String templatePlaylistId = template.getId();

					// The four resource ids default to 0 when absent, and getStringArray then
					// throws Resources.NotFoundException.
					int filesArrayResId = intent
							.getIntExtra(
									"music.classic.arabic.PlaylistManager.extra.FILES_RES_ID",
									0);
					int titlesArrayResId = intent
							.getIntExtra(
									"music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID",
									0);
					int descsArrayResId = intent
							.getIntExtra(
									"music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					int typesArrayResId = intent
							.getIntExtra(
									"music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);

					filename = intent
							.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
					// A missing filename passes this test, because "".equals(null) is false;
					// savePlaylist then rejects the null name with ERROR_SAVING.
					saveAfterExpanding = !"".equals(filename) &&
							intent
									.getBooleanExtra(
											"music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
											false);

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, template.getId());
					} else { // expand or import default playlist
						Resources r = getResources();

						if (r != null) {
							expander = new PlaylistBuilder(template.getId(),
									template.getName());
							if (expander != null) {
								try {
								String[] files = r
										.getStringArray(filesArrayResId);
								String[] titles = r
										.getStringArray(titlesArrayResId);
								String[] descriptions = r
										.getStringArray(descsArrayResId);
								String[] types = r
										.getStringArray(typesArrayResId);
								playlist = expander
										.setDescription(template.getDescription())
										.setGenre(template.getGenre())
										.setCoverImage(template.getCoverImage())
										.setCategory(template.getCategory())
										.addTracks(files, titles, descriptions, types)
										.build();
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
									playlist = null;
								}
							}
						}
					}
					// Cancellation is checked before the result, so a playlist built while CANCEL
					// arrived is dropped and not published.
					if (cancelled) {
						// The cancellation was already reported above.
					} else if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, templatePlaylistId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// broadcast the playlist object details
						if (playlist != null) {
							Intent result = new Intent();
							result
									.setAction("music.classic.arabic.Audio66822.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							result.addCategory("android.intent.category.DEFAULT");
							// The expanded playlist replaces the template as the current playlist
							// before any save, so a later SAVE writes the expanded form.
							currentPlaylist = playlist;
							result
									.putExtra(
											"music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID",
											playlist.getId());
							sendBroadcast(result);
						}
						// save the new playlist file
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, templatePlaylistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if ("music.classic.arabic.Audio66822.PlaylistManager.action.SAVE"
					.equals(action)) {

				setStatus(PlaylistStatus.SAVING);
				// save the current playlist
				filename = intent
						.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
				// Saves whatever playlist is current when this intent is reached in the queue, not
				// when it was sent.
				savePlaylist(currentPlaylist, filename);
				
			} else if ("music.classic.arabic.Audio66822.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		if (intent != null) {
			final String action = intent.getAction();
			if ("music.classic.arabic.Audio66822.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// Runs on the main thread, so it can interrupt a LOAD or EXPAND that is blocking
				// the worker thread; the flag stays set for the rest of this instance's life.
				cancelled = true;
				if (store != null) {
					// cancel loading or saving
					// as appropriate
					store.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					// cancel the playlist expansion
					expander.cancel();
				}
				// Queued intents that have not yet run are dropped when the service stops.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
