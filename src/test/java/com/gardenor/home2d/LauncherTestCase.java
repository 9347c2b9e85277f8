package com.gardenor.home2d;

import android.view.animation.AnimationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric at 480 x 800 px; the launcher's model is static, so each test starts
 * with a new one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestCase {

    /**
     * The animation clock remembers the last time it reported on this thread, even from an earlier
     * test whose clock ran further; reading it now brings it back to this test's clock.
     */
    @Before
    public void resetAnimationClock() {
        AnimationUtils.currentAnimationTimeMillis();
    }

    @After
    public void resetModel() {
        if (Launcher.model != null) {
            Launcher.model.stopLoader();
        }
        Launcher.model = null;
    }
}
