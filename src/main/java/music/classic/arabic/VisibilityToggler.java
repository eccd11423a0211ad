/*
 * Applies the screen's blinkVisible flag to blinkingView, then flips the flag, so successive runs
 * alternate visible and invisible; it does not repost itself, so each run has to be scheduled by
 * its caller.
 */
package music.classic.arabic;

import android.view.View;

/**
 * Runnable which toggles the visibility of the blinking view each time it 
 * runs. 
 */
final class VisibilityToggler implements Runnable
{
    final Audio66828 audio;

    VisibilityToggler(Audio66828 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void run() 
    {
        if (this.audio.blinkingView != null)
        {
            if (this.audio.blinkVisible)
            {
                this.audio.blinkingView.setVisibility
                (View.VISIBLE);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the view's space, so the surrounding layout
                // does not shift on each blink.
                this.audio.blinkingView.setVisibility
                (View.INVISIBLE);
            }
            this.audio.blinkVisible = 
                    !this.audio.blinkVisible;
        }
    }
}
