/*
 * Parcelable creator that rebuilds a Playlist through its Parcel and byte constructor, and
 * allocates Playlist arrays of the requested size.
 */
package music.classic.arabic;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Playlist(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Playlist[size];
    }
}
