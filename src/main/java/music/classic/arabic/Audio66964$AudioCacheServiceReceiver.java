/*
 * Receives audio-cache broadcasts for the player screen; onReceive reads its activity field and
 * calls listRefreshPending, which returns false.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio66964$AudioCacheServiceReceiver extends BroadcastReceiver
{
  Audio66964 activity;

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Audio66964 localAudio66964 = this.activity;
    Audio66964.listRefreshPending();
  }
}
