/*
 * Listens for ringtone-set and ringtone-error broadcasts from the ringtone service for the player
 * screen; onReceive reads the action and compares it, changing no state.
 */
package music.classic.arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio66964$SetRingtoneReceiver extends BroadcastReceiver
{
  final Audio66964 activity;

  public Audio66964$SetRingtoneReceiver(Audio66964 audio66964) {
    this.activity = audio66964;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    String str = paramIntent.getAction();
    if (!"music.classic.arabic.SetRingtoneService.RINGTONE_SET".equals(str)) {
      "music.classic.arabic.SetRingtoneService.ERROR".equals(str);
    }
  }
}
