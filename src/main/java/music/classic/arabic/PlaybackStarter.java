/*
 * Shows dialog 2 with only the item's title and genre, leaving artist, album, year and the stream
 * text blank. Dialog 3 is removed, and access$4500 and access$5200 run before the fields are set.
 */
package music.classic.arabic;

final class PlaybackStarter implements Runnable {
    PlaybackStarter(Audio66954 audio66954, AudioItem audioitem) {
        player = audio66954;
        item = audioitem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Audio66954.access$4500(player);
        Audio66954.access$5200(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoGenre = item.getGenre();
        Audio66954.access$4800(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    final AudioItem item;
    final Audio66954 player;
}
