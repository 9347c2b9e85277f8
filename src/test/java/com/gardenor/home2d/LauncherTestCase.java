/*
 * Base of the Robolectric launcher tests, which resets the static animation clock before each test
 * and the static model after it.
 */
package com.gardenor.home2d;

import android.view.animation.AnimationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test starts with a new model, as the model is static. */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestCase {

    /** The animation clock keeps its last read, even from an earlier test; a read now resets it. */
    @Before
    public void resetAnimationClock() {
        AnimationUtils.currentAnimationTimeMillis();
    }

    @After
    public void resetModel() {
        if (Launcher.model != null) {
            // The loader is stopped first, so no loader started in this test keeps running into
            // the next.
            Launcher.model.stopLoader();
        }
        Launcher.model = null;
    }
}
