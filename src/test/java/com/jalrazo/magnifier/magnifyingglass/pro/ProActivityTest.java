/*
 * Robolectric test of the Pro offer screen in a host with no store service. It checks the plan
 * label and that clicking one plan's row checks only that plan's box. It then checks that restore
 * reports billing as unavailable and leaves the user not Pro, and that a billing refresh after a
 * recorded subscription closes the screen.
 */
package com.jalrazo.magnifier.magnifyingglass.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.magnifier.util.AppPreferences;
import app.pro.ProUtils;
import billing.BillingRefreshEvent;
import testing.CameraScreen;

@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {

    @Test
    public void aClickedPlanIsSelectedItsPurchaseReportsBillingUnavailableAndAPurchaseRefreshCloses() {
        CameraScreen.freshProcess(false);
        // The host has no store service: billing set-up answered BILLING_UNAVAILABLE.
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        assertEquals("Monthly subscription", ((TextView) pro.findViewById(R.id.first_table_label)).getText().toString());

        // The three check boxes act as a single choice, so selecting the third row clears the
        // first and second.
        pro.findViewById(R.id.third_table_layout).performClick();
        assertTrue(((CheckBox) pro.findViewById(R.id.third_check)).isChecked());
        assertFalse(((CheckBox) pro.findViewById(R.id.first_check)).isChecked());
        assertFalse(((CheckBox) pro.findViewById(R.id.second_check)).isChecked());

        pro.findViewById(R.id.restore).performClick();
        // Idling lets the restore's queued main-looper work run before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchases are not available right now", ShadowToast.getTextOfLatestToast());
        assertFalse(ProUtils.isPro());
        assertFalse(pro.isFinishing());

        // A refresh after a purchase (recorded here by the test) closes the offer.
        AppPreferences.getInstance().setSubscription(true);
        // The event is handled during post, since the screen is already finishing with no idle in
        // between.
        new BillingRefreshEvent().post();
        assertTrue(pro.isFinishing());
    }
}
