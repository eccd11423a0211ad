/*
 * Broadcast receiver with a field for the audio list activity; onReceive returns at once and reads
 * nothing from the intent.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio66847$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio66847 activity;

    public Audio66847$AudioCacheServiceReceiver() {
        super();
    }

    public void onReceive(Context context, Intent intent) {
        return;
    }
}
