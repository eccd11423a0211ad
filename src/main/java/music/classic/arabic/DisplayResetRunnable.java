/*
 * Removes dialog 3, clears the loading state and fills the Audio66850 track-info fields from the
 * item alone, keeping its title and genre and blanking the rest. It then sets trackInfoShowing and
 * shows dialog 2.
 */
package music.classic.arabic;

final class DisplayResetRunnable
	implements Runnable
{
	final Audio66850 activity;
	final AudioItem item;

	DisplayResetRunnable(Audio66850 audio66850, AudioItem audioitem)
	{
		activity = audio66850;
		item = audioitem;
	}

	public final void run()
	{
		activity.removeDialog(3);
		Audio66850.clearLoadingState(activity);
		Audio66850.refreshTrackInfoDisplay(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoGenre = item.getGenre();
		Audio66850.prepareTrackInfoFields(activity);
		activity.trackInfoShowing = true;
		activity.showDialog(2);
	}
}
