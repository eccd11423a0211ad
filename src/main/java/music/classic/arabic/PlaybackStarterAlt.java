/*
 * Shows dialog 2 on Audio66956 with only the item's title and genre, blanking the other fields.
 * Dialog 3 is removed, and access$4500 and access$5200 run before the fields are filled.
 */
package music.classic.arabic;

final class PlaybackStarterAlt implements Runnable {
    PlaybackStarterAlt(Audio66956 audio66956, AudioItem audioitem) {
        player = audio66956;
        item = audioitem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Audio66956.access$4500(player);
        Audio66956.access$5200(player);
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoGenre = item.getGenre();
        Audio66956.access$4800(player);
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    final AudioItem item;
    final Audio66956 player;
}
