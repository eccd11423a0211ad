/*
 * Shows dialog 2 for item with only its title and URL, blanking the other fields. It removes
 * dialog 3 and resets the task and views before preparing the views, whereas the metadata
 * callbacks reset the views after preparing them.
 */
package music.classic.arabic;

final class ShowPlayerTrackInfoTask implements Runnable
{

    final Audio66931 player;
    final AudioItem item;

	ShowPlayerTrackInfoTask(Audio66931 player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	@Override
	public final void run() {
		player.removeDialog(3);
		Audio66931.resetTrackInfoTask(player);
		Audio66931.resetTrackInfoViews(player);
		player.trackInfoTitle = item.getTitle();
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoYear = "";
		player.trackInfoShoutcast = "";
		player.trackInfoUrl = item.getUrl();
		Audio66931.prepareTrackInfoViews(player);
		player.showingTrackInfo = true;
		player.showDialog(2);
	}
}
