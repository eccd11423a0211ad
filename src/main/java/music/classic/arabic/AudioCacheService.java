/*
 * Android service, both bound and started, that holds the in-memory audio cache and answers
 * CacheStore queries by delegating to it. Downloads, saves and loads are handed to FileDownloader,
 * AudioCacheSaver and AudioCacheLoader through startService. Their results come back as broadcasts
 * to three receivers registered in onCreate, which update the cache and the shared saving and
 * loading state. The service then rebroadcasts each outcome under an AudioCache action.
 * switchCache saves the current cache before loading another, using pendingSaveName and
 * pendingLoadName, and the saver receiver starts the deferred load.
 */
package music.classic.arabic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStore {

	private final Handler handler = new Handler();
	/**
	 * AudioCacheLoaderReceiver replaces this object after a load, and onDestroy sets it to null,
	 * which is why the methods below check it for null before use.
	 */
	CacheStore cache = new AudioCacheMap();
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	CacheListener listener;
	/**
	 * saving/savingFileName and loading/loadingFileName track the one save and the one load in
	 * flight. They are set when the work starts and reset by the matching receiver when its result
	 * arrives. The names are used to drop results for other files.
	 */
	boolean saving;
	boolean loading;
	String savingFileName;
	String loadingFileName;
	/**
	 * pendingSaveName is the file the current cache was loaded from, and it is saved before a
	 * switch and on destroy. pendingLoadName is a load deferred until that save reports back. An
	 * empty string means none.
	 */
	String pendingSaveName = "";
	String pendingLoadName = "";
	
	/**
	 * RECEIVER_NOT_EXPORTED, available from API 33 (TIRAMISU), stops broadcasts from other apps
	 * reaching these receivers. Older versions lack the flag and use the two-argument form.
	 */
	private void registerLocalReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Starts AudioCacheSaver with the cache and the target name. It does nothing when the name is
	 * empty, when the cache is null, or when a save to that same name is already recorded. The
	 * cast requires the cache to be an AudioCacheMap. The flags are set before startService so
	 * that the saver receiver can match the result.
	 */
	private void saveCache(final String fName) {
	
		if (fName == null || fName.length() == 0) return;
		if (cache != null && !fName.equals(savingFileName)) {
				
			final Intent saveIntent = new Intent(AudioCacheService.this, 
																					AudioCacheSaver.class);
				
			saveIntent.putExtra("music.classic.arabic.extra.AUDIO_CACHE", (AudioCacheMap) cache);
			saveIntent.putExtra("music.classic.arabic.extra.FILENAME", fName);
			saving = true;
			savingFileName = fName;
			startService(saveIntent);			
		}
	}
	
	/**
	 * This shares the ERROR action with broadcastError and broadcastErrorMessage; receivers can
	 * tell them apart only by the FILE and ERROR_MESSAGE extras.
	 */
	final void broadcastErrorFile(final String fName) {
		
		final Intent errorIntent = new Intent();
		errorIntent.setAction("music.classic.arabic.AudioCache.broadcast.ERROR");
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra("music.classic.arabic.extra.FILE", fName);
		sendBroadcast(errorIntent);	
	}
	
	/**
	 * The SAVED, LOADED and CANCELLED broadcasts carry the cache file name in the FILENAME extra,
	 * while the download broadcasts use FROM_URI and TO_PATH.
	 */
	final void broadcastSaved(final String fName) {

		final Intent resultIntent = new Intent();
		resultIntent.setAction("music.classic.arabic.AudioCache.broadcast.SAVED");
		resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		resultIntent.putExtra("music.classic.arabic.extra.FILENAME", fName);
		sendBroadcast(resultIntent);
	}

	final void broadcastLoaded(final String fName) {
		
		final Intent loadedIntent = new Intent();
		loadedIntent.setAction("music.classic.arabic.AudioCache.broadcast.LOADED");
		loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		loadedIntent.putExtra("music.classic.arabic.extra.FILENAME", fName);
		sendBroadcast(loadedIntent);
		
	}

	final void broadcastCancelled(final String fName) {
		
		final Intent cancelIntent = new Intent();
		cancelIntent.setAction("music.classic.arabic.AudioCache.broadcast.CANCELLED");
		cancelIntent.addCategory(Intent.CATEGORY_DEFAULT);
		cancelIntent.putExtra("music.classic.arabic.extra.FILENAME", fName);
		sendBroadcast(cancelIntent);
		
	}
	
	/**
	 * The CacheStore queries delegate to the current cache. While it is null they return "",
	 * false, CacheItem.empty() or CacheStatus.NONE instead of throwing.
	 */
	@Override
  public final String getCacheDirectory() {
		return cache != null ? cache.getCacheDirectory() : "";
  }

	@Override
  public final CacheItem getItem(final String fName) {
		return cache != null ? cache.getItem(fName) : CacheItem.empty();
  }

	@Override
  public final boolean hasItem(final String fName) {
		return cache != null ? cache.hasItem(fName) : false;
  }

	@Override
  public final boolean isCached(final String fName) {
		return cache != null ? cache.isCached(fName) : false;
  }

	@Override
  public final CacheStatus getStatus(final String fName) {
		return cache != null ? cache.getStatus(fName) : CacheStatus.NONE;
  }

	@Override
  public final String getFilePath(final String fName) {
		return cache != null ? cache.getFilePath(fName) : "";
  }

	@Override
  public final String getDownloadPath(final String fName) {
		return cache != null ? cache.getDownloadPath(fName) : "";
  }

	@Override
  public final String generateFilePath(final String fName) {
		return cache != null ? cache.generateFilePath(fName) : "";
  }
	
  /**
   * Returns true when the request is handled, either by reporting an existing file or by starting
   * FileDownloader. Returns false for an empty name, a null cache or no network. Example: with
   * overwrite false and a cached entry whose file exists, the entry is set to READY and only
   * ALREADY_IN_CACHE is broadcast. If that file has been removed from disk, the method falls
   * through and downloads it again.
   */
  public final boolean downloadAudio(final String fName, final boolean overwrite, final boolean autoplay) {
	  
		if (cache == null || fName == null || fName.length() == 0) return false;
		if (!overwrite && cache.isCached(fName)) {
			String fPath = cache.getFilePath(fName);
			
			if (new File(fPath).exists()) {
				cache.setStatus(fName, CacheStatus.READY);

				// Broadcast as already downloaded
				final Intent resultIntent = new Intent();
		    resultIntent.setAction("music.classic.arabic.AudioCache.broadcast.ALREADY_IN_CACHE");
		    resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		    resultIntent.putExtra("music.classic.arabic.extra.FROM_URI", fName);
		    resultIntent.putExtra("music.classic.arabic.extra.TO_PATH", fPath);
		    resultIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", autoplay);
		    sendBroadcast(resultIntent);
		    return true;
			}
		}
		
		if (NetworkUtils.isAvailable()) {
			cache.setStatus(fName, CacheStatus.QUEUED);
			
			new File(cache.getCacheDirectory()).mkdirs();
			// The generated path is stored on the entry first, and TO_PATH is read back from the
			// cache.
			String fPath = cache.generateFilePath(fName);
			cache.setFilePath(fName, fPath);
			final Intent fIntent = new Intent(this, FileDownloader.class);
			fIntent.putExtra("music.classic.arabic.extra.FROM_URI", fName);
			fIntent.putExtra("music.classic.arabic.extra.TO_PATH", cache.getFilePath(fName));
			fIntent.putExtra("music.classic.arabic.extra.ACCEPT_HEADER", "audio/*");
			fIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", autoplay);
			fIntent.putExtra("music.classic.arabic.extra.OVERWRITE", false);
			ArrayList<String> mimeTypes = new ArrayList<String>();
			mimeTypes.add("text/html");
			fIntent.putStringArrayListExtra("music.classic.arabic.extra.UNACCEPTABLE_MIME_TYPES", mimeTypes);
	    startService(fIntent);     
	    return true;
    }
		return false;
	}

	final void broadcastError() {
			
		final Intent resultIntent = new Intent();
    resultIntent.setAction("music.classic.arabic.AudioCache.broadcast.ERROR");
    resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
    resultIntent.putExtra("music.classic.arabic.extra.FILE", "");
    sendBroadcast(resultIntent);
	}

	final void broadcastErrorMessage(final String fName, final String message) {
			
		final Intent resultIntent = new Intent();
    resultIntent.setAction("music.classic.arabic.AudioCache.broadcast.ERROR");
    resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
    resultIntent.putExtra("music.classic.arabic.extra.ERROR_MESSAGE", message);
    resultIntent.putExtra("music.classic.arabic.extra.FILE", fName);
    sendBroadcast(resultIntent);
	}

	final void broadcastDownloaded(final String fromURI, final String toPath, final boolean autoplay) {
			
		final Intent resultIntent = new Intent();
    resultIntent.setAction("music.classic.arabic.AudioCache.broadcast.DOWNLOADED");
    resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
    resultIntent.putExtra("music.classic.arabic.extra.FROM_URI", fromURI);
    resultIntent.putExtra("music.classic.arabic.extra.TO_PATH", toPath);
    resultIntent.putExtra("music.classic.arabic.extra.AUTOPLAY", autoplay);
    sendBroadcast(resultIntent);
	}

	final void broadcastDeleted(final String fromURI, final String toPath) {
			
		final Intent resultIntent = new Intent();
    resultIntent.setAction("music.classic.arabic.AudioCache.broadcast.DELETED");
    resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
    resultIntent.putExtra("music.classic.arabic.extra.FROM_URI", fromURI);
    resultIntent.putExtra("music.classic.arabic.extra.TO_PATH", toPath);
    sendBroadcast(resultIntent);
	}
	
	final void broadcastDownloading(final String fromURI, final String toPath) {
			
		final Intent resultIntent = new Intent();
    resultIntent.setAction("music.classic.arabic.AudioCache.broadcast.DOWNLOADING");
    resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
    resultIntent.putExtra("music.classic.arabic.extra.FROM_URI", fromURI);
    resultIntent.putExtra("music.classic.arabic.extra.TO_PATH", toPath);
    sendBroadcast(resultIntent);
	}
	
	/**
	 * The status is sent as its enum name() string, so a receiver can rebuild it with
	 * CacheStatus.valueOf.
	 */
	final void broadcastStatusChange(final String fName, final CacheStatus status) {

		final Intent resultIntent = new Intent();
    resultIntent.setAction("music.classic.arabic.AudioCache.broadcast.STATUS_CHANGE");
    resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
    resultIntent.putExtra("music.classic.arabic.extra.STATUS", status.name());
    resultIntent.putExtra("music.classic.arabic.extra.FILE", fName);
    sendBroadcast(resultIntent);
	}

	/**
	 * Each setter forwards to the current cache, and does nothing while the cache is null.
	 */
	@Override
  public final void setItemState(final String fName, final int id, final CacheStatus status) {
		if (cache != null)	cache.setItemState(fName, id, status);
  }
	
  @Override
  public final void setFilePath(final String fName, final String fPath) {
  	if (cache != null)	cache.setFilePath(fName, fPath);
  }

  @Override
  public final void setDownloadProgress(final String fName, final int progress) {
  	if (cache != null)	cache.setDownloadProgress(fName, progress);
  }

  @Override
  public final void setStatus(final String fName, final CacheStatus status) {
  	if (cache != null)	cache.setStatus(fName, status);
  }

  @Override
  public final void setComplete(final String fName, final boolean complete) {
  	if (cache != null)	cache.setComplete(fName, complete);
  }

  /**
   * Stores the listener only on the service. The cache's own listener is set separately, in
   * onCreate and after each load.
   */
  @Override
  public final void setListener(final CacheListener listener) {
  	this.listener = listener;
  }
	
	/**
	 * Only a DOWNLOADING entry is cancelled here, by sending the CANCEL action for its URI to
	 * FileDownloader. The CANCELLED status is applied later by FileDownloaderReceiver when the
	 * downloader reports back.
	 */
	public final void cancelDownload(final String fName) {
		
		if (cache == null || fName == null || fName.length() == 0) return;
		CacheStatus status = cache.getStatus(fName);
		if (status == CacheStatus.QUEUED) {
			// queued downloads are not cancelled here
		} else
		if (status == CacheStatus.DOWNLOADING) {
			Intent cancelIntent = new Intent("music.classic.arabic.FileDownloader.action.CANCEL", null, 
																			 getApplicationContext(), FileDownloader.class);
			cancelIntent.putExtra("music.classic.arabic.extra.FROM_URI", fName);
    	startService(cancelIntent);
		}
		
	}
	
	/**
	 * Returns true whenever the entry is cached, even if it has no recorded path and nothing
	 * changes. Returns false for empty input, a null cache, no network or an uncached entry. An
	 * existing file is handed to CacheFileTask with a CacheFileCallback that carries the service,
	 * name and path. If the file is already gone, the entry is just marked incomplete and READY.
	 */
	public final boolean deleteCache(final String fName) {
		
		if (cache == null || fName == null || fName.length() == 0) return false;
		
		if (!NetworkUtils.isAvailable()) return false;
		
		if (cache.isCached(fName)) {
				String fPath = cache.getFilePath(fName);
				if (fPath != null && fPath.length() > 0) {
					if (new File(fPath).exists()) {
						new CacheFileTask(
							new CacheFileCallback(AudioCacheService.this, fName, fPath)).execute(fPath);
					} else {
						cache.setComplete(fName, false);
						cache.setStatus(fName, CacheStatus.READY);
					}
				}
				return true;
		}
		return false;
	}

	/**
	 * Starts AudioCacheLoader for the named file. It does nothing when the name is empty, the
	 * cache is null, or that name is already loading. The cache itself is not sent;
	 * AudioCacheLoaderReceiver replaces it when LOADED arrives.
	 */
	final void loadCache(final String fName) {
		
		if (fName == null || fName.length() == 0) return;
		if (cache != null && !fName.equals(loadingFileName)) {

			final Intent loadIntent = new Intent(AudioCacheService.this, 
																					AudioCacheLoader.class);
				
			loadIntent.putExtra("music.classic.arabic.extra.FILENAME", fName);
			loading = true;
			loadingFileName = fName;
			startService(loadIntent);
			if (fName.equals(pendingLoadName)) {
				pendingLoadName = "";
			}
		}		
	}
	
	/**
	 * Example: after loading "a.dat", pendingSaveName is "a.dat". A call to switchCache("b.dat")
	 * then sets pendingLoadName to "b.dat" and saves "a.dat". AudioCacheSaverReceiver loads
	 * "b.dat" once the save reports any outcome. A call to switchCache("a.dat") only clears the
	 * pending load. When pendingSaveName is empty, the load starts at once.
	 */
	public final void switchCache(final String fName) {
		
		if (fName == null || fName.length() == 0) return;
		if (pendingSaveName == null || pendingSaveName.length() == 0) {

			loadCache(fName);
		} else 	
		if (!fName.equals(pendingSaveName)) {
			pendingLoadName = fName;
			saveCache(pendingSaveName);
		} else {
			pendingLoadName = "";
		}
	}

  @Override
  public IBinder onBind(final Intent intent) {
      return new ServiceBinder(this);
  }

  @Override
  public boolean onUnbind(final Intent intent) {
      // all clients have unbound with unbindService()
      return true;
  }

	/**
	 * Makes sure a usable cache exists and attaches the ServiceCacheListener to it. It then
	 * registers each of the three receivers at most once and resets the saving and loading state.
	 * onCreate runs before onStartCommand and onBind, so the results of work started later reach
	 * these receivers.
	 */
	@Override
  public void onCreate() {
		
		if (cache == null || cache == AudioCacheMap.EMPTY) {
			cache = new AudioCacheMap();
		}
		
		cache.setListener(new ServiceCacheListener(AudioCacheService.this));
		
		if (downloaderReceiver == null) {
			final IntentFilter fQueueFilter = new IntentFilter("music.classic.arabic.FileDownloader.broadcast.DOWNLOADED");
			fQueueFilter.addAction("music.classic.arabic.FileDownloader.broadcast.DOWNLOADING");
			fQueueFilter.addAction("music.classic.arabic.FileDownloader.broadcast.CANCELLED");
			fQueueFilter.addAction("music.classic.arabic.FileDownloader.broadcast.ERROR");
			fQueueFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(AudioCacheService.this);
			if (downloaderReceiver != null) 
				registerLocalReceiver(downloaderReceiver, fQueueFilter);
		}
		
		if (saverReceiver == null) {
			final IntentFilter fQueueFilter = new IntentFilter("music.classic.arabic.AudioCacheSaver.broadcast.SAVED");
			fQueueFilter.addAction("music.classic.arabic.AudioCacheSaver.broadcast.CANCELLED");
			fQueueFilter.addAction("music.classic.arabic.AudioCacheSaver.broadcast.ERROR");
			fQueueFilter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(AudioCacheService.this);
			if (saverReceiver != null) {
				registerLocalReceiver(saverReceiver, fQueueFilter);
				saving = false;
				savingFileName = "";
			}
		}

		if (loaderReceiver == null) {
			final IntentFilter fQueueFilter = new IntentFilter("music.classic.arabic.AudioCacheLoader.broadcast.LOADED");
			fQueueFilter.addAction("music.classic.arabic.AudioCacheLoader.broadcast.CANCELLED");
			fQueueFilter.addAction("music.classic.arabic.AudioCacheLoader.broadcast.ERROR");
			fQueueFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(AudioCacheService.this);
			if (loaderReceiver != null) {
				registerLocalReceiver(loaderReceiver, fQueueFilter);
				loading = false;
				loadingFileName = "";
			}
		}					
	}
	
	/**
	 * Dispatches on the intent action. SAVE_CACHE and LOAD_CACHE fall back to a default file name
	 * when none is given, and START and SET_ITEM only start the service. START_NOT_STICKY means
	 * the system does not recreate the service after killing it unless new start requests are
	 * pending.
	 */
	@Override
  public int onStartCommand(final Intent aIntent, final int flags, final int id) {
        
        final String action = aIntent.getAction();
        if (action.equals("music.classic.arabic.AudioCache.action.START")) {
        	// nothing to do
        } else
       	if (action.equals("music.classic.arabic.AudioCache.action.SAVE_CACHE")) {
        	String fName = aIntent.getStringExtra("music.classic.arabic.extra.FILENAME");
        	if (fName == null || fName.length() == 0) fName = "music.classic.arabic_cache.dat";
        	saveCache(fName);
        } else
       	if (action.equals("music.classic.arabic.AudioCache.action.LOAD_CACHE")) {
        	String fName = aIntent.getStringExtra("music.classic.arabic.extra.FILENAME");
        	if (fName == null || fName.length() == 0) fName = "music.classic.arabic_cache.dat";
        	loadCache(fName);
        } else
       	if (action.equals("music.classic.arabic.AudioCache.action.SET_ITEM")) {
        	// nothing to do
        } else
        if (action.equals("music.classic.arabic.AudioCache.action.DOWNLOAD")) {
        	final String fName = aIntent.getStringExtra("music.classic.arabic.extra.FROM_URI");
        	final boolean overwrite = aIntent.getBooleanExtra("music.classic.arabic.extra.OVERWRITE", false);
        	final boolean autoplay = aIntent.getBooleanExtra("music.classic.arabic.extra.AUTOPLAY", false);
        	downloadAudio(fName, overwrite, autoplay);
        } else
       	if (action.equals("music.classic.arabic.AudioCache.action.DELETE")) {
        	final String fromURI = aIntent.getStringExtra("music.classic.arabic.extra.FROM_URI");
        	deleteCache(fromURI);
        }
        
        return START_NOT_STICKY;
    }
	
  /**
   * When a receiver was registered, its flags and name are reset first. A reset savingFileName
   * cannot match pendingSaveName, so the final save is not skipped; with no saver receiver left,
   * its result is not handled here. Nothing is saved if pendingSaveName is empty. The cache is
   * then detached from its listener and dropped, after which the CacheStore methods return their
   * empty defaults.
   */
  @Override
	public void onDestroy() {

    if (downloaderReceiver != null) {
    	unregisterReceiver(downloaderReceiver);
    	downloaderReceiver = null;
    }

    if (saverReceiver != null) {
    	unregisterReceiver(saverReceiver);
    	saverReceiver = null;
    	saving = false;
    	savingFileName = "";
    }

    if (loaderReceiver != null) {
    	unregisterReceiver(loaderReceiver);
    	loaderReceiver = null;
    	loading = false;
    	loadingFileName = "";
    }
    
		saveCache(pendingSaveName);   
		if (cache != null) cache.setListener(null);
		cache = null;
	}
	
}
