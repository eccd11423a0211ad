/*
 * Keeps media store rows in an in-memory list so the ringtone, notification and alarm code can
 * insert and delete audio entries. ScreenTest registers it under the media store authority. Insert
 * copies the values and returns an id equal to the new row count. Delete ignores the selection
 * text and removes rows whose DATA column equals the first selection argument. getType reads back
 * the MIME type of a row; query returns null and update changes nothing.
 */
package music.classic.arabic;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as the tests host it: rows kept in memory, deleted by their data path.
 */
public class MediaStoreHost extends ContentProvider {
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        // The id is the list size after adding, 1 for the first row, and getType maps it back to a
        // list position by subtracting one.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int before = rows.size();
        // Only selectionArgs[0] is compared, so every row with that data path is removed and the
        // count removed is returned.
        rows.removeIf(row -> row.getAsString(MediaStore.MediaColumns.DATA).equals(selectionArgs[0]));
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
