/*
 * Runs as an AsyncTask: doInBackground reads the tags of the first URL with MediaMetadataRetriever
 * and MetadataLoadTask.readTags. onPostExecute then hands them to the listener on the main thread
 * unless the task was cancelled.
 */
package music.classic.arabic;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a remote file and hands them to its listener; a file that can't be read
 * gives the empty info.
 */
public final class UrlInfoTask extends AsyncTask<String, Integer, TrackInfo> implements MetadataTaskCallback {
    private MetadataListener listener;

    public UrlInfoTask(MetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected final TrackInfo doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map is sent with the URL; a RuntimeException while opening or
            // reading gives TrackInfo.empty().
            retriever.setDataSource(urls[0], new HashMap<String, String>());
            return MetadataLoadTask.readTags(retriever);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return TrackInfo.empty();
        } finally {
            // The retriever is released on every path; release is declared to throw IOException,
            // which is only logged here.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onCancelled() {
        // Clearing the listener makes sure a cancelled task delivers nothing.
        listener = null;
    }

    @Override
    protected final void onPostExecute(TrackInfo trackInfo) {
        if (!isCancelled() && listener != null) {
            listener.onMetadata(trackInfo);
        }
    }
}
