/*
 * Gathers six tags through chained setters, each turning null into an empty string. build() copies
 * the current values into a new TrackInfo. A tag never set stays empty, and each build call makes
 * another TrackInfo with the values held at that moment.
 */
package music.classic.arabic;

/**
 * Collects a track's tags; a null tag is kept as an empty string.
 */
final class TrackMetadataBuilder {
    private String title = "";
    private String artist = "";
    private String album = "";
    private String year = "";
    private String duration = "";
    private String genre = "";

    /**
     * Keeps every TrackInfo field built here non-null.
     */
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    final TrackMetadataBuilder title(String value) {
        title = orEmpty(value);
        return this;
    }

    final TrackMetadataBuilder artist(String value) {
        artist = orEmpty(value);
        return this;
    }

    final TrackMetadataBuilder album(String value) {
        album = orEmpty(value);
        return this;
    }

    final TrackMetadataBuilder year(String value) {
        year = orEmpty(value);
        return this;
    }

    final TrackMetadataBuilder duration(String value) {
        duration = orEmpty(value);
        return this;
    }

    final TrackMetadataBuilder genre(String value) {
        genre = orEmpty(value);
        return this;
    }

    final TrackInfo build() {
        return new TrackInfo(title, artist, album, year, duration, genre);
    }
}
