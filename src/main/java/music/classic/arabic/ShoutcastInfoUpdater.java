/*
 * Builds the track-info fields for a stream from its StreamInfo, then shows dialog 2 after
 * removing dialog 3. Artist, album and year are always blank and genre comes from the item. The
 * stream text fills trackInfoShoutcast only when real info arrived.
 */
package music.classic.arabic;

final class ShoutcastInfoUpdater implements StreamInfoListener {
    ShoutcastInfoUpdater(Audio66956 audio66956, AudioItem audioitem) {
        player = audio66956;
        item = audioitem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streaminfo) {
        player.removeDialog(3);
        Audio66956.access$4500(player);
        // Null info, or the very StreamInfo.empty() instance (compared by reference), gives the
        // plain item title and no stream text.
        if (streaminfo != null && streaminfo != StreamInfo.empty()) {
            String s = System.getProperty("line.separator");
            // A non-empty song title is placed under the item title after two line separators,
            // e.g. "Station", blank line, "Song".
            if (streaminfo.getSongTitle().length() > 0)
                player.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(s).append(s).append(streaminfo.getSongTitle()).toString();
            else
                player.trackInfoTitle = item.getTitle();
            // Five lines joined by the platform separator, with none after the last. The first is
            // status: offline only when getStatus() is 0, otherwise online. Then come current and
            // unique listeners, peak listeners, max listeners and bitrate.
            player.trackInfoShoutcast = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((streaminfo.getStatus() != 0 ? player.getString(R.string.metadata_status_online) : player.getString(R.string.metadata_status_offline))).append(s).toString()).append(player.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getUniqueListeners())
            })).append(s).toString()).append(player.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(streaminfo.getPeakListeners())
            })).append(s).toString()).append(player.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(streaminfo.getMaxListeners())
            })).append(s).toString()).append(player.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(streaminfo.getBitrate())
            })).toString();
        } else {
            player.trackInfoTitle = item.getTitle();
            player.trackInfoShoutcast = "";
        }
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoGenre = item.getGenre();
        Audio66956.access$4800(player);
        player.showingTrackInfo = true;
        Audio66956.access$5200(player);
        player.showDialog(2);
    }

    final AudioItem item;
    final Audio66956 player;
}
