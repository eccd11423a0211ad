/*
 * Listens for the ringtone service's result broadcasts for the audio activity. It keeps the
 * activity passed to its constructor, and onReceive only compares the action with the ringtone-set
 * and error action strings without changing any state.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the set ringtone service
 */
public class Audio66957$SetRingtoneReceiver extends BroadcastReceiver {

	// Parent activity
	final Audio66957 activity;

	// Constructor
	public Audio66957$SetRingtoneReceiver(Audio66957 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!"music.classic.arabic.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"music.classic.arabic.SetRingtoneService.ERROR".equals(action);
		}
	}
}
