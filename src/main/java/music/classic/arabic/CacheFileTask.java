package music.classic.arabic;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file in the background and hands the result to its callback.
 */
final class CacheFileTask extends AsyncTask<String, Void, Boolean> {
    private final CacheFileCallback callback;

    CacheFileTask(CacheFileCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(String... paths) {
        // Only the first path is used. File.delete returns false for a missing file or a non-empty
        // directory.
        return new File(paths[0]).delete();
    }

    @Override
    protected final void onPostExecute(Boolean deleted) {
        callback.onFileDeleted(deleted);
    }
}
