/*
 * Groups loaded apps into batches of up to six, so the UI thread gets them in a few posts. A
 * caller fills a builder with addItem until it reports full, then has run() executed. run() adds
 * the items with adapter notifications off, clears the adapter first when first is set, and then
 * messages the model's handler.
 */
package com.gardenor.home2d;

import java.util.ArrayList;

/**
 * Collects loaded apps and adds them to the adapter on the UI thread, one batch at a time.
 */
class BatchBuilder implements Runnable {
    private static final int BATCH_SIZE = 6;

    private final AppListAdapter adapter;
    private final boolean first;
    private final ArrayList<AppInfo> items = new ArrayList<AppInfo>(BATCH_SIZE);

    BatchBuilder(AppListAdapter adapter, boolean first) {
        this.adapter = adapter;
        this.first = first;
    }

    /**
     * Returns true when the batch is full.
     */
    boolean addItem(AppInfo info) {
        items.add(info);
        // Example: the sixth call returns true; more items can still be added after that.
        return items.size() >= BATCH_SIZE;
    }

    public void run() {
        // The first batch of a load replaces what the adapter held.
        if (first) {
            adapter.setNotifyOnChange(false);
            adapter.clear();
        }
        for (AppInfo info : items) {
            adapter.setNotifyOnChange(false);
            adapter.add(info);
        }
        // The sort handler sorts the list and tells the observers once.
        Launcher.model.handler.sendEmptyMessage(0);
    }
}
