/*
 * Turns a track's metadata into the track-info fields, then shows dialog 2. Artist, album and year
 * come from info, or are blanked when info is null. Title and genre come from the item, and the
 * stream summary is always cleared.
 */
package music.classic.arabic;

/**
 * Track metadata retrieved, display it
 */
final class TrackMetadataCallbackV2 implements MetadataListener
{
   @Override
   public final void onMetadata(TrackInfo info)
   {
      activity.removeDialog(3);

      activity.removeMetadataDialog();

      activity.trackInfoTitle = item.getTitle();

      if (info != null)
      {
         // Values are stored exactly as info returns them.
         activity.trackInfoArtist = info.getArtist();
         activity.trackInfoAlbum = info.getAlbum();
         activity.trackInfoYear = info.getYear();
      }
      else
      {
         // Reset all fields
         activity.trackInfoArtist = "";
         activity.trackInfoAlbum = "";
         activity.trackInfoYear = "";
      }

      activity.trackInfoShoutcast = "";
      activity.trackInfoGenre = item.getGenre();

      activity.invalidateMetadataDialog();
      // Set before showDialog; the dismiss click and cancel listeners set it back to false.
      activity.showingTrackInfo = true;

      // Loading ends only after every field is set, just before the dialog is shown.
      activity.finishTrackInfoLoading();
      activity.showDialog(2);
   }

   TrackMetadataCallbackV2(Audio66936 activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   private final Audio66936 activity;
   private final AudioItem item;
}
