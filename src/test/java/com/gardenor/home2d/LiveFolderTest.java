/*
 * Live folder tests backed by SampleLiveFolderProvider under the org.example.books authority,
 * filled with three rows, each a name and a VIEW intent. The first test makes a folder from the
 * workspace menu and answers the create request in list mode. It then checks where the folder
 * sits, opens it and checks that its rows come back sorted and that clicking one starts its
 * intent. The second test checks that a cancelled CursorLoadTask closes its cursor and never sets
 * an adapter.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.LiveFolders;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.home2d.livefolders.SampleLiveFolderProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class LiveFolderTest extends LauncherTestCase {
    private static final Uri BOOKS = Uri.parse("content://org.example.books/rows");

    @Before
    public void booksProvider() {
        // Creating the provider under this authority is what makes BOOKS resolve.
        Robolectric.buildContentProvider(SampleLiveFolderProvider.class).create("org.example.books");
        for (String name : new String[] { "Cherry", "Banana", "Apple" }) {
            ContentValues row = new ContentValues();
            row.put(LiveFolders.NAME, name);
            // The intent is stored as a URI string, and a click on the row turns it back into the
            // activity that is started.
            row.put(LiveFolders.INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://books/" + name)).toUri(0));
            Device.context().getContentResolver().insert(BOOKS, row);
        }
    }

    private static ListView list(Dialog folder) {
        // The folder's list is the first child of the dialog's content frame.
        return (ListView) ((ViewGroup) folder.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void folderMadeFromTheMenuListsItsRowsAndStartsOne() throws Exception {
        Launcher launcher = (Launcher) Device.startHome().get();
        // Item 1 of the menu at (400, 300) asks for a live folder.
        ListView menu = WorkspaceItemsTest.menuAt(400, 300);
        menu.performItemClick(null, 1, 1);
        Intent request = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LiveFolders.ACTION_CREATE_LIVE_FOLDER, request.getAction());
        // The result arrives as it would from the activity that answered the request.
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, new Intent().setData(BOOKS)
                .putExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME, "Books")
                .putExtra(LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE, LiveFolders.DISPLAY_MODE_LIST));
        ShadowLooper.idleMainLooper();

        TextView folder = (TextView) launcher.workspace.getScreen(0).getChildAt(0);
        assertEquals("Books", folder.getText().toString());
        // The menu point (400, 300) falls in cell (3, 1) of 120 x 176 px cells, whose corner is
        // (360, 176).
        assertEquals(360, folder.getLeft());
        assertEquals(176, folder.getTop());
        folder.performClick();
        final ListView list = list(ShadowDialog.getLatestDialog());
        // The folder loads its cursor off the main thread, so the adapter appears only later.
        Device.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getCount());
        // The rows were inserted in reverse but come back in name order. Column 1 holds the name.
        assertEquals("Banana", ((Cursor) list.getItemAtPosition(1)).getString(1));
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        assertEquals("http://books/Banana", shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancelledLoadClosesItsCursorInsteadOfShowingIt() throws Exception {
        Launcher launcher = (Launcher) Device.startHome().get();
        LoadRequest request = new LoadRequest();
        request.uri = BOOKS;
        LiveFolder folder = new LiveFolder(launcher, request);
        CursorLoadTask task = new CursorLoadTask(folder);
        Cursor cursor = FolderCursorAdapter.query(launcher, request);
        task.cancel(false);
        // onCancelled is called directly with the cursor a finished load would have delivered.
        task.onCancelled(cursor);
        assertTrue(cursor.isClosed());
        assertNull(list(folder).getAdapter());
    }
}
