/*
 * Checks the three conditions AdShowGate needs before it allows an ad: a recorded rating-dialog
 * show time, a remote show_ad value that is not false, and no subscription. FreshProcessApp clears
 * static state first, so the first assertion sees no show time.
 */
package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.analytics.Analytics;
import app.magnifier.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApp.class)
public class AdShowGateTest {

    @Test
    public void needsTheRatingShowTimeTheRemoteFlagAndNoPro() throws Exception {
        assertFalse("no rating show time yet", AdShowGate.canShowAd());
        AppPreferences.getInstance().setRatingDialogShowTime(System.currentTimeMillis());
        assertTrue(AdShowGate.canShowAd());

        // Reflection reaches the private static values map of Analytics, so the remote flag can be
        // changed directly inside the test.
        @SuppressWarnings("unchecked")
        Map<String, String> remote = (Map<String, String>) field(Analytics.class, "values").get(null);
        remote.put("show_ad", "false");
        assertFalse("remote show_ad off", AdShowGate.canShowAd());
        // Restoring the flag to true leaves the subscription as the only thing that turns the gate
        // off in the last assertion.
        remote.put("show_ad", "true");

        AppPreferences.getInstance().setSubscription(true);
        assertFalse("pro", AdShowGate.canShowAd());
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
