/*
 * Fills the Audio66822 track-info fields from fetched tags, dismissing dialog 3 and then showing
 * dialog 2.
 */
package music.classic.arabic;

final class TrackInfoCallbackV2
    implements MetadataListener
{
    final Audio66822 activity;
    final AudioItem item;

    TrackInfoCallbackV2(Audio66822 audio66822, AudioItem audioitem)
    {
        activity = audio66822;
        item = audioitem;
    }

    @Override
    public final void onMetadata(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        activity.clearTrackInfoState();
        activity.trackInfoTitle = item.getTitle();
        // With null tags the dialog still opens; title and genre come from the item while artist,
        // album and year are blank.
        if(trackinfo != null)
        {
            activity.trackInfoArtist = trackinfo.getArtist();
            activity.trackInfoAlbum = trackinfo.getAlbum();
            activity.trackInfoYear = trackinfo.getYear();
        } else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoGenre = item.getGenre();
        activity.applyTrackInfo();
        activity.showingTrackInfo = true;
        activity.prepareTrackInfo();
        activity.showDialog(2);
    }
}
