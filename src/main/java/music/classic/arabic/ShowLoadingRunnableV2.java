/*
 * Removes dialog 3 and the metadata dialog and ends the loading state. It then fills the
 * track-info fields with the item's title and genre and blanks the rest, marks track info as
 * showing and shows dialog 2.
 */
package music.classic.arabic;

final class ShowLoadingRunnableV2 implements Runnable
{
   @Override
   public final void run()
   {
      activity.removeDialog(3);

      activity.removeMetadataDialog();

      activity.finishTrackInfoLoading();

      activity.trackInfoTitle = item.getTitle();

      // Reset all fields
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoYear = "";
      activity.trackInfoShoutcast = "";
      activity.trackInfoGenre = item.getGenre();

      activity.invalidateMetadataDialog();
      // Set before showDialog; the dismiss click and cancel listeners set it back to false.
      activity.showingTrackInfo = true;

      activity.showDialog(2);
   }

   ShowLoadingRunnableV2(Audio66936 activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   private final Audio66936 activity;
   private final AudioItem item;
}
