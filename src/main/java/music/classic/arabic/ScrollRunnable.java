/*
 * Scrolls the given ScrollView to the screen's scrollPosition, read when run executes rather than
 * when posted, keeping the horizontal offset at 0.
 */
package music.classic.arabic;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable 
{
    final Audio66828 audio;
    final ScrollView scrollView;

    ScrollRunnable(Audio66828 audio, 
            ScrollView scrollView)
    {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() 
    {
        this.scrollView.scrollTo
        (0, this.audio.scrollPosition);
    }
}
