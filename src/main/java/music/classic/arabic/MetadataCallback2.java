/*
 * Receives stream statistics for one AudioItem, writes them into the Audio66828 screen's info
 * fields, and shows the track info dialog. A null or empty StreamInfo gives just the item title
 * and no listener text; otherwise the title gets the stream title appended and listenersInfo gets
 * five lines built from resource format strings. Artist, album and song are always blanked, and
 * listenUrl always comes from the item.
 */
package music.classic.arabic;

final class MetadataCallback2 implements StreamInfoListener
{
    final Audio66828 audio;
    final AudioItem item;

    MetadataCallback2(Audio66828 audio, AudioItem item)
    {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onStreamInfo(StreamInfo info)
    {
        // Removing dialog 3 first means it is gone before dialog 2 is shown below.
        audio.removeDialog(3);
        Audio66828.access$4500(this.audio);

        // The != test compares references, so only the very object returned by StreamInfo.empty()
        // selects the plain branch.
        if ((info != null) && (info != StreamInfo.empty()))
        {
            // Add the stream metadata
            String linefeed = 
                    System.getProperty("line.separator");
            // getStreamTitle must not return null; a non-empty stream title is placed after a
            // blank line, e.g. the item title, an empty line, then the stream title, while an
            // empty one leaves just the item title.
            if (info.getStreamTitle().length() > 0)
            {
                this.audio.trackInfo = 
                        (this.item.getTitle() + linefeed + 
                        linefeed + info.getStreamTitle());
            }
            else
            {
                this.audio.trackInfo = this.item.getTitle();
            }
            // Any nonzero status counts as online; only 0 selects the offline text.
            String onlineStatus = 
                    this.audio.getString
                    ((info.getStatus() != 0) ? 
                    R.string.metadata_status_online : 
                    R.string.metadata_status_offline);
            // This format string takes two arguments, current listeners then unique listeners.
            String currentListeners = 
                    this.audio.getString
                    (R.string.metadata_current_listeners, 
                    info.getCurrentListeners(), info.getUniqueListeners());
            String peakListeners = 
                    this.audio.getString
                    (R.string.metadata_peak_listeners, 
                    info.getPeakListeners());
            String maxListeners = 
                    this.audio.getString
                    (R.string.metadata_max_listeners, 
                    info.getMaxListeners());
            String bitrate = 
                    this.audio.getString
                    (R.string.metadata_bitrate, 
                    info.getBitrate());
            // Lines are joined with the platform line separator in the fixed order status,
            // current, peak, maximum, bitrate, with no trailing separator.
            StringBuilder listenersInfoBuilder = 
                    new StringBuilder();
            listenersInfoBuilder.append(onlineStatus);
            listenersInfoBuilder.append(linefeed);
            listenersInfoBuilder.append(currentListeners);
            listenersInfoBuilder.append(linefeed);
            listenersInfoBuilder.append(peakListeners);
            listenersInfoBuilder.append(linefeed);
            listenersInfoBuilder.append(maxListeners);
            listenersInfoBuilder.append(linefeed);
            listenersInfoBuilder.append(bitrate);
            this.audio.listenersInfo = 
                    listenersInfoBuilder.toString();
        }
        else
        {
            this.audio.trackInfo = this.item.getTitle();
            this.audio.listenersInfo = "";
        }
        // Stream statistics carry no track metadata fields here, so these are cleared to keep an
        // earlier item's values out of the dialog.
        this.audio.artistInfo = "";
        this.audio.albumInfo = "";
        this.audio.songInfo = "";
        this.audio.listenUrl = this.item.getUrl();

        // Create and show the dialog
        Audio66828.access$4800(this.audio);
        this.audio.showingTrackInfo = true;
        Audio66828.access$5200(this.audio);
        this.audio.showDialog(2);
    }
}
