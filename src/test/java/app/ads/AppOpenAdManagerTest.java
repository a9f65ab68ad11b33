/*
 * Drives the app-open ad through Robolectric activity lifecycles. Screens are built, sent to the
 * background and brought back, and the main looper is idled so that delayed work runs. AdsHost
 * then reports which app-open units were requested and which activities started. The tests cover
 * four cases: an ad shows on a return to the foreground but not on launch, loading stops after the
 * fifth unit, a loaded ad older than four hours is reloaded, and the remote minimum interval
 * between ads is kept.
 */
package app.ads;

import static app.ads.AdsHost.idle;
import static app.ads.AdsHost.loads;
import static app.ads.AdsHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.ads.AdActivity;
import com.jalrazo.magnifier.magnifyingglass.launcher.LauncherActivity;
import com.jalrazo.magnifier.magnifyingglass.main.MainActivity;
import com.jalrazo.magnifier.magnifyingglass.moreapps.MoreAppsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class AppOpenAdManagerTest {

    /**
     * The prefix of the app-open unit ids; units are numbered from 1, so UNIT + 1 is the first
     * unit tried.
     */
    private static final String UNIT = "YOUR_AD_UNIT_ID_";

    @Before
    public void setUp() {
        // Records a rating show time so AdShowGate lets ads through in every test here.
        AdsHost.start(true);
    }

    /** Leaves the app (the process stops after its 700 ms grace) and comes back to the same screen. */
    private static void leaveAndReturn(ActivityController<?> screen) {
        screen.pause().stop();
        idle(1000);
        // Drains the started-activity queue, because Object.class matches no activity, so later
        // started(...) calls see only what the return itself started.
        started(Object.class);
        screen.restart().resume();
        idle(500);
    }

    @Test
    public void showsWhenTheProcessReturnsToTheForegroundNotOnLaunch() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        // The launcher forwards to MainActivity, and its intent is used to build the real main
        // screen.
        Intent main = started(MainActivity.class);
        assertNotNull(main);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        // The launcher goes away while MainActivity is still running, so this is not a return to
        // the foreground and no ad may start.
        launcher.pause().stop().destroy();
        idle(1000);
        assertNull(started(AdActivity.class));

        leaveAndReturn(screen);
        Intent ad = started(AdActivity.class);
        assertNotNull(ad);
        ActivityController<AdActivity> adScreen = Robolectric.buildActivity(AdActivity.class, ad).setup();
        // Pressing back on the ad activity finishes it; the next assertions check that the ad was
        // closed and its show time recorded.
        adScreen.get().onBackPressed();
        idle(100);
        assertTrue(adScreen.get().isFinishing());
        assertTrue(AdShowGate.lastAdShowTime > 0);
        // The dismissal asks for the next ad from the first unit again.
        assertEquals(Arrays.asList(UNIT + 1, UNIT + 1), loads(UNIT));
    }

    @Test
    public void waterfallEndsAfterTheFifthUnit() {
        // With no active network every load fails, so each failure moves on to the next unit.
        AdsHost.networkOff();
        Robolectric.buildActivity(MoreAppsActivity.class).setup();
        // A five-second idle gives any further request time to appear; the list stops at unit 5.
        idle(5000);
        assertEquals(Arrays.asList(UNIT + 1, UNIT + 2, UNIT + 3, UNIT + 4, UNIT + 5), loads(UNIT));
    }

    @Test
    public void anAdOlderThanFourHoursIsReloadedInsteadOfShown() throws Exception {
        ActivityController<MoreAppsActivity> screen = Robolectric.buildActivity(MoreAppsActivity.class).setup();
        idle(100);
        // Sets the private load time back by four hours (14,400,000 ms) plus 1 ms, which makes the
        // cached ad count as expired.
        Field loadTime = AppOpenAdManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        loadTime.set(AppOpenAdManager.getInstance(), System.currentTimeMillis() - 4 * 3600_000L - 1);

        leaveAndReturn(screen);
        assertNull(started(AdActivity.class));
        // The first entry is the initial load; the second is the reload that the expired ad causes
        // on return.
        assertEquals(Arrays.asList(UNIT + 1, UNIT + 1), loads(UNIT));
    }

    @Test
    public void showsOnlyAfterTheRemoteIntervalSinceTheLastAd() {
        ActivityController<MoreAppsActivity> screen = Robolectric.buildActivity(MoreAppsActivity.class).setup();
        idle(100);
        // ad_show_interval_second is 30 in the shipped defaults.
        AdShowGate.lastAdShowTime = System.currentTimeMillis() - 25_000;
        // 25 s since the last ad is below the 30 s interval, so this return starts no ad.
        leaveAndReturn(screen);
        assertNull(started(AdActivity.class));

        // 31 s is past the 30 s interval, so the next return shows an ad.
        AdShowGate.lastAdShowTime = System.currentTimeMillis() - 31_000;
        leaveAndReturn(screen);
        assertNotNull(started(AdActivity.class));
    }
}
