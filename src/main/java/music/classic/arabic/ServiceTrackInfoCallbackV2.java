/*
 * Receives metadata for item and fills the Audio66934 track info fields, using blank artist, album
 * and year when info is null and always clearing the stream text. It removes dialog 3, clears the
 * task reference, prepares and resets the views, sets showingTrackInfo, then shows dialog 2.
 */
package music.classic.arabic;

final class ServiceTrackInfoCallbackV2 implements MetadataListener {

	final Audio66934 player;
	final AudioItem item;

	ServiceTrackInfoCallbackV2(Audio66934 player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onMetadata(TrackInfo info) {
		player.removeDialog(3);
		Audio66934.resetTrackInfoTask(player);
		player.trackInfoTitle = item.getTitle();
		if (info != null) {
			player.trackInfoArtist = info.getArtist();
			player.trackInfoAlbum = info.getAlbum();
			player.trackInfoYear = info.getYear();
		} else {
			player.trackInfoArtist = "";
			player.trackInfoAlbum = "";
			player.trackInfoYear = "";
		}
		player.trackInfoShoutcast = "";
		player.trackInfoUrl = item.getUrl();
		Audio66934.prepareTrackInfoViews(player);
		player.showingTrackInfo = true;
		Audio66934.resetTrackInfoViews(player);
		player.showDialog(2);
	}
}
