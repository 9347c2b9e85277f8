/*
 * Shows a live folder as a dialog. open() displays it and starts a CursorLoadTask for the folder's
 * request, and setContentAdapter installs the adapter that lists the rows and also handles their
 * clicks. Dismissing cancels the load and releases the adapter's cursor.
 */
package com.gardenor.home2d;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CursorAdapter;
import android.widget.ListView;

/**
 * An open live folder: a dialog listing the rows of the folder's provider, loaded in the
 * background.
 */
class LiveFolder extends Dialog implements DialogInterface.OnDismissListener {
    final Launcher launcher;
    private final LoadRequest request;
    private final ListView list;
    private CursorLoadTask task;

    LiveFolder(Launcher launcher, LoadRequest request) {
        super(launcher);
        this.launcher = launcher;
        this.request = request;
        list = new ListView(launcher);
        setContentView(list);
        setTitle(request.title);
        setOnDismissListener(this);
    }

    void open() {
        show();
        // A new task is created on each open, because an AsyncTask can be executed only once.
        task = new CursorLoadTask(this);
        task.execute(new LoadRequest[] { request });
    }

    void setContentAdapter(FolderCursorAdapter adapter) {
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
    }

    public void onDismiss(DialogInterface dialog) {
        // A load still running closes its cursor itself once cancelled.
        task.cancel(false);
        CursorAdapter adapter = (CursorAdapter) list.getAdapter();
        if (adapter != null) {
            // changeCursor closes the old cursor, and passing null leaves the list empty.
            adapter.changeCursor(null);
        }
    }
}
