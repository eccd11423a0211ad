/*
 * Builds the Audio66956 track-info fields from metadata fetched for one item, then shows dialog 2.
 * Dialog 3 is removed first, and all fields are set before showingTrackInfo and showDialog(2).
 */
package music.classic.arabic;

final class MetadataUpdaterAlt implements MetadataListener {
    MetadataUpdaterAlt(Audio66956 audio66956, AudioItem audioitem) {
        player = audio66956;
        item = audioitem;
    }

    @Override
    public final void onMetadata(TrackInfo trackinfo) {
        player.removeDialog(3);
        Audio66956.access$4500(player);
        player.trackInfoTitle = item.getTitle();
        // Null metadata gives empty strings for artist, album and year; title and genre always
        // come from the item.
        if (trackinfo != null) {
            player.trackInfoArtist = trackinfo.getArtist();
            player.trackInfoAlbum = trackinfo.getAlbum();
            player.trackInfoYear = trackinfo.getYear();
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        player.trackInfoShoutcast = "";
        player.trackInfoGenre = item.getGenre();
        Audio66956.access$4800(player);
        player.showingTrackInfo = true;
        Audio66956.access$5200(player);
        player.showDialog(2);
    }

    final AudioItem item;
    final Audio66956 player;
}
