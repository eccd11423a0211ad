/*
 * Handles the results that the AudioCacheSaver service broadcasts. It acts only on SAVED,
 * CANCELLED or ERROR broadcasts whose file name matches the service's savingFileName. Each of the
 * three outcomes rebroadcasts the result and clears the saving flag and name. It then starts any
 * load that switchCache left in pendingLoadName, so a requested switch goes ahead whether or not
 * the save succeeded.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends BroadcastReceiver {
        
  final AudioCacheService service;
  
  public AudioCacheSaverReceiver(final AudioCacheService service) {
  	this.service = service;
  }
  
  @Override
  public void onReceive(final Context aContext, final Intent aIntent) {

    String fileName;
    String action = aIntent.getAction();
    if ("music.classic.arabic.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                
      fileName = aIntent.getStringExtra("music.classic.arabic.extra.FILENAME");
      if (fileName != null && fileName.equals(service.savingFileName)) {
      	service.broadcastSaved(fileName);
	      service.saving = false;
	      service.savingFileName = "";
	      // loadCache clears pendingLoadName itself only when it starts a load. The reset here
	      // also covers the case where loadCache skipped the start because that name already
	      // equals loadingFileName.
	      if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
	      	service.loadCache(service.pendingLoadName);
	      	service.pendingLoadName = "";
	      }
      }
    } else
    if ("music.classic.arabic.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
        
      fileName = aIntent.getStringExtra("music.classic.arabic.extra.FILENAME");
      if (fileName != null && fileName.equals(service.savingFileName)) {
      	service.broadcastCancelled(fileName);
        service.saving = false;
        service.savingFileName = "";
        if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
        	service.loadCache(service.pendingLoadName);
        	service.pendingLoadName = "";
        }
      } 
    } else 
    if ("music.classic.arabic.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                
      fileName = aIntent.getStringExtra("music.classic.arabic.extra.FILENAME");
      if (fileName != null && fileName.equals(service.savingFileName)) {
      	service.broadcastError();
        service.saving = false;
        service.savingFileName = "";
        if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
        	service.loadCache(service.pendingLoadName);
        	service.pendingLoadName = "";
        }
      }
    } 
                     
  }
}
