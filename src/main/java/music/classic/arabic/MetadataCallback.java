/*
 * Takes stream information for one audio item and turns it into the player's track-info dialog. It
 * closes dialog 3 and ends the player's fetch, then fills the player's trackInfo fields. After
 * that it prepares the info, marks it as showing, records activity and opens dialog 2. Artist,
 * album and year are always left blank here, and the genre comes from the item, not the stream.
 */
package music.classic.arabic;

final class MetadataCallback implements StreamInfoListener
{
  final Audio66821 player;
  final AudioItem item;

  MetadataCallback(Audio66821 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public void onStreamInfo(StreamInfo streamInfo)
  {
    String track;
    String artist;
    String album;
    String year;
    String genre;

    player.removeDialog(3);
    player.finishMetadataFetch();
    artist = "";
    album = "";
    year = "";

    // A null or empty result falls back to the bare item title and an empty status text.
    if (streamInfo == null || streamInfo == StreamInfo.empty())
    {
      track = item.getTitle();
      player.trackInfoShoutcast = "";
    }
    else
    {
      String newline = System.getProperty("line.separator");

      // Example: title "Radio" with current song "Song" gives "Radio", two line breaks, then
      // "Song"; an empty song leaves just "Radio".
      track = streamInfo.getCurrentSong().length() > 0 ?
              item.getTitle() + newline + newline + streamInfo.getCurrentSong() :
              item.getTitle();
      // A nonzero status reads as online. The lines that follow give the current and unique
      // listeners, the peak, the maximum and the bitrate.
      player.trackInfoShoutcast = (streamInfo.getStatus() != 0 ?
                                   player.getString(R.string.metadata_status_online) :
                                   player.getString(R.string.metadata_status_offline)) +
                                   newline +
                                   player.getString(R.string.metadata_current_listeners,
                                                    streamInfo.getCurrentListeners(),
                                                    streamInfo.getUniqueListeners()) +
                                   newline +
                                   player.getString(R.string.metadata_peak_listeners,
                                                    streamInfo.getPeakListeners()) +
                                   newline +
                                   player.getString(R.string.metadata_max_listeners,
                                                    streamInfo.getMaxListeners()) +
                                   newline +
                                   player.getString(R.string.metadata_bitrate,
                                                    streamInfo.getBitrate());
    }
    player.trackInfoTitle = track;
    player.trackInfoArtist = artist;
    player.trackInfoAlbum = album;
    player.trackInfoYear = year;
    genre = item.getGenre();
    player.trackInfoGenre = genre;
    player.prepareTrackInfo();
    player.showingTrackInfo = true;
    player.updateLastActivity();
    player.showDialog(2);
  }
}
