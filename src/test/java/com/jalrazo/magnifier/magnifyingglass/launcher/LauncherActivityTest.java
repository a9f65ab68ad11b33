/*
 * Checks that LauncherActivity, created in a fresh process, starts MainActivity and finishes
 * itself within the same setup pass.
 */
package com.jalrazo.magnifier.magnifyingglass.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalrazo.magnifier.magnifyingglass.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.CameraScreen;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void launchCheckHandsOverToTheCameraScreenAndCloses() {
        CameraScreen.freshProcess(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // Reads the launcher's own shadow, so the launcher itself must be the one that started
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
