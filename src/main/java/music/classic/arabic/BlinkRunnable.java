/*
 * Each run flips the time label between shown and hidden, using the activity's dialogShown flag as
 * the blink phase; it never reschedules itself, so it blinks only while its caller keeps posting
 * it.
 */
package music.classic.arabic;

final class BlinkRunnable
    implements Runnable
{
    final Audio66822 activity;

    BlinkRunnable(Audio66822 audio66822)
    {
        activity = audio66822;
    }

    @Override
    public final void run()
    {
        if(activity.currentTimeView != null)
        {
            // Visibility 0 shows the view and 4 hides it while keeping its space, so the layout
            // does not shift.
            if(activity.dialogShown)
                activity.currentTimeView.setVisibility(0);
            else
                activity.currentTimeView.setVisibility(4);
            Audio66822 audio66822 = activity;
            boolean flag;
            if(!activity.dialogShown)
                flag = true;
            else
                flag = false;
            audio66822.dialogShown = flag;
        }
    }
}
