package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** BroadcastReceiver to listen for information from the audio cache service. **/
public class Audio66934$AudioCacheServiceReceiver extends BroadcastReceiver {

    /**
     * The activity's onStart does not register this receiver, unlike the other three.
     */
    Audio66934 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio66934 audio = activity;
    }
}
