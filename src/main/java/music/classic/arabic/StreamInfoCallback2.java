/*
 * Turns stream server statistics into the track-info dialog of Audio66929. A null or
 * StreamInfo.none() result shows only the item's title and genre. Otherwise the current song is
 * appended to the title after a blank line, and trackInfoShoutcast becomes a multi-line summary of
 * status, listeners, peak, maximum and bitrate. Artist, album and year are always blank. Finally
 * dialog 3 is removed, the fields are populated, the task is reset and dialog 2 is shown.
 */
package music.classic.arabic;

final class StreamInfoCallback2 implements StreamInfoListener {
   final Audio66929 activity;
   final AudioItem item;

   StreamInfoCallback2(Audio66929 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onStreamInfo(StreamInfo info) {
      this.activity.removeDialog(3);
      Audio66929.clearTrackInfo(this.activity);
      // none() is compared by reference, so only that exact instance counts as no data.
      if(info != null && info != StreamInfo.none()) {
         // The platform line separator splits both the title lines and the statistics lines.
         String separator = System.getProperty("line.separator");
         // Example: item "Radio" with song "Song A" gives "Radio", an empty line, then "Song A".
         // An empty song title leaves just "Radio".
         if(info.getSongTitle().length() > 0) {
            Audio66929 titleOwner = this.activity;
            StringBuilder titleBuilder = new StringBuilder();
            titleBuilder = titleBuilder.append(this.item.getTitle());
            String title = titleBuilder.append(separator).append(separator).append(info.getSongTitle()).toString();
            titleOwner.trackInfoTitle = title;
         } else {
            this.activity.trackInfoTitle = this.item.getTitle();
         }

         Audio66929 statsOwner = this.activity;
         String status;
         // Any non-zero status counts as online; only 0 counts as offline.
         if(info.getStreamStatus() != 0) {
            status = this.activity.getString(R.string.metadata_status_online);
         } else {
            status = this.activity.getString(R.string.metadata_status_offline);
         }

         StringBuilder statsBuilder = new StringBuilder();
         // Each line comes from a format string resource. The current-listeners line takes two
         // arguments: current listeners, then unique listeners.
         statsOwner.trackInfoShoutcast = statsBuilder.append(status).append(separator).append(this.activity.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())})).append(separator).append(this.activity.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(info.getPeakListeners())})).append(separator).append(this.activity.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(info.getMaxListeners())})).append(separator).append(this.activity.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(info.getBitrate())})).toString();
      } else {
         this.activity.trackInfoTitle = this.item.getTitle();
         this.activity.trackInfoShoutcast = "";
      }

      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoGenre = this.item.getGenre();
      Audio66929.populateTrackInfo(this.activity);
      this.activity.showingTrackInfo = true;
      Audio66929.resetTrackInfoTask(this.activity);
      this.activity.showDialog(2);
   }
}
