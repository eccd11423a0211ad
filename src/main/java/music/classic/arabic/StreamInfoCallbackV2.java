/*
 * Turns stream info for an item into the track-info fields, then shows dialog 2. With usable info,
 * the song title is appended to the item title after a blank line, and a five-line status summary
 * is built from string resources. With null or the empty info, only the item title is kept and the
 * summary is cleared. In every case artist, album and year are blanked and the genre comes from
 * the item.
 */
package music.classic.arabic;

/**
 * Stream info retrieved, display it
 */
final class StreamInfoCallbackV2 implements StreamInfoListener
{
   @Override
   public final void onStreamInfo(StreamInfo info)
   {
      activity.removeDialog(3);

      activity.removeMetadataDialog();

      // Null and the instance returned by StreamInfo.empty() both take the fallback branch.
      if (info != null && info != StreamInfo.empty())
      {
         // The platform line separator joins title and song and ends each summary line.
         final String sep = System.getProperty("line.separator");

         if (info.getSongTitle().length() > 0)
         {
            // For example, title "Radio" and song "Tune" give "Radio", an empty line, then "Tune".
            activity.trackInfoTitle = item.getTitle() + sep + sep + info.getSongTitle();
         }
         else
         {
            activity.trackInfoTitle = item.getTitle();
         }

         StringBuilder shoutcastInfo = new StringBuilder();

         // Any nonzero status counts as online.
         if (info.getStatus() != 0)
         {
            shoutcastInfo.append(activity.getString(R.string.metadata_status_online)).append(sep);
         }
         else
         {
            shoutcastInfo.append(activity.getString(R.string.metadata_status_offline)).append(sep);
         }

         // Current and unique listeners share one format string. The bitrate line, added last,
         // gets no trailing separator, so the summary has exactly five lines.
         shoutcastInfo.append(activity.getString(R.string.metadata_current_listeners, info.getCurrentListeners(),
                  info.getUniqueListeners())).append(sep);

         shoutcastInfo.append(activity.getString(R.string.metadata_peak_listeners, info.getPeakListeners())).append(
                  sep);

         shoutcastInfo.append(activity.getString(R.string.metadata_max_listeners, info.getMaxListeners())).append(
                  sep);

         shoutcastInfo.append(activity.getString(R.string.metadata_bitrate, info.getBitrate()));

         activity.trackInfoShoutcast = shoutcastInfo.toString();
      }
      else
      {
         activity.trackInfoTitle = item.getTitle();

         // Reset all fields
         activity.trackInfoShoutcast = "";
      }

      // Reset all fields
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoYear = "";
      activity.trackInfoGenre = item.getGenre();

      activity.invalidateMetadataDialog();
      activity.showingTrackInfo = true;

      // Loading ends only after every field is set, just before the dialog is shown.
      activity.finishTrackInfoLoading();
      activity.showDialog(2);
   }

   StreamInfoCallbackV2(Audio66936 activity, AudioItem item)
   {
      this.activity = activity;
      this.item = item;
   }

   private final Audio66936 activity;
   private final AudioItem item;
}
