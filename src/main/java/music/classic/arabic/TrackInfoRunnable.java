/*
 * Shows the track-info dialog using only what the item itself carries: dialog 3 is dismissed,
 * title and genre come from the item, and artist, album, year and stream text are blank.
 */
package music.classic.arabic;

final class TrackInfoRunnable
    implements Runnable
{
    final Audio66821 activity;
    final AudioItem item;

    TrackInfoRunnable(Audio66821 audio, AudioItem audioitem)
    {
        activity = audio;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.clearTrackInfoState();
        activity.prepareTrackInfo();
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoGenre = item.getGenre();
        activity.applyTrackInfo();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
