package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class that listens for ringtone service broadcasts; it takes no action on them
 */
public class Audio66821$SetRingtoneReceiver extends BroadcastReceiver {
    
    final Audio66821 activity;
    
    /**
     * Constructor 
     * 
     * @param audioActivity the activity that owns this receiver and the UI thread for it
     */
    public Audio66821$SetRingtoneReceiver(Audio66821 audioActivity) {
        // Stores the owning activity; onReceive does not use it.
        activity = audioActivity;
    }
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Both ringtone results are received and take no action.
        if ("music.classic.arabic.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("music.classic.arabic.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
