package com.gardenor.home2d.vendor;

/**
 * Stand-in for the device firmware's android.content.pm.PackageParser.isDMBSupported(), which the
 * Android jar lacks: it answers whether the device has a DMB (mobile TV) tuner. None here, unless a
 * test says otherwise.
 */
public final class PackageParser {
    private static boolean dmbSupported;

    private PackageParser() {
    }

    public static boolean isDMBSupported() {
        return dmbSupported;
    }

    public static void setDMBSupported(boolean supported) {
        dmbSupported = supported;
    }
}
