/*
 * Exercises the favorites content provider through the resolver: inserting, reading by table or by
 * id URI, deleting by id, and change notifications. CONTENT_URI notifies and NO_NOTIFY_CONTENT_URI
 * does not. getFavoritesUri(id, notify) builds an id URI whose flag chooses whether a change on it
 * notifies. The shadow's list of notified URIs grows over the whole test, so each count includes
 * the ones before it.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

public class FavoritesProviderTest extends LauncherTestCase {
    private final ContentResolver resolver = Device.context().getContentResolver();

    private long insert(Uri uri, String title) {
        ContentValues values = new ContentValues();
        values.put(FavoritesColumns.TITLE, title);
        // The id is the last path segment of the URI that insert returns.
        return ContentUris.parseId(resolver.insert(uri, values));
    }

    private String titles(Uri uri) {
        StringBuilder titles = new StringBuilder();
        // Sorting by title makes the joined string independent of insertion order.
        Cursor cursor = resolver.query(uri, null, null, null, FavoritesColumns.TITLE);
        while (cursor.moveToNext()) {
            titles.append(cursor.getString(cursor.getColumnIndexOrThrow(FavoritesColumns.TITLE)));
        }
        cursor.close();
        return titles.toString();
    }

    @Test
    public void rowsAreInsertedReadAndDeletedByIdNotifyingOnlyWhenAsked() {
        long a = insert(FavoritesContract.CONTENT_URI, "A");
        long b = insert(FavoritesContract.NO_NOTIFY_CONTENT_URI, "B");
        insert(FavoritesContract.NO_NOTIFY_CONTENT_URI, "C");
        // Of three inserts, only the one through CONTENT_URI notified.
        assertEquals(1, shadowOf(resolver).getNotifiedUris().size());
        // The table URI returns every row, whichever URI inserted it.
        assertEquals("ABC", titles(FavoritesContract.CONTENT_URI));
        assertEquals("B", titles(FavoritesContract.getFavoritesUri(b, false)));

        // Deleting through a non-notifying id URI removes the row but adds no notification.
        assertEquals(1, resolver.delete(FavoritesContract.getFavoritesUri(a, false), null, null));
        assertEquals(1, shadowOf(resolver).getNotifiedUris().size());
        assertEquals(1, resolver.delete(FavoritesContract.getFavoritesUri(b, true), null, null));
        assertEquals(2, shadowOf(resolver).getNotifiedUris().size());
        // The id is already gone, so nothing is deleted.
        assertEquals(0, resolver.delete(FavoritesContract.getFavoritesUri(b, true), null, null));
        assertEquals("C", titles(FavoritesContract.CONTENT_URI));
    }
}
