package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the audio cache service
 */
public class Audio66957$AudioCacheServiceReceiver extends BroadcastReceiver {

	// Parent activity
	Audio66957 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Receives broadcasts but takes no action.
	}
}
