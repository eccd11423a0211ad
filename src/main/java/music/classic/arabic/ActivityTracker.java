package music.classic.arabic;

import android.app.Activity;

/**
 * Tracks the app's activities and the launches made from them.
 */
final class ActivityTracker
{
  // Set by prepareLaunch until the launch is carried out
  static boolean launchPending;

  static void prepareLaunch()
  {
    launchPending = true;
  }

  static void launch(Activity from, LaunchRequest request)
  {
    launchPending = false;
    from.startActivity(request.intent);
  }
}
