/*
 * Runs MainActivity and the ad screens under Robolectric to check how AdManager loads
 * interstitials across the registered units and shows them through AdPreparingActivity and the ads
 * SDK's AdActivity. setUp installs a camera device and starts AdsHost before each test. AdsHost's
 * static helpers let queued work run, return the intent last started for an activity class, and
 * list the load requests whose unit begins with a prefix.
 */
package com.jalrazo.magnifier.magnifyingglass.ad.manager;

import static app.ads.AdsHost.idle;
import static app.ads.AdsHost.loads;
import static app.ads.AdsHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.ads.AdShowGate;
import app.ads.AdsHost;
import app.ads.FreshProcessApp;

import com.google.android.gms.ads.AdActivity;
import com.jalrazo.magnifier.magnifyingglass.ad.AdPreparingActivity;
import com.jalrazo.magnifier.magnifyingglass.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import testing.CameraDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class AdManagerTest {

    /**
     * Appending 1 to 5 gives the units that the load requests are compared against.
     */
    private static final String UNIT = "ca-app-pub-0000000000000000/000000000";

    @Before
    public void setUp() {
        CameraDevice.install(RuntimeEnvironment.getApplication());
        AdsHost.start(true);
    }

    @Test
    public void interstitialGoesThroughThePreparingScreenToAdActivityAndBack() {
        // The first camera screen only loads the interstitial; the next one shows it.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The first camera screen only requests the ad, so no preparing screen is started.
        idle(100);
        assertNull(started(AdPreparingActivity.class));
        // Destroyed before the second launch so only one camera screen is alive.
        first.pause().stop().destroy();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent preparing = started(AdPreparingActivity.class);
        assertNotNull(preparing);
        // The preparing screen is built from the captured intent, as the system would do.
        ActivityController<AdPreparingActivity> prep = Robolectric.buildActivity(AdPreparingActivity.class, preparing).setup();
        idle(1000);
        // Once it has handed off to AdActivity, the preparing screen finishes itself.
        assertTrue(prep.get().isFinishing());
        Intent ad = started(AdActivity.class);
        assertNotNull(ad);

        ActivityController<AdActivity> adScreen = Robolectric.buildActivity(AdActivity.class, ad).setup();
        // Lifecycle order follows a real ad: the camera screen stops under the ad, back closes the
        // ad, then the camera screen restarts.
        main.pause().stop();
        adScreen.get().onBackPressed();
        adScreen.pause().stop().destroy();
        main.restart().resume();
        // Dismissing the ad recorded a show time, which the gate uses for its interval.
        assertTrue(AdShowGate.lastAdShowTime > 0);
        assertFalse(main.get().isFinishing());
        // After the dismissal the next interstitial is requested from the first unit again.
        assertEquals(Arrays.asList(UNIT + 1, UNIT + 1), loads(UNIT));
    }

    @Test
    public void loadsThroughTheRegisteredUnitsInTurnAndStopsAfterTheLast() {
        // With the network off, every load fails and moves on to the next unit.
        AdsHost.networkOff();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        // Each of the five units is tried once, in registry order, and no load follows the fifth
        // failure.
        assertEquals(Arrays.asList(UNIT + 1, UNIT + 2, UNIT + 3, UNIT + 4, UNIT + 5), loads(UNIT));
        // With nothing loaded, show only loads again.
        AdManager.getInstance().show(main.get());
        idle(1000);
        assertNull(started(AdPreparingActivity.class));
        // 5 loads from startup plus 5 from show gives 10.
        assertEquals(10, loads(UNIT).size());
    }
}
