/*
 * Starts the application under Robolectric with FreshProcessApp and checks what its startup left
 * behind: remote defaults readable through Analytics, the ad units registered in AdUnitRegistry in
 * their given order, and an app-open manager that reacts to activity creation. The last part
 * creates AdPreparingActivity, drains the main looper so posted work runs, then reads the recorded
 * load requests filtered by prefix.
 */
package com.jalrazo.magnifier.magnifyingglass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ads.AdUnitRegistry;
import app.ads.AdsHost;
import app.ads.FreshProcessApp;
import app.analytics.Analytics;

import com.jalrazo.magnifier.magnifyingglass.ad.AdPreparingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class MagnifyingGlassApplicationTest {

    @Test
    public void startLoadsDefaultsRegistersUnitsAndAppOpenManager() {
        // onCreate has run: the remote defaults come from the shipped resource, the units keep their order.
        assertTrue(Analytics.getBoolean("show_ad"));
        assertEquals(30, Analytics.getLong("ad_show_interval_second"));
        assertEquals(Arrays.asList("ca-app-pub-0000000000000000/0000000001", "ca-app-pub-0000000000000000/0000000002",
                "ca-app-pub-0000000000000000/0000000003", "ca-app-pub-0000000000000000/0000000004",
                "ca-app-pub-0000000000000000/0000000005"), AdUnitRegistry.getInstance().getAdUnits());
        // The app-open manager is registered: creating an activity requests its first unit.
        Robolectric.buildActivity(AdPreparingActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first unit with this prefix has been requested.
        assertEquals(Arrays.asList("YOUR_AD_UNIT_ID_1"), AdsHost.loads("YOUR_AD_UNIT_ID_"));
    }
}
