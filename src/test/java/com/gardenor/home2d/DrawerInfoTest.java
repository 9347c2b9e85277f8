/*
 * Tests the info panel in the drawer, a title with a text that a tap on its touch area cycles
 * through free storage, running apps and the time, then back to storage. Storage comes from the
 * StatFs shadow and running apps from the activity manager's processes. The time view refreshes on
 * TIME_TICK and TIMEZONE_CHANGED broadcasts and follows the 12/24 hour setting.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.text.format.Formatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

public class DrawerInfoTest extends LauncherTestCase {

    private static String info(Launcher launcher) {
        return Device.text(launcher, R.id.drawer_info_title) + " | " + Device.text(launcher, R.id.drawer_info_text);
    }

    private static void tapInfo(Launcher launcher) {
        float[] area = Device.centre(launcher.findViewById(R.id.drawer_touch_area));
        Device.tap(launcher, area[0], area[1]);
    }

    @Test
    public void tapsCycleFromStorageToRunningAppsToTimeAndBack() throws Exception {
        Device.installApp("org.example.notes", "Notes");
        Device.installApp("org.example.chess", "Chess");
        // Only two of the four processes belong to installed apps, and the count shows 002,
        // zero-padded to three digits.
        Device.runProcesses("org.example.notes", "com.android.phone", "org.example.chess", "android");
        Device.registerStorage(1000, 250);
        Launcher launcher = (Launcher) Device.startHome().get();
        // 250 free of 1000 blocks is 250 * 4096 bytes, formatted by the platform, and 25%.
        String storage = "Free space | " + Formatter.formatFileSize(launcher, 250 * 4096L) + " / 25%";
        assertEquals(storage, info(launcher));

        tapInfo(launcher);
        assertEquals("Running Apps | 002", info(launcher));
        tapInfo(launcher);
        // The am/pm part is optional because the 12/24 setting is left at its default here.
        assertTrue(info(launcher), info(launcher).matches(
                "\\d\\d:\\d\\d(am|pm)? \\| (Sun|Mon|Tues|Wednes|Thurs|Fri|Satur)day [A-Z][a-z]{2}\\.\\d\\d"));
        tapInfo(launcher);
        assertEquals(storage, info(launcher));
    }

    @Test
    public void timeTickAndTimeZoneChangeRefreshTheTime() throws Exception {
        // A fixed zone makes the later change to GMT+08:00 move the shown hour.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        Settings.System.putString(Device.context().getContentResolver(), Settings.System.TIME_12_24, "12");
        Launcher launcher = (Launcher) Device.startHome().get();
        tapInfo(launcher);
        // Two taps go from storage through running apps to the time.
        tapInfo(launcher);
        assertTrue(info(launcher).matches("\\d\\d:\\d\\d(am|pm) .*"));

        Settings.System.putString(launcher.getContentResolver(), Settings.System.TIME_12_24, "24");
        // The tick rereads the 24 hour setting, so the am/pm suffix disappears.
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertTrue(info(launcher), info(launcher).matches("\\d\\d:\\d\\d \\| .*"));

        String gmt = info(launcher);
        // Eight hours ahead always changes the shown hour, so the text must differ.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        ShadowLooper.idleMainLooper();
        // Passing null returns the JVM to its system zone, so later tests see the usual default.
        TimeZone.setDefault(null);
        assertNotEquals(gmt, info(launcher));
    }

    @Test
    public void storageThatReportsNothingIsNotAvailable() throws Exception {
        Launcher launcher = (Launcher) Device.startHome().get();
        // No storage is registered, so the shadow reports nothing and the panel says so.
        assertEquals("Free space | Not available.", info(launcher));
    }
}
