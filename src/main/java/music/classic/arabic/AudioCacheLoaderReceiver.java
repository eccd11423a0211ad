/*
 * Handles the results that the AudioCacheLoader service broadcasts. A LOADED, CANCELLED or ERROR
 * broadcast is acted on only when its file name matches the service's loadingFileName, so results
 * for any other file are ignored. On LOADED it puts the parcelled cache into the service and
 * records the name as pendingSaveName. On every matching result it rebroadcasts the outcome and
 * clears the loading flag and name.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        
  final AudioCacheService service;

  public AudioCacheLoaderReceiver(final AudioCacheService service) {
  	this.service = service;
  }

  @Override
  public void onReceive(final Context aContext, final Intent aIntent) {

    String fileName;
    String action = aIntent.getAction();
    if ("music.classic.arabic.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                
      fileName = aIntent.getStringExtra("music.classic.arabic.extra.FILENAME");
      if (fileName != null && fileName.equals(service.loadingFileName)) {
      	// Recording the loaded name as pendingSaveName makes switchCache and onDestroy save this
      	// cache back under the same file before another is loaded.
      	service.pendingSaveName = fileName;
      	service.cache = (AudioCacheMap) aIntent.getParcelableExtra("music.classic.arabic.extra.AUDIO_CACHE");
      	if (fileName.equals(service.pendingLoadName)) {
      		service.pendingLoadName = "";
      	}
      	service.cache.setListener(new LoadedCacheListener(AudioCacheLoaderReceiver.this));
    		service.broadcastLoaded(fileName);
    		service.loading = false;
    		service.loadingFileName = "";
      }
    } else
    if ("music.classic.arabic.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                
      fileName = aIntent.getStringExtra("music.classic.arabic.extra.FILENAME");
      if (fileName != null && fileName.equals(service.loadingFileName)) {
      	service.broadcastCancelled(fileName);
    		service.loading = false;
    		service.loadingFileName = "";
      }
    } else
    if ("music.classic.arabic.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                
      fileName = aIntent.getStringExtra("music.classic.arabic.extra.FILENAME");
      if (fileName != null && fileName.equals(service.loadingFileName)) {
      	service.broadcastError();
    		service.loading = false;
    		service.loadingFileName = "";
      }
    }
  }
}
