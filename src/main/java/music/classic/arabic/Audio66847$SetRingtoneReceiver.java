/*
 * Broadcast receiver that keeps the Audio66847 activity it belongs to; onReceive compares the
 * action with the ringtone-set and ringtone-error actions but changes no state either way.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio66847$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio66847 activity;

    public Audio66847$SetRingtoneReceiver(Audio66847 activity) {
        super();
        this.activity = activity;
        return;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"music.classic.arabic.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "music.classic.arabic.SetRingtoneService.ERROR".equals(action);
        }
        return;
    }
}
