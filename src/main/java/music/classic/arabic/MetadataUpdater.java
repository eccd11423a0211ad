/*
 * Builds the track-info fields from metadata fetched for one item, then shows dialog 2. Dialog 3
 * is removed first, and every field is assigned before showingTrackInfo is set and dialog 2 is
 * shown.
 */
package music.classic.arabic;

final class MetadataUpdater implements MetadataListener {
    MetadataUpdater(Audio66954 audio66954, AudioItem audioitem) {
        player = audio66954;
        item = audioitem;
    }

    @Override
    public final void onMetadata(TrackInfo trackinfo) {
        player.removeDialog(3);
        Audio66954.access$4500(player);
        player.trackInfoTitle = item.getTitle();
        // Null metadata leaves artist, album and year blank rather than null; title and genre
        // always come from the item.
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
        Audio66954.access$4800(player);
        player.showingTrackInfo = true;
        Audio66954.access$5200(player);
        player.showDialog(2);
    }

    final AudioItem item;
    final Audio66954 player;
}
