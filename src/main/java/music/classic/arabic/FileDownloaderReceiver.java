/*
 * Turns FileDownloader broadcasts into cache state changes and AudioCache broadcasts for the
 * owning service. Each branch reads the URI from FROM_URI and acts only when the service's cache
 * already has an item for it, so results for unknown entries are dropped. DOWNLOADING sets the
 * item's status and rebroadcasts it with its path. DOWNLOADED marks the item complete and
 * DOWNLOADED and forwards the autoplay flag. CANCELLED only sets the status, and ERROR sets the
 * status and also sends an AudioCache error broadcast.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver extends BroadcastReceiver {
        
	final AudioCacheService service;
	
	public FileDownloaderReceiver(final AudioCacheService service) {
		this.service = service;
	}

	@Override
  public void onReceive(final Context aContext, final Intent aIntent) {
                
    String action = aIntent.getAction();
                        
    if ("music.classic.arabic.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                    
      String fName = aIntent.getStringExtra("music.classic.arabic.extra.FROM_URI");
      if (fName != null && fName.length() > 0 && service.cache.hasItem(fName)) {

      	String fPath = aIntent.getStringExtra("music.classic.arabic.extra.TO_PATH");
      	
      	service.cache.setStatus(fName, CacheStatus.DOWNLOADING);
      	
      	service.broadcastDownloading(fName, fPath);
      }
    }
                        
    if ("music.classic.arabic.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                    
      String fName = aIntent.getStringExtra("music.classic.arabic.extra.FROM_URI");
      if (fName != null && fName.length() > 0 && service.cache.hasItem(fName)) {

      	String fPath = aIntent.getStringExtra("music.classic.arabic.extra.TO_PATH");
      	
      	service.cache.setComplete(fName, true);
      	service.cache.setStatus(fName, CacheStatus.DOWNLOADED);
      	// Autoplay defaults to false when the downloader did not include the extra.
      	boolean autoplay = aIntent.getBooleanExtra("music.classic.arabic.extra.AUTOPLAY", false);
      	
      	service.broadcastDownloaded(fName, fPath, autoplay);
      }
    } else      
    if ("music.classic.arabic.FileDownloader.broadcast.CANCELLED".equals(action)) {
                
      String fName = aIntent.getStringExtra("music.classic.arabic.extra.FROM_URI");
      if (fName != null && fName.length() > 0 && service.cache.hasItem(fName)) {

      	service.cache.setStatus(fName, CacheStatus.CANCELLED);
      }
    } else 
    if ("music.classic.arabic.FileDownloader.broadcast.ERROR".equals(action)) {
                
    	String fName = aIntent.getStringExtra("music.classic.arabic.extra.FROM_URI");
      if (fName != null && fName.length() > 0 && service.cache.hasItem(fName)) {

      	service.cache.setStatus(fName, CacheStatus.ERROR);
      	// A message from the downloader is passed to broadcastErrorFile as its only argument, so
      	// it goes out in the FILE extra. Without a message, broadcastError sends an empty FILE
      	// extra.
      	String msg = aIntent.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE");
        if (msg != null && msg.length() > 0) {
        	service.broadcastErrorFile(msg);
        } else {
        	service.broadcastError();      
        }
      }
    } 
  }
}
