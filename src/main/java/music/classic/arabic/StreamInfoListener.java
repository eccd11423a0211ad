package music.classic.arabic;

/**
 * Receives the stats of a live stream.
 */
public interface StreamInfoListener {
    /**
     * Called on the main thread from onPostExecute, never after the task is cancelled.
     */
    void onStreamInfo(StreamInfo streamInfo);
}
