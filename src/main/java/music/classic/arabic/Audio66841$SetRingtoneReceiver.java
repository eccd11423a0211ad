/*
 * Receives SetRingtoneService's RINGTONE_SET and ERROR broadcasts for an Audio66841 activity,
 * which registers it in onStart and unregisters it in onStop; both branches leave the activity
 * unchanged.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the results of setting a ringtone */
public class Audio66841$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio66841 activity;
	
	public Audio66841$SetRingtoneReceiver(Audio66841 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("music.classic.arabic.SetRingtoneService.RINGTONE_SET".equals(action)) {			
			
		} else if ("music.classic.arabic.SetRingtoneService.ERROR".equals(action)) {
			
		}
	}
}
