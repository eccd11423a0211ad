/*
 * Fills the Audio66822 track-info fields from the item alone, title and genre, with the rest
 * blank, then dismisses dialog 3 and opens dialog 2.
 */
package music.classic.arabic;

final class TrackInfoRunnableV2
    implements Runnable
{
    final Audio66822 activity;
    final AudioItem item;

    TrackInfoRunnableV2(Audio66822 audio66822, AudioItem audioitem)
    {
        activity = audio66822;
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
