/*
 * Holds one set of track tags for a MetadataStore; a new holder has empty strings and an empty
 * entry list rather than nulls.
 */
package music.classic.arabic;

import java.util.ArrayList;
import java.util.List;

final class MetadataHolder
{

    final MetadataStore owner;
    String album;
    String artist;
    List entries;
    String genre;
    String title;

    private MetadataHolder(MetadataStore metadatastore)
    {
        owner = metadatastore;
        title = "";
        artist = "";
        album = "";
        genre = "";
        entries = new ArrayList();
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    MetadataHolder(MetadataStore metadatastore, byte byte0)
    {
        this(metadatastore);
    }
}
