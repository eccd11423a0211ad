/*
 * Broadcast receiver that keeps an Audio66841 reference; its onReceive does nothing with any
 * intent.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio66841$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio66841 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
