/*
 * Receives stream details for a radio item and opens the track-info dialog: dialog 3 is removed,
 * the activity's track-info fields are rebuilt, and dialog 2 is shown. With usable details the
 * title gains the current song and a multi-line listener summary is built; otherwise only the
 * item's title and genre are used.
 */
package music.classic.arabic;

final class RadioInfoCallback
    implements StreamInfoListener
{
    final Audio66822 activity;
    final AudioItem item;

    RadioInfoCallback(Audio66822 audio, AudioItem audioitem)
    {
        activity = audio;
        item = audioitem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streaminfo)
    {
        activity.removeDialog(3);
        activity.clearTrackInfoState();
        // StreamInfo.empty() is compared by reference, so only that very object counts as no data.
        if(streaminfo != null && streaminfo != StreamInfo.empty())
        {
            String s = System.getProperty("line.separator");
            // Example: title "Radio One" and song "Track A" give "Radio One", a blank line, then
            // "Track A"; an empty song leaves just the title.
            if(streaminfo.getCurrentSong().length() > 0)
            {
                Audio66822 audio66822 = activity;
                StringBuilder stringbuilder2 = (new StringBuilder()).append(item.getTitle()).append(s).append(s);
                String s1 = streaminfo.getCurrentSong();
                audio66822.trackInfoTitle = stringbuilder2.append(s1).toString();
            } else
            {
                activity.trackInfoTitle = item.getTitle();
            }
            StringBuilder stringbuilder = new StringBuilder();
            String s2;
            // Any nonzero status reads as online; the lines follow in fixed order: status, current
            // and unique listeners, peak, max, bitrate.
            if(streaminfo.getStatus() != 0)
                s2 = activity.getString(R.string.metadata_status_online);
            else
                s2 = activity.getString(R.string.metadata_status_offline);
            activity.trackInfoShoutcast = stringbuilder.append(s2).append(s).append(activity.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(streaminfo.getCurrentListeners()), Integer.valueOf(streaminfo.getUniqueListeners())
            })).append(s).append(activity.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(streaminfo.getPeakListeners())
            })).append(s).append(activity.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(streaminfo.getMaxListeners())
            })).append(s).append(activity.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(streaminfo.getBitrate())
            })).toString();
        } else
        {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        // Artist, album and year are blanked on both paths; genre always comes from the item.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoGenre = item.getGenre();
        activity.applyTrackInfo();
        activity.showingTrackInfo = true;
        activity.prepareTrackInfo();
        activity.showDialog(2);
    }
}
