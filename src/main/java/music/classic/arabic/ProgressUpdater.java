/*
 * Copies the playback position from the service to the seek bar and position text, and reposts
 * itself on the seek bar every 1000 ms while the service reports playing, so the loop ends by
 * itself once playback pauses or stops.
 */
package music.classic.arabic;

/**
 * Runnable used to update the progress of a track as it plays.
 */
final class ProgressUpdater implements Runnable 
{
    final Audio66828 audio;

    ProgressUpdater(Audio66828 audio)
    {
        this.audio = audio;
    }

    @Override
    public final void run() 
    {
        if (this.audio.audioService != null)
        {
            if (this.audio.seekBar != null)
            {
                int progress = this.audio.audioService.getPosition();
                // A position of -1 still goes to the seek bar unchanged, but the text shows 0:00
                // instead of a formatted time.
                if (progress != -1)
                {
                    this.audio.seekBar.setProgress(progress);
                    String position = Audio66828.access$2600(progress);
                    Audio66828.access$5600(this.audio, position);
                }
                else
                {
                    this.audio.seekBar.setProgress(progress);
                    Audio66828.access$5600(this.audio, 
                            "0:00");
                }
                if (this.audio.audioService.isPlaying())
                {
                    // Reposts the screen's progressUpdater field rather than this instance, so
                    // replacing that field changes which runnable continues the loop.
                    this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000);
                }
            }
            else
            {
                Audio66828.access$3900();
            }
        }
    }
}
