/*
 * Installs seven apps, starts the home activity and checks the order and contents of the model's
 * application adapter. Apps are grouped by package prefix first and then ordered by label without
 * regard to case. A second loader run over the same apps must leave the list unchanged, with no
 * duplicates. titles() reads the static model's adapter, so it reflects a load only after
 * Device.waitForLoad has let the loader finish.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppLoadTest extends LauncherTestCase {

    static List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < Launcher.model.applicationsAdapter.getCount(); i++) {
            titles.add(Launcher.model.applicationsAdapter.getItem(i).title.toString());
        }
        return titles;
    }

    @Test
    public void everyAppLoadsOnceInPrefixThenLabelOrder() throws Exception {
        Device.installApp("org.example.zebra", "Zebra");
        Device.installApp("com.android.browser", "Browser");
        Device.installApp("com.gardenor.video", "Video");
        Device.installApp("com.gardenor.music", "Music");
        Device.installApp("org.example.apple", "apple");
        Device.installApp("com.android.calculator", "Calculator");
        Device.installApp("com.gardenor.notes", "Notes");
        Launcher launcher = (Launcher) Device.startHome().get();

        // The com.gardenor apps come first in an order that is not alphabetical, so the prefix
        // list decides it. The com.android apps follow, and the unmatched org.example apps come
        // last, sorted by label ignoring case, which puts "apple" before "Zebra".
        List<String> expected = Arrays.asList("Music", "Video", "Notes", "Browser", "Calculator", "apple", "Zebra");
        assertEquals(expected, titles());
        assertTrue(Launcher.model.allAppsLoaded);
        assertEquals("7 apps", Device.text(launcher, R.id.app_count));
        // Every loaded icon passes through the 48 px resize that IconResizerTest checks.
        assertEquals(48, Launcher.model.applicationsAdapter.getItem(0).icon.getWidth());

        // Reloading apps that are already in the adapter must not add them a second time.
        Launcher.model.runAppLoader(launcher, false);
        Device.waitForLoad();
        assertEquals(expected, titles());
    }
}
