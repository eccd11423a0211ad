package music.classic.arabic;

import android.app.Activity;
import android.content.Intent;

/**
 * An intent to start from an activity.
 */
final class LaunchRequest
{
  final Activity activity;
  final Intent intent;

  /**
   * Both are kept as given; the intent is started from this activity.
   */
  LaunchRequest(Activity activity, Intent intent)
  {
    this.activity = activity;
    this.intent = intent;
  }
}
