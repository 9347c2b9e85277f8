/*
 * Maps content uris onto one SQLite table through a UriMatcher. The table uri uses the caller's
 * selection as given, and an item uri narrows it to one _id. query, delete and update share where
 * and whereArgs for this, while insert accepts only the table uri. Every write that changed
 * something goes through notifyChange, and the helper opens the database on first use.
 */
package com.gardenor.home2d;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Keeps the workspace items in one SQLite table, at .../favorites and .../favorites/#. Changes
 * notify observers unless the uri says notify=false.
 */
public class FavoritesProvider extends ContentProvider {
    private static final String AUTHORITY = "com.gardenor.home2d.settings";
    private static final String TABLE = "favorites";
    private static final int FAVORITES = 1;
    private static final int FAVORITE_ID = 2;
    /**
     * NO_MATCH as the root code makes unknown uris match nothing, which match() turns into an
     * IllegalArgumentException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, TABLE, FAVORITES);
        // # matches only a numeric segment, so .../favorites/abc is an unknown uri.
        MATCHER.addURI(AUTHORITY, TABLE + "/#", FAVORITE_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        // Returning true reports a successful start; the database is not opened here.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // match() throws for unknown uris, so only item uris reach the item type.
        return match(uri) == FAVORITES ? "vnd.android.cursor.dir/" + TABLE : "vnd.android.cursor.item/" + TABLE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != FAVORITES) {
            throw new IllegalArgumentException("Insert only into " + TABLE + ": " + uri);
        }
        // SQLite returns -1 when the row cannot be inserted, and then no notification is sent.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        // Example: an insert that gets row id 7 returns .../favorites/7; Launcher parses the id
        // back from it.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        // Observers are told only when rows were actually removed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    /**
     * A uri with an id adds "_id = ?" to the selection; the id goes in as the first argument.
     */
    private static String where(Uri uri, String selection) {
        if (match(uri) == FAVORITES) {
            return selection;
        }
        // Example: an item uri with selection title = ? gives _id = ? AND (title = ?); the
        // parentheses keep an OR in the caller's clause inside it.
        return FavoritesColumns._ID + " = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (match(uri) == FAVORITES) {
            return selectionArgs;
        }
        // A null args array counts as no arguments.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        // The id from the path comes first to match the leading _id = ?; for .../favorites/5 with
        // args [x], the result is [5, x].
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private void notifyChange(Uri uri) {
        // Any value other than the exact string false notifies, including a missing parameter.
        if (!"false".equals(uri.getQueryParameter("notify"))) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1 of a database file named launcher.db; a null factory gives the default
            // cursors.
            super(context, "launcher.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _ID is INTEGER PRIMARY KEY, so SQLite assigns it on insert when the values leave it
            // out.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + FavoritesColumns._ID + " INTEGER PRIMARY KEY,"
                    + FavoritesColumns.TITLE + " TEXT,"
                    + FavoritesColumns.INTENT + " TEXT,"
                    + FavoritesColumns.ITEM_TYPE + " INTEGER,"
                    + FavoritesColumns.SCREEN + " INTEGER,"
                    + FavoritesColumns.CELLX + " INTEGER,"
                    + FavoritesColumns.CELLY + " INTEGER,"
                    + FavoritesColumns.URI + " TEXT,"
                    + FavoritesColumns.DISPLAY_MODE + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only version; there is nothing older to upgrade from.
        }
    }
}
