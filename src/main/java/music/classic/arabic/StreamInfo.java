/*
 * Holds the seven comma-separated values of a stream's stats page as immutable fields. parse
 * builds one from the page text, and empty() supplies a shared instance with all counts 0 whenever
 * a page can't be read.
 */
package music.classic.arabic;

/**
 * Stats of a SHOUTcast-style stream, read from its 7.html page:
 * "CURRENTLISTENERS,STREAMSTATUS,PEAKLISTENERS,MAXLISTENERS,UNIQUELISTENERS,BITRATE,SONGTITLE".
 */
public final class StreamInfo {
    /**
     * Shared result for any unreadable page: every count 0 and an empty song.
     */
    private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int statusFlag;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    // The song now playing
    private final String description;

    private StreamInfo(int currentListeners, int statusFlag, int peakListeners, int maxListeners,
            int uniqueListeners, int bitrate, String description) {
        this.currentListeners = currentListeners;
        this.statusFlag = statusFlag;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.description = description;
    }

    static StreamInfo empty() {
        return EMPTY;
    }

    // The stats in a 7.html page, or the empty info when the page has no such line
    static StreamInfo parse(String page) {
        // HTML tags are stripped first, and the split is limited to 7 parts so commas in the song
        // title stay in the last field. Example: "<body>5,1,9,100,7,128,A, B</body>" gives counts
        // 5, 1, 9, 100, 7 and 128 and the song "A, B".
        String[] fields = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
        // Fewer than seven fields, as in an empty page, gives EMPTY.
        if (fields.length < 7) {
            return EMPTY;
        }
        try {
            return new StreamInfo(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
                    Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
        } catch (NumberFormatException e) {
            return EMPTY;
        }
    }

    public final int getCurrentListeners() {
        return currentListeners;
    }

    public final int getStatusFlag() {
        return statusFlag;
    }

    public final int getPeakListeners() {
        return peakListeners;
    }

    public final int getMaxListeners() {
        return maxListeners;
    }

    public final int getUniqueListeners() {
        return uniqueListeners;
    }

    public final int getBitrate() {
        return bitrate;
    }

    public final String getDescription() {
        return description;
    }
}
