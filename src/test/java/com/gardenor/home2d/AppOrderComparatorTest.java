/*
 * Checks that AppOrderComparator chooses one prefix list from the build product and the DMB tuner
 * flag. It then orders apps by the index of the first matching prefix, puts unmatched packages
 * last and breaks ties by label. loadPrefixes is static, so podcastIndex sets the product and the
 * tuner flag before it reloads and queries. The tuner flag is static in PackageParser, so the
 * @After resets it to keep it from reaching later tests.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.gardenor.home2d.vendor.PackageParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class AppOrderComparatorTest extends LauncherTestCase {
    private final AppOrderComparator comparator = new AppOrderComparator();

    @After
    public void noTuner() {
        PackageParser.setDMBSupported(false);
    }

    private static AppInfo app(String packageName, String title) {
        AppInfo app = new AppInfo();
        // The comparator reads the package from the component. The class name follows the ".Main"
        // convention that Device.installApp uses.
        app.intent = new Intent().setComponent(new ComponentName(packageName, packageName + ".Main"));
        app.title = title;
        return app;
    }

    /** com.gardenor.podcast's index tells the lists apart: 4 in Europe's, 2 in the USA's, 5 in Korea's. */
    private int podcastIndex(String product, boolean tuner) {
        ShadowBuild.setProduct(product);
        PackageParser.setDMBSupported(tuner);
        AppOrderComparator.loadPrefixes(Device.context());
        return comparator.getPrefixIndex("com.gardenor.podcast");
    }

    @Test
    public void productAndTunerChooseTheList() {
        assertEquals(4, podcastIndex("generic", false));
        // Every D3_ product tried here gets the USA list whatever the tuner flag. The flag changes
        // only the list that the generic product gets.
        assertEquals(2, podcastIndex("D3_US", false));
        assertEquals(2, podcastIndex("D3_EUROPE", false));
        assertEquals(2, podcastIndex("D3_NOT_EUROPE", false));
        assertEquals(5, podcastIndex("generic", true));
        assertEquals(2, podcastIndex("D3_EUROPE", true));
        // This reads the list loaded last, generic with tuner, in which music is the first entry.
        assertEquals(0, comparator.getPrefixIndex("com.gardenor.music"));
    }

    @Test
    public void firstMatchingPrefixWinsUnmatchedComeLastLabelsBreakTies() {
        // Loads the generic list without tuner; the return value is not needed here.
        podcastIndex("generic", false);
        // Clock shares index 4 with podcast.
        assertEquals(4, comparator.getPrefixIndex("com.gardenor.clock"));
        // An unmatched package gets index 7, after every matched entry asserted in these tests.
        assertEquals(7, comparator.getPrefixIndex("org.example.chess"));
        // Video's lower prefix index puts it first although its label "Zoo" sorts after "Alarm".
        assertTrue(comparator.compare(app("com.gardenor.video", "Zoo"), app("com.gardenor.clock", "Alarm")) < 0);
        // An unmatched package sorts after a matched one whatever the labels are.
        assertTrue(comparator.compare(app("org.example.chess", "Chess"), app("com.android.browser", "Zz")) > 0);
        // With equal indexes the labels decide, ignoring case. "apple" sorts before "Banana"
        // although lowercase 'a' follows 'B' in code units.
        assertTrue(comparator.compare(app("org.example.b", "apple"), app("org.example.a", "Banana")) < 0);
        // Labels equal ignoring case give 0, and the differing packages play no part.
        assertEquals(0, comparator.compare(app("org.example.b", "Same"), app("org.example.a", "same")));
    }
}
