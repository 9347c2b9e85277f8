/*
 * Reads external storage totals through StatFs and formats byte counts for display using the
 * drawer's context.
 */
package com.gardenor.home2d;

import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * Sizes of the external storage, in bytes; 0 when it cannot be read.
 */
class StorageInfo {
    final CWSlidingDrawer drawer;

    StorageInfo(CWSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    /**
     * A fresh StatFs is made on each call, so each size reflects the current state of the storage.
     */
    private static StatFs stat() {
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath());
        } catch (IllegalArgumentException e) {
            // Thrown when the storage is not mounted.
            return null;
        }
    }

    long getTotalSize() {
        StatFs stat = stat();
        // The long getters keep the product in long: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, past the int range.
        return stat == null ? 0 : stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    long getFreeSize() {
        StatFs stat = stat();
        return stat == null ? 0 : stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    String formatSize(long size) {
        return Formatter.formatFileSize(drawer.getContext(), size);
    }
}
