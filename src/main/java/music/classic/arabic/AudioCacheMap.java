/*
 * Keeps one CacheItem per URI key in insertion order, together with the folder downloads go to.
 * Writes go through item(), which creates an entry on first use, while reads of an unknown key
 * fall back to CacheItem.empty() and add nothing. setStatus is the one setter that notifies the
 * listener, and only when the status actually changes. toJson and fromJson convert the whole map,
 * directory included, and the Parcelable methods reuse them by writing the map as one JSON string.
 */
package music.classic.arabic;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cache itself: a map from URI to CacheItem, with the folder its files are downloaded to.
 * It travels between the cache services as a Parcelable and is kept in its file as JSON.
 */
public final class AudioCacheMap implements CacheStore, Parcelable {
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    /**
     * This is the default folder under external storage; fromJson replaces it with the stored one.
     */
    private String cacheDirectory = new File(Environment.getExternalStorageDirectory(),
            "Android/data/music.classic.arabic/cache").getPath();
    private CacheListener listener;

    AudioCacheMap() {
    }

    /**
     * Every setter uses this, so setting anything on a new key adds an entry; the getters call
     * items.get directly and never add one.
     */
    private CacheItem item(String fName) {
        CacheItem item = items.get(fName);
        if (item == null) {
            item = new CacheItem();
            items.put(fName, item);
        }
        return item;
    }

    @Override
    public final String getCacheDirectory() {
        return cacheDirectory;
    }

    @Override
    public final CacheItem getItem(String fName) {
        CacheItem item = items.get(fName);
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public final boolean hasItem(String fName) {
        // True for any key a setter has touched, even if its download never completed; isCached is
        // the stricter test.
        return items.containsKey(fName);
    }

    @Override
    public final boolean isCached(String fName) {
        CacheItem item = items.get(fName);
        // Cached means marked complete with a non-empty path; whether the file still exists on
        // disk is not checked here.
        return item != null && item.complete && item.filePath.length() > 0;
    }

    @Override
    public final CacheStatus getStatus(String fName) {
        return getItem(fName).status;
    }

    @Override
    public final String getFilePath(String fName) {
        return getItem(fName).filePath;
    }

    // Where the file is while it downloads: its own path
    @Override
    public final String getDownloadPath(String fName) {
        return getItem(fName).filePath;
    }

    // A path in the cache folder that no file has yet, named after the URI's last segment
    @Override
    public final String generateFilePath(String fName) {
        // Example: for a URI ending in "/my song.mp3" the name becomes my_song.mp3, prefixed with
        // the URI's hashCode in hex and an underscore.
        String name = fName.substring(fName.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        String prefix = Integer.toHexString(fName.hashCode()) + "_";
        File file = new File(cacheDirectory, prefix + name);
        // The first name is tried bare, then with 1_, 2_ and so on before the file name, until no
        // file of that name exists on disk.
        for (int n = 1; file.exists(); n++) {
            file = new File(cacheDirectory, prefix + n + "_" + name);
        }
        return file.getPath();
    }

    @Override
    public final void setItemState(String fName, int id, CacheStatus status) {
        item(fName).id = id;
        setStatus(fName, status);
    }

    @Override
    public final void setFilePath(String fName, String fPath) {
        // A null path is stored as empty, which keeps isCached false for that key.
        item(fName).filePath = fPath != null ? fPath : "";
    }

    @Override
    public final void setDownloadProgress(String fName, int progress) {
        item(fName).progress = progress;
    }

    @Override
    public final void setStatus(String fName, CacheStatus status) {
        CacheItem item = item(fName);
        // An unchanged status fires no callback, so repeated progress updates with the same status
        // stay silent.
        if (item.status != status) {
            item.status = status;
            if (listener != null) {
                listener.onStatusChanged(fName, status);
            }
        }
    }

    @Override
    public final void setComplete(String fName, boolean complete) {
        item(fName).complete = complete;
    }

    @Override
    public final void setListener(CacheListener listener) {
        this.listener = listener;
    }

    final void remove(String fName) {
        items.remove(fName);
    }

    final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("directory", cacheDirectory);
        JSONObject entries = new JSONObject();
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            entries.put(entry.getKey(), new JSONObject().put("id", item.id).put("path", item.filePath)
                    .put("status", item.status.name()).put("complete", item.complete)
                    .put("progress", item.progress));
        }
        return json.put("items", entries);
    }

    static AudioCacheMap fromJson(JSONObject json) throws JSONException {
        AudioCacheMap map = new AudioCacheMap();
        // Every field is required: a missing key makes the getters throw JSONException, and an
        // unknown status name makes valueOf throw IllegalArgumentException.
        map.cacheDirectory = json.getString("directory");
        JSONObject entries = json.getJSONObject("items");
        for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject entry = entries.getJSONObject(key);
            // item() adds each entry in the order the JSON object yields its keys.
            CacheItem item = map.item(key);
            item.id = entry.getInt("id");
            item.filePath = entry.getString("path");
            item.status = CacheStatus.valueOf(entry.getString("status"));
            item.complete = entry.getBoolean("complete");
            item.progress = entry.getInt("progress");
        }
        return map;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        try {
            // writeToParcel can't declare JSONException, so it is rethrown unchecked;
            // createFromParcel below does the same when reading.
            out.writeString(toJson().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            try {
                return fromJson(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
