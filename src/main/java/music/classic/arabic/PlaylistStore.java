/*
 * Writes a playlist and the time of saving as one JSON object to a private file, and reads such a
 * file back in two steps. First load parses the file and sets timestamp, then getPlaylist rebuilds
 * a new Playlist from the parsed object. Each save and load sets the volatile state to RUNNING,
 * then to FINISHED or ERROR, and rethrows any JSON error as an IOException. A load stops reading
 * early when the state leaves RUNNING, and then parses nothing.
 */
package music.classic.arabic;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a playlist with the time of saving as JSON to a file in the app's storage, and loads it
 * back. A missing file is a FileNotFoundException.
 */
final class PlaylistStore {
    /**
     * Package-visible and volatile: a state other than RUNNING set from elsewhere during load ends
     * its read loop.
     */
    volatile TaskState state = TaskState.PENDING;
    // When the loaded playlist was saved, in milliseconds
    long timestamp;
    /**
     * Set only by the one-argument constructor and read by save, so save needs an instance made
     * with a playlist.
     */
    private Playlist playlist;
    /**
     * The object parsed by load; getPlaylist reads it, so a load must have finished first.
     */
    private JSONObject loaded;

    PlaylistStore() {
    }

    PlaylistStore(Playlist playlist) {
        this.playlist = playlist;
    }

    final void save(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        try {
            JSONObject json = new JSONObject();
            json.put("timestamp", System.currentTimeMillis());
            json.put("id", playlist.id);
            json.put("title", playlist.title);
            json.put("description", playlist.description);
            json.put("author", playlist.author);
            json.put("genre", playlist.genre);
            json.put("artwork", playlist.artwork);
            json.put("folder", playlist.folder);
            json.put("owner", playlist.owner);
            // Stored by enum name, which getPlaylist turns back into the enum with valueOf.
            json.put("source", playlist.source.name());
            json.put("currentIndex", playlist.currentIndex);
            JSONArray items = new JSONArray();
            for (AudioItem item : playlist.items) {
                items.put(new JSONObject().put("uri", item.getUri()).put("title", item.getTitle())
                        .put("description", item.getDescription()).put("type", item.getType().name())
                        .put("artist", item.artist).put("album", item.album).put("year", item.year));
            }
            json.put("items", items);
            // MODE_PRIVATE replaces any earlier file of that name in the app's own storage.
            FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            state = TaskState.FINISHED;
        } catch (JSONException e) {
            state = TaskState.ERROR;
            throw new IOException(e);
        } catch (IOException e) {
            state = TaskState.ERROR;
            throw e;
        }
    }

    final void load(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        try {
            FileInputStream in = context.openFileInput(filename);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                // Reads 8 KB at a time; checking the state lets a change made on another thread
                // end the read after the current chunk.
                for (int n = in.read(buffer); n != -1 && state == TaskState.RUNNING; n = in.read(buffer)) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // Returns without parsing or throwing, leaving loaded and timestamp as they were and
            // the state at whatever value ended the read.
            if (state != TaskState.RUNNING) {
                return;
            }
            loaded = new JSONObject(bytes.toString("UTF-8"));
            // A file without a timestamp fails here with a JSONException, reported as an
            // IOException with the state ERROR.
            timestamp = loaded.getLong("timestamp");
            state = TaskState.FINISHED;
        } catch (JSONException e) {
            state = TaskState.ERROR;
            throw new IOException(e);
        } catch (IOException e) {
            state = TaskState.ERROR;
            throw e;
        }
    }

    // The playlist read by load
    final Playlist getPlaylist(Context context) {
        // Builds a new Playlist on every call; string fields missing from the file come back as
        // empty strings through optString.
        Playlist result = new Playlist();
        result.id = loaded.optString("id");
        result.title = loaded.optString("title");
        result.description = loaded.optString("description");
        result.author = loaded.optString("author");
        result.genre = loaded.optString("genre");
        result.artwork = loaded.optString("artwork");
        result.folder = loaded.optString("folder");
        result.owner = loaded.optString("owner");
        // A missing source defaults to AUTOMATIC; a name that is not an enum constant makes
        // valueOf throw IllegalArgumentException.
        result.source = PlaylistSource.valueOf(loaded.optString("source", PlaylistSource.AUTOMATIC.name()));
        JSONArray items = loaded.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject json = items.optJSONObject(i);
            // The type goes back through valueOf, so a missing or unknown type name throws
            // IllegalArgumentException.
            AudioItem item = new AudioItem(json.optString("uri"), json.optString("title"),
                    json.optString("description"), TrackType.valueOf(json.optString("type")));
            item.artist = json.optString("artist");
            item.album = json.optString("album");
            item.year = json.optString("year");
            result.add(item);
        }
        // Set after all items are added, with 0 when the key is absent; play and repeat modes are
        // not written by save, so they are not restored here.
        result.setCurrentIndex(loaded.optInt("currentIndex", 0));
        return result;
    }

    final boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    final boolean hasError() {
        return state == TaskState.ERROR;
    }

    final boolean isPending() {
        return state == TaskState.PENDING;
    }

    final boolean isRunning() {
        return state == TaskState.RUNNING;
    }
}
