/*
 * Receives track metadata for one AudioItem and opens the info dialog with it: it removes dialog
 * 3, fills the screen's info fields from the item and the result, sets showingTrackInfo and shows
 * dialog 2.
 */
package music.classic.arabic;

/**
 * Shows the track info dialog once the track metadata has been received.
 */
final class InfoCallback implements MetadataListener
{
    final Audio66828 audio;
    final AudioItem item;

    InfoCallback(Audio66828 audio, 
            AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackInfo result)
    {
        this.audio.removeDialog(3);
        Audio66828.access$4500(this.audio);

        // The title always comes from the item, never from the metadata.
        this.audio.trackInfo = 
                this.item.getTitle();
        // A null result blanks artist, album and song so values from an earlier item do not carry
        // over; listenersInfo is blanked in both cases.
        if (result != null)
        {
            // Add the track metadata
            this.audio.artistInfo = 
                    result.getArtist();
            this.audio.albumInfo = 
                    result.getAlbum();
            this.audio.songInfo = 
                    result.getSong();
        }
        else
        {
            this.audio.artistInfo = "";
            this.audio.albumInfo = "";
            this.audio.songInfo = "";
        }
        this.audio.listenersInfo = "";
        this.audio.listenUrl = 
                this.item.getUrl();

        // Create and show the dialog
        Audio66828.access$4800(this.audio);
        this.audio.showingTrackInfo = true;
        Audio66828.access$5200(this.audio);
        this.audio.showDialog(2);
    }
}
