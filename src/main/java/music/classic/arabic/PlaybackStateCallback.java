/*
 * Fills the Audio66850 track-info fields when metadata for an item arrives. Artist, album and year
 * come from the TrackInfo, or are blanked when it is null, and title and genre come from the item.
 * Dialog 3 is removed first and dialog 2 is shown last.
 */
package music.classic.arabic;

final class PlaybackStateCallback
	implements MetadataListener
{
	final Audio66850 activity;
	final AudioItem item;

	PlaybackStateCallback(Audio66850 audio66850, AudioItem audioitem)
	{
		activity = audio66850;
		item = audioitem;
	}

	public final void onMetadata(TrackInfo trackinfo)
	{
		activity.removeDialog(3);
		Audio66850.clearLoadingState(activity);
		activity.trackInfoTitle = item.getTitle();
		if (trackinfo != null)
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
		Audio66850.prepareTrackInfoFields(activity);
		activity.trackInfoShowing = true;
		Audio66850.refreshTrackInfoDisplay(activity);
		activity.showDialog(2);
	}
}
