/*
 * Shows the track-info dialog for an item without fetched metadata. It removes dialog 3, clears
 * and resets the track-info state, and fills only the title and genre from the item, leaving the
 * other fields blank. It then populates the view, sets showingTrackInfo and shows dialog 2.
 */
package music.classic.arabic;

final class ShowStreamInfoRunnable implements Runnable {
   final Audio66929 activity;
   final AudioItem item;

   ShowStreamInfoRunnable(Audio66929 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      Audio66929.clearTrackInfo(this.activity);
      Audio66929.resetTrackInfoTask(this.activity);
      this.activity.trackInfoTitle = this.item.getTitle();
      this.activity.trackInfoArtist = "";
      this.activity.trackInfoAlbum = "";
      this.activity.trackInfoYear = "";
      this.activity.trackInfoShoutcast = "";
      this.activity.trackInfoGenre = this.item.getGenre();
      Audio66929.populateTrackInfo(this.activity);
      this.activity.showingTrackInfo = true;
      this.activity.showDialog(2);
   }
}
