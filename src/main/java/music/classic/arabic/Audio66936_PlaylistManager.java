/*
 * Runs playlist jobs on a background worker: LOAD reads a stored playlist from a file and checks
 * its age, EXPAND builds a full playlist from the current one plus string-array resources, and
 * SAVE writes the current playlist to a file. Every step is recorded through setStatus in a
 * private SharedPreferences entry that the static readStatus helpers read from any context. Each
 * job then sends a broadcast with its result. The loaded or expanded playlist sits in a static
 * field that EXPAND and SAVE read, so both need an earlier LOAD or setCurrentPlaylist. A CANCEL
 * intent is handled in onStartCommand, which sets a flag and cancels the active store or builder.
 */
package music.classic.arabic;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio66936_PlaylistManager extends IntentService {

	/**
	 * Volatile because onHandleIntent runs on the worker thread while onStartCommand and onDestroy
	 * run on the main thread; broadcastError and PLAYLIST_NOT_LOADED send this value as the STATUS
	 * extra.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Holds the store or builder of the running job so a CANCEL on the main thread can reach it;
	 * each job overwrites it, and nothing clears it afterwards.
	 */
	private volatile PlaylistStore store;
	private volatile PlaylistBuilder expander;
	/**
	 * Only a CANCEL in onStartCommand sets this, and nothing resets it, so later LOAD and EXPAND
	 * jobs in this instance report cancellation.
	 */
	private volatile boolean cancelled;

	/**
	 * Static, so the playlist survives the service instance within the process and is shared
	 * through getCurrentPlaylist and setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	public Audio66936_PlaylistManager() {
		super("Audio66936_PlaylistManager");
	}

	/**
	 * Gives back the stored playlist only if the store opened without failure or cancel and the
	 * age test passes; otherwise it returns null, usually with STALE, NOT_FOUND or ERROR_LOADING
	 * left in status.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;

		store = new PlaylistStore();

		if (store != null) {
			try {
				final long now = System.currentTimeMillis();

				store.open(this, filename);

				if ((store.isCancelled() == false) && (store.isFailed() == false)) {
					// Worked example: maxAge 3600000 and a timestamp 1800000 ms before now give
					// playlistAge 1800000, which is FRESH; a timestamp 7200000 ms before now is
					// STALE, and so is any timestamp after now.
					final long playlistAge = now - store.timestamp;

					// With maxAge at zero or below the age is ignored and the file is always read.
					if (maxAge > 0) {
						// max age was specified

						if ((playlistAge < 0) || (playlistAge > maxAge)) {
							// playlist is too old
							setStatus(PlaylistStatus.STALE);
						} else {
							// playlist is fresh, read it and return it
							playlist = store.readPlaylist(this);
							setStatus(PlaylistStatus.FRESH);
						}
					} else {
						// max age was not specified, read the playlist and
						// return it
						playlist = store.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (store.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (final FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	static boolean isExpanding(ContextWrapper context) {
		final PlaylistStatus status = Audio66936_PlaylistManager
				.readStatus(context);

		return (status == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = Audio66936_PlaylistManager
				.readStatus(context);

		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = Audio66936_PlaylistManager
				.readStatus(context);

		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	/**
	 * Returns UNKNOWN when nothing is stored under STATUS; valueOf throws IllegalArgumentException
	 * for text that is not a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;

		// Must use the same preferences name as setStatus, or the status read here stays UNKNOWN.
		SharedPreferences preferences = context
				.getSharedPreferences(
						"music.classic.arabic.Audio66936.PlaylistManager",
						Context.MODE_PRIVATE);

		if ((preferences != null) && preferences.contains("STATUS")) {
			final String value = preferences.getString("STATUS",
					PlaylistStatus.UNKNOWN.name());

			playlistStatus = PlaylistStatus.valueOf(value);
		}

		return playlistStatus;
	}

	/**
	 * The STATUS extra comes from the field at call time, so setStatus has to run first; filename
	 * and playlistId are only added when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction("music.classic.arabic.Audio66936.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra("music.classic.arabic.PlaylistManager.extra.STATUS",
				status.name());

		if (filename != null) {
			intent.putExtra(
					"music.classic.arabic.PlaylistManager.extra.FILENAME",
					filename);
		}

		if (playlistId != null) {
			intent.putExtra(
					"music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID",
					playlistId);
		}

		sendBroadcast(intent);
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * With a null playlist or a null or empty filename nothing is written and the result is
	 * ERROR_SAVING with an error broadcast; after a successful write it is SAVED with a
	 * PLAYLIST_SAVED broadcast carrying the filename.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean byError = false;

		if ((playlist == null) || (filename == null)
				|| "".equals(filename)) {
			byError = true;
		} else {
			setStatus(PlaylistStatus.SAVING);

			// Overwrites the store field, so CANCEL and onDestroy act on this writing store.
			store = new PlaylistStore(playlist);

			if (store != null) {
				try {
					store.write(this, filename);

					setStatus(PlaylistStatus.SAVED);

					Intent intent = new Intent();

					intent.setAction("music.classic.arabic.Audio66936.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);

					intent.putExtra(
							"music.classic.arabic.PlaylistManager.extra.FILENAME",
							filename);

					sendBroadcast(intent);
				} catch (IOException e) {
					e.printStackTrace();

					byError = true;
				}
			} else {
				return;
			}
		}

		if (byError) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Sets the field and the persisted entry; commit is synchronous, so the entry is written
	 * before the job moves on.
	 */
	private void setStatus(PlaylistStatus playlistStatus) {
		status = playlistStatus;

		SharedPreferences preferences = getSharedPreferences(
				"music.classic.arabic.Audio66936.PlaylistManager",
				Context.MODE_PRIVATE);

		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();

			if (editor != null) {
				editor.putString("STATUS", playlistStatus.name());
				editor.commit();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store is not marked cancelled on destroy while status is SAVING; in other states a
		// pending or running store is marked CANCELLED, and a pending or running builder is
		// cancelled.
		if ((status != PlaylistStatus.SAVING) && (store != null)
				&& (store.isPending() || store.isRunning())) {
			store.state = TaskState.CANCELLED;
		}

		if ((expander != null) && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if ("music.classic.arabic.Audio66936.PlaylistManager.action.LOAD"
					.equals(action)) {
				// LOADING is written first, so isLoadingOrExpanding is true for the whole job,
				// even on the early error path.
				setStatus(PlaylistStatus.LOADING);

				final String filename = intent
						.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
				// defaults to one day
				final long maxAge = intent
						.getLongExtra(
								"music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS",
								86400000L);

				if ((filename != null) && !"".equals(filename)) {
					// try to load the playlist
					final Playlist playlist = loadPlaylist(filename, maxAge);

					// The cancel test comes before the result test, so a cancel during loading
					// gives CANCELLED_LOADING even when a playlist was read, and currentPlaylist
					// stays as it was.
					if (cancelled || ((store != null) && store.isCancelled())
							|| ((expander != null) && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent broadcastIntent = new Intent();

							broadcastIntent
									.setAction("music.classic.arabic.Audio66936.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcastIntent
									.addCategory(Intent.CATEGORY_DEFAULT);

							// set the current playlist and broadcast the event
							currentPlaylist = playlist;

							broadcastIntent
									.putExtra(
											"music.classic.arabic.PlaylistManager.extra.FILENAME",
											filename);

							sendBroadcast(broadcastIntent);
						}
					} else {
						// No cancel, but loadPlaylist returned null; the STATUS extra holds the
						// reason it stored, for example STALE, NOT_FOUND or ERROR_LOADING.
						Intent broadcastIntent = new Intent();

						broadcastIntent
								.setAction("music.classic.arabic.Audio66936.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

						broadcastIntent
								.putExtra(
										"music.classic.arabic.PlaylistManager.extra.STATUS",
										status.name());
						broadcastIntent
								.putExtra(
										"music.classic.arabic.PlaylistManager.extra.FILENAME",
										filename);

						sendBroadcast(broadcastIntent);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);

					broadcastError(filename, null);
				}
			} else if ("music.classic.arabic.Audio66936.PlaylistManager.action.EXPAND"
					.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// The template is currentPlaylist, so EXPAND needs a prior LOAD or
				// setCurrentPlaylist; without one it ends as ERROR_EXPANDING with an error
				// broadcast carrying no filename or id.
				final Playlist template = currentPlaylist;
				Playlist playlist = null;

				if (template != null) {
					final String templateId = template.getId();
					// A missing resource id extra yields 0; getStringArray(0) throws
					// Resources.NotFoundException, caught below, so the job ends as
					// ERROR_EXPANDING.
					final int filesResourceId = intent
							.getIntExtra(
									"music.classic.arabic.PlaylistManager.extra.FILES_RES_ID",
									0);
					final int titlesResourceId = intent
							.getIntExtra(
									"music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID",
									0);
					final int descriptionsResourceId = intent
							.getIntExtra(
									"music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
									0);
					final int trackTypesResourceId = intent
							.getIntExtra(
									"music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID",
									0);

					final String filename = intent
							.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");

					// A null filename is not equal to "", so with the save flag set savePlaylist
					// still runs and reports ERROR_SAVING after the EXPANDED broadcast.
					final boolean saveUponSuccess = ((!"".equals(filename)) && intent
							.getBooleanExtra(
									"music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
									false));

					// A cancel seen before building is reported here; the later cancelled check
					// then prevents a second report.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, template.getId());
					} else if (template != null) {
						Resources resources = getResources();

						if (resources != null) {
							// Stored in the field before building, so a CANCEL on the main thread
							// can cancel it mid-build.
							expander = new PlaylistBuilder(
									template.getId(), template.getTitle());

							if (expander != null) {
								try {
								final String[] folder = resources
										.getStringArray(filesResourceId);

								final String[] titles = resources
										.getStringArray(titlesResourceId);

								final String[] descriptions = resources
										.getStringArray(descriptionsResourceId);

								final String[] trackTypes = resources
										.getStringArray(trackTypesResourceId);

								// The constructor takes id and title; description, cover image,
								// category and sort order come from the template and the tracks
								// from the four resource arrays.
								playlist = expander
										.description(template.getDescription())
										.coverImage(
												template.getCoverImage())
										.category(
												template.getCategory())
										.sortOrder(
												template.getSortOrder())
										.tracks(folder,
												titles,
												descriptions,
												trackTypes)
										.build();
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
									playlist = null;
								}
							}
						}
					}

					if (cancelled) {
						// the cancellation was already reported above
					} else if ((expander != null) && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);

						broadcastError(null, templateId);
					} else if (playlist != null) {
						// On success currentPlaylist becomes the expanded playlist, so a later
						// SAVE writes it instead of the template.
						setStatus(PlaylistStatus.EXPANDED);

						// set the playlist
						if (playlist != null) {
							Intent broadcastIntent = new Intent();

							broadcastIntent
									.setAction("music.classic.arabic.Audio66936.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent
									.addCategory(Intent.CATEGORY_DEFAULT);

							// set the current playlist and broadcast the event
							currentPlaylist = playlist;

							broadcastIntent
									.putExtra(
											"music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID",
											playlist.getId());

							sendBroadcast(broadcastIntent);
						}

						// save the playlist if requested
						if (saveUponSuccess) {
							// Runs on the worker thread after the EXPANDED broadcast, so status
							// goes EXPANDED, SAVING, then SAVED or ERROR_SAVING.
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);

						broadcastError(null, templateId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);

					broadcastError(null, null);
				}
			} else if ("music.classic.arabic.Audio66936.PlaylistManager.action.SAVE"
					.equals(action)) {
				// SAVING is stored here and again in savePlaylist; a null currentPlaylist or
				// missing filename ends as ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				final String filename = intent
						.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");

				// save the playlist
				savePlaylist(currentPlaylist, filename);
			} else if ("music.classic.arabic.Audio66936.PlaylistManager.action.CANCEL"
					.equals(action)) {
				// A CANCEL is still queued here by super.onStartCommand, but onStartCommand has
				// already acted on it.
				;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();

			// Handled on the main thread because IntentService runs queued intents one by one on
			// its worker, so a CANCEL queued behind a running job would only run after that job.
			if ("music.classic.arabic.Audio66936.PlaylistManager.action.CANCEL"
					.equals(action)) {
				cancelled = true;

				if (store != null) {
					store.state = TaskState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				// Stopping leads to onDestroy, which cancels a pending or running store or builder
				// once more.
				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
