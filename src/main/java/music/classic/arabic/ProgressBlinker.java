package music.classic.arabic;

import android.view.View;

/**
 * Toggles the visibility of the current time view on each run, so that
 * repeated runs make it blink.
 */
final class ProgressBlinker implements Runnable
{
  final Audio66821 activity;

  ProgressBlinker(Audio66821 activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if (activity.timeCurrentView != null)
    {
      // Shows the view when the flag is set and hides it otherwise; the flag flips on each run, so
      // repeated posts blink it.
      activity.timeCurrentView.setVisibility(activity.restartPending ?
                                             View.VISIBLE :
                                             View.INVISIBLE);
      activity.restartPending = !activity.restartPending ? true : false;
    }
  }
}
