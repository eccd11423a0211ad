package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for audio cache broadcasts; it takes no action
 */
public class Audio66821$AudioCacheServiceReceiver extends BroadcastReceiver {
    
    /**
     * Owner activity, read by onReceive.
     */
    Audio66821 activity;
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Copies the activity reference and makes no other change.
        final Audio66821 activity = this.activity;
    }
}
