/*
 * Receives fetched metadata for an item and shows it in dialog 2 after removing dialog 3. Title
 * and genre always come from the item. Artist, album and year come from the TrackInfo, or are
 * blank when it is null.
 */
package music.classic.arabic;

final class StreamDetailsCallback implements MetadataListener {
   final Audio66929 activity;
   final AudioItem item;

   StreamDetailsCallback(Audio66929 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onMetadata(TrackInfo info) {
      this.activity.removeDialog(3);
      Audio66929.clearTrackInfo(this.activity);
      this.activity.trackInfoTitle = this.item.getTitle();
      if(info != null) {
         this.activity.trackInfoArtist = info.getArtist();
         this.activity.trackInfoAlbum = info.getAlbum();
         this.activity.trackInfoYear = info.getYear();
      } else {
         this.activity.trackInfoArtist = "";
         this.activity.trackInfoAlbum = "";
         this.activity.trackInfoYear = "";
      }

      // Shoutcast details are always blank here, because this path carries no stream statistics.
      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoGenre = this.item.getGenre();
      Audio66929.populateTrackInfo(this.activity);
      this.activity.showingTrackInfo = true;
      // Unlike ShowStreamInfoRunnable, the task is reset after the fields are populated rather
      // than before.
      Audio66929.resetTrackInfoTask(this.activity);
      this.activity.showDialog(2);
   }
}
