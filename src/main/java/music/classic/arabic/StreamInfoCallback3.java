/*
 * Receives stream metadata for an Audio66957 item and builds its info dialog. It closes the
 * getting-info dialog, then fills a title and a status block. It blanks the tag fields and puts
 * the URL in the description. It resets the scroll, clears the task and opens the track-info
 * dialog.
 */
package music.classic.arabic;

final class StreamInfoCallback3 implements StreamInfoListener {
    final Audio66957 activity;
    final AudioItem item;

    StreamInfoCallback3(Audio66957 activity2, AudioItem audioItem) {
        activity = activity2;
        item = audioItem;
    }

    @Override
    public final void onStreamInfo(StreamInfo streamInfo) {
        activity.removeDialog(Audio66957.DIALOG_GETTING_INFO);
        Audio66957.clearGettingTrackInfoItem(activity);
        // Identity comparison: only null or the shared empty instance mean no data, in which case
        // just the title is shown.
        if (streamInfo == null || streamInfo == StreamInfo.empty()) {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        } else {
            String newline = System.getProperty("line.separator");
            if (streamInfo.getDescription().length() > 0) {
                // Title, a blank line, then the stream description; with an empty description the
                // title stands alone.
                activity.trackInfoTitle = new StringBuilder().append(item.getTitle()).append(newline).append(newline).append(streamInfo.getDescription()).toString();
            } else {
                activity.trackInfoTitle = item.getTitle();
            }
            // Five lines: online for a nonzero status flag, otherwise offline; current and unique
            // listeners; peak; maximum; bitrate, each from a formatted string resource.
            activity.trackInfoShoutcast = new StringBuilder().append(streamInfo.getStatusFlag() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline)).append(newline).append(activity.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(streamInfo.getCurrentListeners()), Integer.valueOf(streamInfo.getUniqueListeners())})).append(newline).append(activity.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(streamInfo.getPeakListeners())})).append(newline).append(activity.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(streamInfo.getMaxListeners())})).append(newline).append(activity.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(streamInfo.getBitrate())})).toString();
        }
        // Stream metadata carries no tags, so these are blanked rather than left from an earlier
        // item.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getUrl();
        // Scroll is reset so a new dialog does not open at an earlier item's offset.
        Audio66957.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        // The task reference is dropped only after all fields are filled, just before the dialog
        // opens.
        Audio66957.clearTrackInfoTask(activity);
        activity.showDialog(Audio66957.DIALOG_TRACK_INFO);
    }
}
