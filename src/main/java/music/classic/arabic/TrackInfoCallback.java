/*
 * Receives fetched tags for one item and shows them: dialog 3 is dismissed, the activity's
 * track-info fields are refilled, and dialog 2 opens.
 */
package music.classic.arabic;

final class TrackInfoCallback
    implements MetadataListener
{
    final Audio66821 activity;
    final AudioItem item;

    TrackInfoCallback(Audio66821 audio, AudioItem audioitem)
    {
        activity = audio;
        item = audioitem;
    }

    @Override
    public final void onMetadata(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        activity.clearTrackInfoState();
        activity.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with title and genre from the item and artist,
        // album and year blank.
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
