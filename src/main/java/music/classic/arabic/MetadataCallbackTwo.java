/*
 * Turns stream details for an item on the Audio66860 screen into track-info fields. It first
 * removes dialog 3 and clears the loading state; at the end it sets trackInfoShowing and shows
 * dialog 2. Artist, album and year are always blanked, and the genre always comes from the item.
 */
package music.classic.arabic;

final class MetadataCallbackTwo
	implements StreamInfoListener
{
	final Audio66860 activity;
	final AudioItem item;

	MetadataCallbackTwo(Audio66860 audio66860, AudioItem audioitem)
	{
		activity = audio66860;
		item = audioitem;
	}

	public final void onStreamInfo(StreamInfo streaminfo)
	{
		activity.removeDialog(3);
		Audio66860.clearLoadingState(activity);
		// The empty check compares by reference against StreamInfo.empty(), so only that exact
		// instance counts as empty.
		if (streaminfo == null || streaminfo == StreamInfo.empty())
		{
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		} else
		{
			// Parts are joined with the platform line separator. A genre of "Jazz" gives the
			// title, a blank line, then "Jazz"; an empty genre leaves the bare title.
			String s = System.getProperty("line.separator");
			if (streaminfo.getGenre().length() > 0)
				activity.trackInfoTitle = (new StringBuilder(String.valueOf(item.getTitle()))).append(s).append(s).append(streaminfo.getGenre()).toString();
			else
				activity.trackInfoTitle = item.getTitle();
			// A status of 0 selects the offline text and any other value the online text.
			// Following lines fill formatted strings with current and unique listeners, then peak
			// listeners, maximum listeners and bitrate.
			activity.trackInfoShoutcast = (new StringBuilder(String.valueOf(streaminfo.getStatus() == 0 ? activity.getString(R.string.metadata_status_offline) : activity.getString(R.string.metadata_status_online)))).append(s).append(activity.getString(R.string.metadata_current_listeners, new Object[] {
    Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getUniqueListeners())
})).append(s).append(activity.getString(R.string.metadata_peak_listeners, new Object[] {
    Integer.valueOf(streaminfo.getPeakListeners())
})).append(s).append(activity.getString(R.string.metadata_max_listeners, new Object[] {
    Integer.valueOf(streaminfo.getMaxListeners())
})).append(s).append(activity.getString(R.string.metadata_bitrate, new Object[] {
    Integer.valueOf(streaminfo.getBitrate())
})).toString();
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoGenre = item.getGenre();
		Audio66860.prepareTrackInfoFields(activity);
		activity.trackInfoShowing = true;
		Audio66860.refreshTrackInfoDisplay(activity);
		activity.showDialog(2);
	}
}
