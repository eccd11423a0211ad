/*
 * Opens the track info dialog for one AudioItem without any fetched metadata: removes dialog 3,
 * fills trackInfo and listenUrl from the item, blanks the other info fields and shows dialog 2.
 */
package music.classic.arabic;

/**
 * Displays the track info dialog for the given audio item. 
 */
final class ShowInfoDialog implements Runnable 
{
    final Audio66828 audio;
    final AudioItem item;

    ShowInfoDialog(Audio66828 audio,
            AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() 
    {
        this.audio.removeDialog(3);
        Audio66828.access$4500(this.audio);

        Audio66828.access$5200(this.audio);

        // Only title and URL come from the item; artist, album, song and listener fields are
        // blanked so nothing from an earlier dialog remains.
        this.audio.trackInfo = 
                this.item.getTitle();
        this.audio.artistInfo = "";
        this.audio.albumInfo = "";
        this.audio.songInfo = "";
        this.audio.listenersInfo = "";
        this.audio.listenUrl = 
                this.item.getUrl();

        Audio66828.access$4800(this.audio);

        // Show the track dialog
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
