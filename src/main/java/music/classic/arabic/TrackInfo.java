/*
 * Immutable holder of six tag strings, built by TrackMetadataBuilder or shared as the empty
 * instance; only artist, album and year have getters, and the other fields are read directly
 * within the package.
 */
package music.classic.arabic;

/**
 * The tags of a track; a missing tag is an empty string.
 */
public final class TrackInfo {
    /**
     * Shared instance returned by empty(), with every tag an empty string.
     */
    private static final TrackInfo EMPTY = new TrackInfo("", "", "", "", "", "");

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;

    TrackInfo(String title, String artist, String album, String year, String duration, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    static TrackInfo empty() {
        return EMPTY;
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
}
