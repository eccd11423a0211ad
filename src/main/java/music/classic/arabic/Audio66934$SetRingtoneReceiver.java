/*
 * Receives the ringtone service's broadcasts that the activity registers it for in onStart,
 * holding the activity passed at construction, and reads each intent's action to compare it with
 * the ringtone-set and error actions.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** BroadcastReceiver to listen for information from the set ringtone service. **/
public class Audio66934$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio66934 activity;

    public Audio66934$SetRingtoneReceiver(Audio66934 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        if (!"music.classic.arabic.SetRingtoneService.RINGTONE_SET".equals(intentAction)) {
            "music.classic.arabic.SetRingtoneService.ERROR".equals(intentAction);
        }
    }
}
