package music.classic.arabic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of audio items with a current track, a play order (the items' own order, or a
 * shuffled one in SHUFFLE mode) and a repeat mode. Its id is the assets folder it was built for,
 * so copies of one playlist are the same playlist.
 */
public final class Playlist implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PlaylistCreator();

    String id = "";
    String title = "";
    String description = "";
    String author = "";
    String genre = "";
    String artwork = "";
    String folder = "";
    String owner = "";
    PlaylistSource source = PlaylistSource.AUTOMATIC;
    final List<AudioItem> items = new ArrayList<AudioItem>();
    // Item indices in play order
    final List<Integer> order = new ArrayList<Integer>();
    /**
     * -1 means there is no current track; add() moves it to 0 with the first item.
     */
    int currentIndex = -1;
    PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;
    PlayerState playerState = PlayerState.Stopped;

    Playlist() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one needs the
     * same change in the other.
     */
    Playlist(Parcel in, byte unused) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        author = in.readString();
        genre = in.readString();
        artwork = in.readString();
        folder = in.readString();
        owner = in.readString();
        // valueOf throws IllegalArgumentException for a name this enum doesn't have.
        source = PlaylistSource.valueOf(in.readString());
        in.readTypedList(items, AudioItem.CREATOR);
        // The play order travels as it is, so a shuffled order survives the parcel.
        int[] playOrder = in.createIntArray();
        for (int index : playOrder) {
            order.add(index);
        }
        currentIndex = in.readInt();
        playlistMode = PlaylistMode.valueOf(in.readString());
        repeatMode = RepeatMode.valueOf(in.readString());
        playerState = PlayerState.valueOf(in.readString());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(description);
        out.writeString(author);
        out.writeString(genre);
        out.writeString(artwork);
        out.writeString(folder);
        out.writeString(owner);
        out.writeString(source.name());
        out.writeTypedList(items);
        int[] playOrder = new int[order.size()];
        for (int i = 0; i < playOrder.length; i++) {
            playOrder[i] = order.get(i);
        }
        out.writeIntArray(playOrder);
        out.writeInt(currentIndex);
        out.writeString(playlistMode.name());
        out.writeString(repeatMode.name());
        out.writeString(playerState.name());
    }

    /**
     * Whether the resource arrays name a remote playlist, which has to be expanded into its tracks.
     */
    static boolean isExpandable(Context context, int typesResId, int filesResId) {
        Resources res = context.getResources();
        String[] types = res.getStringArray(typesResId);
        String[] files = res.getStringArray(filesResId);
        // The arrays are paired by index. Entries past the shorter one are ignored, and so is a
        // remote playlist with an empty file.
        for (int i = 0; i < types.length && i < files.length; i++) {
            if (TrackType.fromResourceName(types[i]) == TrackType.REMOTE_PLAYLIST
                    && files[i].length() > 0) {
                return true;
            }
        }
        return false;
    }

    // Nothing to prepare: comparisons read the playlists themselves
    static void prepareSync() {
    }

    final void add(AudioItem item) {
        // A new item goes last in play order, even when the order is shuffled.
        order.add(items.size());
        items.add(item);
        if (currentIndex == -1) {
            currentIndex = 0;
        }
    }

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getAuthor() {
        return author;
    }

    public final String getGenre() {
        return genre;
    }

    public final String getArtwork() {
        return artwork;
    }

    public final String getFolder() {
        return folder;
    }

    public final int size() {
        return items.size();
    }

    public final boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    public final AudioItem getItem(int index) {
        // An out-of-range index, including -1, gives null.
        return isValidIndex(index) ? items.get(index) : null;
    }

    public final String getTrackKey(int index) {
        AudioItem item = getItem(index);
        return item != null ? item.getKey() : "";
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final boolean isCurrentIndex(int index) {
        return currentIndex == index;
    }

    public final void setCurrentIndex(int index) {
        if (isValidIndex(index)) {
            currentIndex = index;
        }
    }

    public final AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    // Index of this very item, or -1
    public final int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    public final int indexOfUri(String uri) {
        for (int i = 0; i < items.size(); i++) {
            // Compared with equals, so the first item with the same URI wins.
            if (items.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    public final PlaylistMode getPlaylistMode() {
        return playlistMode;
    }

    // Back to SEQUENTIAL restores the items' own order; shuffle() makes a new order
    public final void setPlaylistMode(PlaylistMode mode) {
        playlistMode = mode;
        // Other modes leave the order as it is; SHUFFLE gets a new order only from shuffle().
        if (mode == PlaylistMode.SEQUENTIAL) {
            order.clear();
            for (int i = 0; i < items.size(); i++) {
                order.add(i);
            }
        }
    }

    public final RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public final void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
    }

    public final PlayerState getPlayerState() {
        return playerState;
    }

    public final void setPlayerState(PlayerState state) {
        playerState = state;
    }

    // A new random play order that starts with the current track
    public final void shuffle() {
        Collections.shuffle(order);
        // Integer.valueOf makes this remove by value, not by position. With order [3, 2, 0, 1] and
        // current 2, the order becomes [2, 3, 0, 1]; with current -1 nothing moves.
        if (order.remove(Integer.valueOf(currentIndex))) {
            order.add(0, currentIndex);
        }
    }

    /**
     * Moves to the next track in play order. A completion in ONE_TRACK mode stays on the track;
     * past the last track only ALL_TRACKS wraps around. Returns false when there is no next track.
     */
    public final boolean next(AdvanceReason reason) {
        if (items.isEmpty()) {
            return false;
        }
        // ONE_TRACK holds only on completion; any other reason still advances.
        if (reason == AdvanceReason.COMPLETION && repeatMode == RepeatMode.ONE_TRACK) {
            return true;
        }
        // A current index missing from the order gives -1 + 1 = 0, the first track. With order [2,
        // 0, 3, 1], current 3 moves to 1; current 1 is last, so only ALL_TRACKS goes on to 2.
        int position = order.indexOf(currentIndex) + 1;
        if (position >= order.size()) {
            if (repeatMode != RepeatMode.ALL_TRACKS) {
                return false;
            }
            position = 0;
        }
        currentIndex = order.get(position);
        return true;
    }

    // Moves to the previous track in play order; before the first only ALL_TRACKS wraps around
    public final boolean previous() {
        if (items.isEmpty()) {
            return false;
        }
        int position = order.indexOf(currentIndex) - 1;
        if (position < 0) {
            if (repeatMode != RepeatMode.ALL_TRACKS) {
                return false;
            }
            position = order.size() - 1;
        }
        currentIndex = order.get(position);
        return true;
    }

    public final boolean isSameObject(Playlist other) {
        return this == other;
    }

    public final boolean isSamePlaylist(Playlist other) {
        // Only ids are compared, so two copies with different items still count as the same
        // playlist.
        return other != null && id.equals(other.id);
    }

    // Whether this screen's playlist is the one the other (the service's) is playing
    public final boolean matches(Playlist other) {
        return isSamePlaylist(other);
    }

    // Another copy of the same playlist
    public final boolean isDifferent(Playlist other) {
        // True for a distinct object carrying the same id, and false for this object itself.
        return other != this && isSamePlaylist(other);
    }

    public final boolean hasSameOrder(Playlist other) {
        // Compares items in play order with isSameAs, so the same items shuffled differently give
        // false.
        if (other == null || other.items.size() != items.size()) {
            return false;
        }
        for (int i = 0; i < order.size(); i++) {
            if (!items.get(order.get(i)).isSameAs(other.items.get(other.order.get(i)))) {
                return false;
            }
        }
        return true;
    }
}
