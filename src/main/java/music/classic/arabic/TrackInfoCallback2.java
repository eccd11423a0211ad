/*
 * Receives track tags for an Audio66957 item and opens the track-info dialog. It closes the
 * getting-info dialog, takes the title from the item and the artist, album and year from the tags.
 * It clears the stream status, shows the URL as the description, resets scroll and clears the
 * task.
 */
package music.classic.arabic;

final class TrackInfoCallback2 implements MetadataListener {
    final Audio66957 activity;
    final AudioItem item;

    TrackInfoCallback2(Audio66957 activity2, AudioItem audioItem) {
        activity = activity2;
        item = audioItem;
    }

    @Override
    public final void onMetadata(TrackInfo trackInfo) {
        activity.removeDialog(Audio66957.DIALOG_GETTING_INFO);
        Audio66957.clearGettingTrackInfoItem(activity);
        activity.trackInfoTitle = item.getTitle();
        // A null result blanks the tag fields rather than leaving values from an earlier item.
        if (trackInfo != null) {
            activity.trackInfoArtist = trackInfo.getArtist();
            activity.trackInfoAlbum = trackInfo.getAlbum();
            activity.trackInfoYear = trackInfo.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // Tags carry no stream status, so the status text is always empty here.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getUrl();
        Audio66957.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audio66957.clearTrackInfoTask(activity);
        activity.showDialog(Audio66957.DIALOG_TRACK_INFO);
    }
}
