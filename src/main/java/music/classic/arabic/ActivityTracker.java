package music.classic.arabic;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Tracks the app's activities and the launches made from them.
 */
final class ActivityTracker
{
  // Set by prepareLaunch until the launch is carried out
  static boolean launchPending;
  // Activities started and not stopped
  static int startedCount;
  /**
   * This is cleared only by that same activity's pause, so a late pause from another activity
   * leaves it set.
   */
  static Activity resumedActivity;
  // The content layout of the last activity created
  static LinearLayout contentLayout;

  static void onCreate(Activity activity, LinearLayout layout)
  {
    contentLayout = layout;
  }

  static void onStart(Activity activity)
  {
    startedCount++;
  }

  static void onRestart()
  {
  }

  static void onResume(Activity activity)
  {
    resumedActivity = activity;
  }

  static void onPause(Activity activity)
  {
    if (resumedActivity == activity)
    {
      resumedActivity = null;
    }
  }

  static void onStop(Activity activity)
  {
    // Pairs with onStart. Zero means no activity is between start and stop.
    startedCount--;
  }

  static void onBackPressed(Activity activity)
  {
    launchPending = false;
  }

  static void onDestroy(Activity activity)
  {
    // Only the layout of the activity being destroyed is cleared, so a newer activity's layout is
    // kept.
    if (contentLayout != null && contentLayout.getContext() == activity)
    {
      contentLayout = null;
    }
  }

  static void prepareLaunch()
  {
    launchPending = true;
  }

  static void launch(Activity from, LaunchRequest request)
  {
    // The flag is cleared before starting, so it is already off if startActivity throws.
    launchPending = false;
    from.startActivity(request.intent);
  }
}
