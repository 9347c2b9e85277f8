/*
 * Binds a live folder's cursor to one-line rows and handles taps on them. query asks the folder's
 * uri for id, name and intent, sorted by name, and bindView shows the name column. A tap turns the
 * tapped row into an intent and hands it to the launcher.
 */
package com.gardenor.home2d;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.LiveFolders;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.net.URISyntaxException;

/**
 * The rows of a live folder, each shown by its name; a tap starts the row's intent.
 */
class FolderCursorAdapter extends CursorAdapter implements AdapterView.OnItemClickListener {
    private static final String[] PROJECTION = { LiveFolders._ID, LiveFolders.NAME, LiveFolders.INTENT };

    private final Launcher launcher;
    private final LoadRequest request;

    FolderCursorAdapter(Launcher launcher, LoadRequest request, Cursor cursor) {
        // Flags 0 asks CursorAdapter for no automatic requery and no content observer; the cursor
        // is used as given.
        super(launcher, cursor, 0);
        this.launcher = launcher;
        this.request = request;
    }

    static Cursor query(Launcher launcher, LoadRequest request) {
        return launcher.getContentResolver().query(request.uri, PROJECTION, null, null,
                LiveFolders.NAME + " ASC");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(cursor.getColumnIndexOrThrow(LiveFolders.NAME)));
    }

    /**
     * Starts the row's own intent, or else the folder's base intent with the row id appended to its
     * data.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem moves the adapter's cursor to the row and returns it, so the column reads below
        // are from that row.
        Cursor cursor = (Cursor) getItem(position);
        String uri = cursor.getString(cursor.getColumnIndexOrThrow(LiveFolders.INTENT));
        Intent intent;
        if (uri != null) {
            try {
                intent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
                Log.w("LiveFolder", "Bad intent in row " + id, e);
                // A row whose intent cannot be parsed is logged, and nothing starts.
                return;
            }
        } else {
            intent = new Intent(request.baseIntent);
            intent.setData(ContentUris.withAppendedId(request.baseIntent.getData(), id));
        }
        launcher.launchIntent(intent);
    }
}
