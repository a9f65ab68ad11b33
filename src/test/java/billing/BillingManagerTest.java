/*
 * Drives BillingManager under Robolectric with FakeBillingClient injected by reflection, and
 * counts the BillingRefreshEvent posts on the default EventBus. setUp clears the singleton so each
 * test gets a new manager, then swaps its billingClient field before any call reaches the store;
 * the counter is registered on the bus and removed in tearDown. One test checks how store answers
 * set the subscription and one-time flags and how many refreshes are posted. The other checks the
 * reconnect backoff schedule on the main looper.
 */
package billing;

import static billing.FakeBillingClient.purchase;
import static billing.FakeBillingClient.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.magnifier.util.AppPreferences;
import app.pro.ProUtils;
import testing.CameraScreen;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private final FakeBillingClient client = new FakeBillingClient();
    private BillingManager manager;
    private final RefreshCounter refreshes = new RefreshCounter();

    /**
     * Counts deliveries of BillingRefreshEvent; the tests read count directly.
     */
    public static class RefreshCounter {
        int count;

        @Subscribe
        public void onRefresh(BillingRefreshEvent event) {
            count++;
        }
    }

    /** A fresh process's manager, talking to the test billing service. */
    @Before
    public void setUp() throws Exception {
        CameraScreen.freshProcess(false);
        // Clearing the static instance field makes getInstance build a new manager instead of
        // reusing one from an earlier test.
        Field instance = BillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = BillingManager.getInstance();
        // The client is replaced after construction, so every store call from here on reaches the
        // test client.
        Field billingClient = BillingManager.class.getDeclaredField("billingClient");
        billingClient.setAccessible(true);
        billingClient.set(manager, client);
        EventBus.getDefault().register(refreshes);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(refreshes);
    }

    @Test
    public void onlyPurchasedPurchasesSetTheFlagsAndEachAnswerPostsARefresh() throws Exception {
        // Stale flags from an earlier run: the store's answers decide them.
        AppPreferences.getInstance().setSubscription(true);
        // First answer, for subscriptions: one pending purchase (state 4), which must leave the
        // subscription flag false.
        client.purchaseAnswers.add(Collections.singletonList(purchase("pending-sub", 4, false)));
        // Second answer, for one-time products: one purchase already acknowledged and one new;
        // only the new token should be acknowledged.
        client.purchaseAnswers.add(Arrays.asList(purchase("old-inapp", 0, true), purchase("new-inapp", 0, false)));

        manager.onBillingSetupFinished(result(BillingResponseCode.OK));

        assertFalse(AppPreferences.getInstance().getSubscription());
        assertTrue(AppPreferences.getInstance().getInApp());
        assertEquals(Collections.singletonList("new-inapp"), client.acknowledgedTokens);
        // One refresh per answered query: subscriptions plus one-time products gives 2.
        assertEquals(2, refreshes.count);

        // A failed query leaves the flags as they were but still answers with a refresh.
        client.purchasesCode = BillingResponseCode.SERVICE_UNAVAILABLE;
        // Both queries now fail; the in-app flag set above survives, so the user stays pro, and
        // the two answers raise the count to 2 + 2 = 4.
        manager.onPurchasesUpdated(result(BillingResponseCode.OK), null);
        assertTrue(ProUtils.isPro());
        assertEquals(4, refreshes.count);

        // An empty answer clears the one-time flag: the user is no longer pro.
        client.purchasesCode = BillingResponseCode.OK;
        // The answer queue is used up, so both queries return empty lists with OK, which clears
        // the flags; count becomes 6.
        manager.onPurchasesUpdated(result(BillingResponseCode.OK), null);
        assertFalse(ProUtils.isPro());
        assertEquals(6, refreshes.count);
    }

    @Test
    public void reconnectDelayDoublesAndCapsAtFifteenMinutes() {
        manager.onBillingServiceDisconnected();
        // Delays in seconds: doubling from 1 gives 512, then 1024 is capped to 900, and it stays
        // there.
        long[] expected = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 900, 900};
        for (int i = 0; i < expected.length; i++) {
            // Advance to 1 ms before the attempt is due, so no new connection may have started
            // yet; each attempt fails because setupCode is not OK by default.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(expected[i] * 1000 - 1));
            assertEquals("before attempt " + (i + 1), i, client.connections);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals("attempt " + (i + 1), i + 1, client.connections);
        }
        // No purchase was ever seen, so the user is not pro.
        assertFalse(ProUtils.isPro());
    }
}
