/*
 * Builds a playlist in two stages: chained setters fill its fields, then addTracks adds one entry
 * per file. Each remote-playlist entry is downloaded and replaced by the tracks it lists. The
 * volatile state moves from PENDING to RUNNING in addTracks. A cancel() from another thread
 * (CANCELLED) or a failed download (ERROR) stops the loop before its next entry. build() comes
 * last: it returns null for those two states. Otherwise it marks FINISHED, fills id or folder from
 * the other, re-applies the play mode and shuffles in SHUFFLE mode.
 */
package music.classic.arabic;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from the four resource arrays (files, titles, descriptions, track types).
 * Entries of type "playlist" are remote .m3u or .pls playlists: addTracks fetches each over HTTP
 * and adds its entries instead, resolved against the playlist's URL. An expansion can be
 * cancelled from another thread; a failed fetch makes build() return null.
 */
final class PlaylistBuilder {
    /**
     * Filled in place by the setters and addTracks and returned itself by build(), so the builder
     * and its caller end up holding the same instance.
     */
    private final Playlist playlist = new Playlist();
    /**
     * Volatile, so a cancel() made on another thread is seen by the addTracks loop before its next
     * entry.
     */
    volatile TaskState state = TaskState.PENDING;

    PlaylistBuilder(Context context) {
    }

    PlaylistBuilder(String id, String title) {
        // Null id and title become empty strings, which keeps the id length check in build() from
        // meeting a null.
        playlist.id = id != null ? id : "";
        playlist.title = title != null ? title : "";
    }

    final PlaylistBuilder setFolder(String folder) {
        playlist.folder = folder;
        return this;
    }

    final PlaylistBuilder setSource(PlaylistSource source) {
        playlist.source = source;
        return this;
    }

    final PlaylistBuilder setPlaylistMode(PlaylistMode mode) {
        playlist.playlistMode = mode;
        return this;
    }

    final PlaylistBuilder setRepeatMode(RepeatMode mode) {
        playlist.repeatMode = mode;
        return this;
    }

    final PlaylistBuilder setOwner(String owner) {
        playlist.owner = owner;
        return this;
    }

    final PlaylistBuilder setDescription(String description) {
        playlist.description = description;
        return this;
    }

    final PlaylistBuilder setAuthor(String author) {
        playlist.author = author;
        return this;
    }

    final PlaylistBuilder setGenre(String genre) {
        playlist.genre = genre;
        return this;
    }

    final PlaylistBuilder setArtwork(String artwork) {
        playlist.artwork = artwork;
        return this;
    }

    final PlaylistBuilder setResources(Context context, int filesResId, int titlesResId,
            int descriptionsResId, int typesResId) {
        // The four arrays are read in parallel by index; the files array decides the count, and a
        // shorter or null title, description or type array gives empty strings past its end.
        Resources res = context.getResources();
        return addTracks(res.getStringArray(filesResId), res.getStringArray(titlesResId),
                res.getStringArray(descriptionsResId), res.getStringArray(typesResId));
    }

    final PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions,
            String[] types) {
        // Only a fresh builder moves to RUNNING; after a cancel, an error or a build the state
        // stays as it is, so the loop below adds nothing.
        if (state == TaskState.PENDING) {
            state = TaskState.RUNNING;
        }
        // The state is checked again before every entry, so a cancel or a failed download stops
        // the rest; a remote playlist already being read still has all its entries added.
        for (int i = 0; i < files.length && state == TaskState.RUNNING; i++) {
            // A missing type, or one that matches no resource name, makes the entry an asset.
            TrackType type = TrackType.fromResourceName(entry(types, i));
            if (type == TrackType.REMOTE_PLAYLIST) {
                try {
                    addRemotePlaylist(files[i]);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A cancel that arrived during the download keeps CANCELLED instead of being
                    // overwritten by ERROR.
                    if (state == TaskState.RUNNING) {
                        state = TaskState.ERROR;
                    }
                }
            } else {
                playlist.add(new AudioItem(files[i], entry(titles, i), entry(descriptions, i), type));
            }
        }
        return this;
    }

    private static String entry(String[] values, int i) {
        // Example: with a titles array of length 2, entry(titles, 3) is the empty string, and so
        // is any index into a null array.
        return values != null && i < values.length ? values[i] : "";
    }

    /**
     * Adds the entries of an .m3u or .pls playlist. An entry of unknown length (-1) is a live
     * stream; any other is a remote file.
     */
    private void addRemotePlaylist(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both the connect and the read wait give up after 15 seconds with an IOException, which
        // addTracks turns into ERROR.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // Lines are trimmed and blank ones dropped, so the format check below sees the first
        // non-blank line even after leading blank lines.
        List<String> lines = new ArrayList<String>();
        try {
            // Any status other than 200 counts as a failed fetch.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().length() > 0) {
                    lines.add(line.trim());
                }
            }
        } finally {
            // Runs whether reading succeeded or threw, so the connection is released before any
            // exception reaches addTracks.
            connection.disconnect();
        }
        // A first line of "[playlist]", in any letter case, selects PLS. Anything else, an empty
        // body included, is parsed as M3U, which adds nothing when there are no lines.
        if (!lines.isEmpty() && lines.get(0).equalsIgnoreCase("[playlist]")) {
            addPlsEntries(lines, url);
        } else {
            addM3uEntries(lines, url);
        }
    }

    /**
     * Each #EXTINF line sets the title and live flag for the next line that is not a comment,
     * which is then added; other lines starting with # are skipped.
     */
    private void addM3uEntries(List<String> lines, String baseUrl) {
        String title = "";
        boolean live = false;
        for (String line : lines) {
            if (line.startsWith("#EXTINF:")) {
                int comma = line.indexOf(',');
                // Example: "#EXTINF:-1,Radio" has its comma at index 10, so length is "-1" and the
                // title "Radio", giving a live stream. "#EXTINF:120" has no comma, so length is
                // "120" and there is no title.
                String length = comma > 0 ? line.substring(8, comma) : line.substring(8);
                live = length.trim().startsWith("-");
                title = comma > 0 ? line.substring(comma + 1).trim() : "";
            } else if (!line.startsWith("#")) {
                addRemoteEntry(line, title, live, baseUrl);
                // Reset so an entry without an #EXTINF line of its own gets no title and is taken
                // as a remote file.
                title = "";
                live = false;
            }
        }
    }

    // FileN, TitleN and LengthN keys, numbered from 1
    private void addPlsEntries(List<String> lines, String baseUrl) {
        // Numbers are tried from 1 up until a FileN key is missing, so after a gap (File1 then
        // File3) File3 and all later entries are left out.
        for (int n = 1; ; n++) {
            String file = plsValue(lines, "File" + n);
            if (file == null) {
                break;
            }
            String title = plsValue(lines, "Title" + n);
            String length = plsValue(lines, "Length" + n);
            // A missing TitleN passes null as the title; a LengthN beginning with "-", such as
            // "-1", marks a live stream.
            addRemoteEntry(file, title, length != null && length.startsWith("-"), baseUrl);
        }
    }

    /**
     * Returns the trimmed text after the first '=' of the first line whose key matches, ignoring
     * letter case and spaces around the key. Example: "file1 = a.mp3" matches key File1 with value
     * "a.mp3". Lines with no '=' or with '=' first are skipped.
     */
    private static String plsValue(List<String> lines, String key) {
        for (String line : lines) {
            int equals = line.indexOf('=');
            if (equals > 0 && line.substring(0, equals).trim().equalsIgnoreCase(key)) {
                return line.substring(equals + 1).trim();
            }
        }
        return null;
    }

    private void addRemoteEntry(String entry, String title, boolean live, String baseUrl) {
        // Every entry goes through NetUtils.resolveUrl with the playlist's URL as base; an empty
        // result drops the entry.
        String uri = NetUtils.resolveUrl(entry, baseUrl);
        if (uri.length() > 0) {
            playlist.add(new AudioItem(uri, title, "",
                    live ? TrackType.LIVE_STREAM : TrackType.REMOTE_FILE));
        }
    }

    final void cancel() {
        // Only sets the flag: addTracks stops before its next entry, and build() then returns
        // null.
        state = TaskState.CANCELLED;
    }

    final boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    final boolean isPending() {
        return state == TaskState.PENDING;
    }

    final boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    /**
     * The playlist, or null when the expansion was cancelled or failed. Its id is its assets
     * folder; either one names the other when only one is given.
     */
    final Playlist build() {
        if (state == TaskState.CANCELLED || state == TaskState.ERROR) {
            return null;
        }
        state = TaskState.FINISHED;
        // Example: id "" with folder "oud" makes the id "oud"; id "x" with folder "" makes the
        // folder "x".
        if (playlist.id.length() == 0) {
            playlist.id = playlist.folder;
        } else if (playlist.folder.length() == 0) {
            playlist.folder = playlist.id;
        }
        // The mode set earlier was only stored in the field; this passes it through the playlist's
        // own setter.
        playlist.setPlaylistMode(playlist.playlistMode);
        if (playlist.playlistMode == PlaylistMode.SHUFFLE) {
            // Shuffled once here, after every track has been added.
            playlist.shuffle();
        }
        return playlist;
    }
}
