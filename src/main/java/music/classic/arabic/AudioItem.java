package music.classic.arabic;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One playlist entry: an asset track (its uri relative to the playlist folder), a remote file or
 * a live stream (its uri a URL).
 */
public final class AudioItem implements Parcelable {
    /**
     * A shared blank asset item for callers that need a non-null item.
     */
    private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.ASSET);

    private final String uri;
    private final String title;
    private final String description;
    private final TrackType type;
    String artist = "";
    String album = "";
    String year = "";

    AudioItem(String uri, String title, String description, TrackType type) {
        // Nulls become "", so getters and comparisons never see null.
        this.uri = uri != null ? uri : "";
        this.title = title != null ? title : "";
        this.description = description != null ? description : "";
        this.type = type;
    }

    static AudioItem empty() {
        return EMPTY;
    }

    // Both null, or the same track
    static boolean isSame(AudioItem a, AudioItem b) {
        // Null-safe: two nulls count as the same, while null and an item do not.
        return a == null ? b == null : a.isSameAs(b);
    }

    final boolean isSameAs(AudioItem other) {
        // Only uri and title are compared. Description, type and tags are ignored.
        return other != null && uri.equals(other.uri) && title.equals(other.title);
    }

    public final String getUri() {
        return uri;
    }

    // The uri as the user sees it
    public final String getUrl() {
        return uri;
    }

    // The name the cache keeps this item under
    public final String getKey() {
        // The key is the uri, matching AudioService's cache lookups by getUri.
        return uri;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final TrackType getType() {
        return type;
    }

    public final String getArtist() {
        return artist;
    }

    public final String getAlbum() {
        return album;
    }

    public final String getYear() {
        return year;
    }

    public final boolean isAsset() {
        return type == TrackType.ASSET;
    }

    public final boolean isRemote() {
        return NetUtils.isRemoteUrl(uri);
    }

    // Remote files can be kept in the download cache; live streams never end, so they can't
    public final boolean isCacheable() {
        // Requires a remote uri whose type is not a live stream.
        return isRemote() && !type.isLiveStream();
    }

    public final boolean isDownloadable() {
        return isCacheable();
    }

    // The file at the item's uri; it exists only for an item that is a local file
    public final File getFileInfo() {
        return new File(uri);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in createFromParcel.
        out.writeString(uri);
        out.writeString(title);
        out.writeString(description);
        out.writeString(type.name());
        out.writeString(artist);
        out.writeString(album);
        out.writeString(year);
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Goes through the constructor, so null strings become "". An unknown type name throws
            // from valueOf.
            AudioItem item = new AudioItem(in.readString(), in.readString(), in.readString(),
                    TrackType.valueOf(in.readString()));
            item.artist = in.readString();
            item.album = in.readString();
            item.year = in.readString();
            return item;
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
