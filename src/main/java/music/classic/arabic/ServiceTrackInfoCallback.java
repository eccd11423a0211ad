/*
 * Turns stream information for item into the Audio66934 track info dialog. After removing dialog 3
 * and clearing the task reference, it builds a title and a multi-line status text from info,
 * clears artist, album and year, and stores the item URL. It then prepares the views, sets
 * showingTrackInfo, resets the views and shows dialog 2.
 */
package music.classic.arabic;

final class ServiceTrackInfoCallback implements StreamInfoListener {

	final Audio66934 player;
	final AudioItem item;

	ServiceTrackInfoCallback(Audio66934 player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo info) {
		player.removeDialog(3);
		Audio66934.resetTrackInfoTask(player);
		// The comparison with StreamInfo.empty() is by reference; null or that instance yields the
		// bare item title and a blank status text.
		if (info != null && info != StreamInfo.empty()) {
			String lineBreak = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0) {
				StringBuilder titleBuilder = new StringBuilder();
				titleBuilder.append(item.getTitle());
				// For item title Radio and song title Live, the title becomes Radio, two line
				// separators, then Live.
				titleBuilder.append(lineBreak).append(lineBreak).append(info.getSongTitle());
				player.trackInfoTitle = titleBuilder.toString();
			} else {
				player.trackInfoTitle = item.getTitle();
			}
			StringBuilder shoutcastBuffer = new StringBuilder();
			// Any non-zero status counts as online, and each status line is joined with the
			// platform line separator.
			shoutcastBuffer.append(info.getStatus() != 0 ? player.getString(R.string.metadata_status_online) : player.getString(R.string.metadata_status_offline));
			shoutcastBuffer.append(lineBreak).append(player.getString(R.string.metadata_current_listeners, info.getCurrentListeners(), info.getUniqueListeners()));
			shoutcastBuffer.append(lineBreak).append(player.getString(R.string.metadata_peak_listeners, info.getPeakListeners()));
			shoutcastBuffer.append(lineBreak).append(player.getString(R.string.metadata_max_listeners, info.getMaxListeners()));
			shoutcastBuffer.append(lineBreak).append(player.getString(R.string.metadata_bitrate, info.getBitrate()));
			player.trackInfoShoutcast = shoutcastBuffer.toString();
		} else {
			player.trackInfoTitle = item.getTitle();
			player.trackInfoShoutcast = "";
		}
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoYear = "";
		player.trackInfoUrl = item.getUrl();
		Audio66934.prepareTrackInfoViews(player);
		player.showingTrackInfo = true;
		Audio66934.resetTrackInfoViews(player);
		player.showDialog(2);
	}
}
