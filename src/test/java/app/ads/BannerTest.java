/*
 * Each test walks the SCREENS table, opening every screen and then inspecting its outer banner
 * layout, its AdView container and the unit ids logged under the Ads tag. The first test has ads
 * allowed and checks that each banner fills, shows and is destroyed with its screen. The second
 * turns the network off, so each screen's banner chain fails through three units and stays hidden.
 * The third records a subscription and checks that no banner, interstitial or app-open ad appears.
 */
package app.ads;

import static app.ads.AdsHost.idle;
import static app.ads.AdsHost.loads;
import static app.ads.AdsHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.magnifier.util.AppPreferences;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.ad.AdPreparingActivity;
import com.jalrazo.magnifier.magnifyingglass.main.MainActivity;
import com.jalrazo.magnifier.magnifyingglass.pictures.PicturesActivity;
import com.jalrazo.magnifier.magnifyingglass.pictures.PreviewActivity;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;
import com.jalrazo.magnifier.magnifyingglass.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;

import testing.CameraDevice;

/** Banners on the camera, gallery, preview and settings screens, and what a pro user sees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class BannerTest {

    /** Each screen with its banner's outer layout and its AdView container. */
    private static final Object[][] SCREENS = {
            {MainActivity.class, R.id.ad_layout, R.id.ad_container},
            {PicturesActivity.class, R.id.rl_ad_visibility, R.id.rl_ad},
            {PreviewActivity.class, R.id.rl_ad_visibility, R.id.rl_ad},
            {SettingsActivity.class, R.id.banner_container_top, R.id.holder_layout},
    };

    /**
     * Runs the full create-to-resume setup, then idles 1000 ms so that banner loads and their
     * callbacks finish before the caller asserts anything.
     */
    private static ActivityController<? extends Activity> open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Only the preview screen gets a Picture under the PICTURE extra; the other screens open
        // with a bare intent.
        if (screen == PreviewActivity.class) {
            Picture picture = new Picture();
            picture.setUri("content://media/external/images/media/1");
            intent.putExtra("PICTURE", picture);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        idle(1000);
        return controller;
    }

    /** Banner loads asked of the ads stand-in (app-open units left out). */
    private static List<String> bannerLoads() {
        // An empty prefix matches every logged load; app-open units are then removed so only
        // banner requests remain.
        List<String> all = loads("");
        all.removeIf(unit -> unit.startsWith("YOUR_AD_UNIT_ID_"));
        return all;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bannersFillAndShowOnEveryScreenWhenTheGateAllowsAndGoWithIt() {
        // A recorded rating show time lets AdShowGate allow banners.
        AdsHost.start(true);
        for (Object[] screen : SCREENS) {
            ActivityController<? extends Activity> controller = open((Class<? extends Activity>) screen[0]);
            Activity activity = controller.get();
            String name = activity.getClass().getSimpleName();
            assertEquals(name, View.VISIBLE, activity.findViewById((int) screen[1]).getVisibility());
            ViewGroup container = activity.findViewById((int) screen[2]);
            // A filled banner leaves exactly one AdView in the container, and its first child's
            // text reads Ad.
            assertEquals(name, 1, container.getChildCount());
            AdView banner = (AdView) container.getChildAt(0);
            assertEquals(name, "Ad", ((TextView) banner.getChildAt(0)).getText().toString());
            // Leaving the screen destroys its banner.
            controller.pause().stop().destroy();
            // After destroy the AdView has no children left, which is how the test sees that the
            // banner went away with its screen.
            assertEquals(name, 0, banner.getChildCount());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withTheNetworkOffEachBannerChainTriesItsThreeUnitsAndStaysHidden() {
        AdsHost.start(true);
        AdsHost.networkOff();
        // The number of banner loads logged so far; each screen's attempts are the part of the log
        // that follows it.
        int before = 0;
        for (Object[] screen : SCREENS) {
            Activity activity = open((Class<? extends Activity>) screen[0]).get();
            String name = activity.getClass().getSimpleName();
            List<String> tried = bannerLoads().subList(before, bannerLoads().size());
            before = bannerLoads().size();
            // Three distinct unit ids per screen: the chain tries three different units before it
            // gives up.
            assertEquals(name + " " + tried, 3, new HashSet<>(tried).size());
            ViewGroup container = activity.findViewById((int) screen[2]);
            assertEquals(name, 1, container.getChildCount());
            AdView last = (AdView) container.getChildAt(0);
            // Only the AdView of the third unit tried stays in the container, and it holds no ad.
            assertEquals(name, tried.get(2), last.getAdUnitId());
            assertEquals(name, 0, last.getChildCount());
            // The check is for anything but VISIBLE, so either GONE or INVISIBLE passes.
            assertNotEquals(name, View.VISIBLE, activity.findViewById((int) screen[1]).getVisibility());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aProUserSeesNoBannerAppOpenAdOrInterstitial() {
        // The test camera device is installed before any screen opens, since MainActivity is among
        // the screens opened here.
        CameraDevice.install(RuntimeEnvironment.getApplication());
        AdsHost.start(true);
        // Paid, as only a real purchase would record it.
        AppPreferences.getInstance().setSubscription(true);
        for (Object[] screen : SCREENS) {
            Activity activity = open((Class<? extends Activity>) screen[0]).get();
            // For a subscriber, every screen keeps its banner layout out of view.
            assertNotEquals(View.VISIBLE, activity.findViewById((int) screen[1]).getVisibility());
        }
        // No unit whose id contains BANNER, PICTURES or PREVIEW may have been requested at all.
        assertTrue(bannerLoads().stream().noneMatch(unit -> unit.contains("BANNER") || unit.contains("PICTURES")
                || unit.contains("PREVIEW")));
        // A second camera screen (where an interstitial would show) and a return to the foreground.
        ActivityController<? extends Activity> main = open(MainActivity.class);
        // Stopping and restarting with 1000 ms idles in between gives the process a full stop and
        // a new start, the trigger for an app-open ad.
        main.pause().stop();
        idle(1000);
        main.restart().resume();
        idle(1000);
        // Neither the ad-preparing screen nor an ad activity started.
        assertNull(started(AdPreparingActivity.class));
        assertNull(started(AdActivity.class));
    }
}
