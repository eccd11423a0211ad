/*
 * Runs as an AsyncTask: doInBackground fetches and parses the stats page off the main thread.
 * onPostExecute then delivers the result on the main thread unless the task was cancelled, in
 * which case onCancelled drops the listener. A non-200 status or any failure inside the fetch
 * yields StreamInfo.empty() rather than an exception.
 */
package music.classic.arabic;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the stats page (7.html at the server's root) of a live stream's URL and hands the
 * parsed stats to its listener; an unreachable or malformed page gives the empty info.
 */
public final class RemoteInfoTask extends AsyncTask<String, Integer, StreamInfo> implements TrackInfoTask {
    private StreamInfoListener listener;

    public RemoteInfoTask(StreamInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected final StreamInfo doInBackground(String... urls) {
        // Only the first URL passed to execute is used, with "/7.html" resolved against it.
        String statsUrl = NetUtils.resolveUrl("/7.html", urls[0]);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(statsUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // SHOUTcast servers answer browsers only
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return StreamInfo.empty();
                }
                StringBuilder page = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"));
                // A cancel stops reading between lines, and the page read so far is still parsed.
                for (String line = reader.readLine(); line != null && !isCancelled(); line = reader.readLine()) {
                    page.append(line);
                }
                return StreamInfo.parse(page.toString());
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return StreamInfo.empty();
        }
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(StreamInfo streamInfo) {
        // The listener is null after onCancelled, so a cancelled task never reports.
        if (!isCancelled() && listener != null) {
            listener.onStreamInfo(streamInfo);
        }
    }
}
