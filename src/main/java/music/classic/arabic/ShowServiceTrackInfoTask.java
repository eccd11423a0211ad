/*
 * Shows the Audio66934 dialog 2 for item with only its title and URL, blanking artist, album, year
 * and stream text. It removes dialog 3 and resets the task and views first, then prepares the
 * views and sets showingTrackInfo.
 */
package music.classic.arabic;

final class ShowServiceTrackInfoTask implements Runnable
{

	final Audio66934 player;
    final AudioItem item;

	ShowServiceTrackInfoTask(Audio66934 player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	@Override
	public final void run() {
		player.removeDialog(3);
		Audio66934.resetTrackInfoTask(player);
		Audio66934.resetTrackInfoViews(player);
		player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoUrl = item.getUrl();
		Audio66934.prepareTrackInfoViews(player);
		player.showingTrackInfo = true;
		player.showDialog(2);
	}
}
