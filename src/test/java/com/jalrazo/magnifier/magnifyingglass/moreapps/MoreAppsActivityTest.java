/*
 * Robolectric test of the more-apps screen, starting from a fresh process set up with
 * CameraScreen.freshProcess(false). It taps one app row, checks the store search intent that the
 * activity's shadow recorded, then taps back and checks that the activity finishes.
 */
package com.jalrazo.magnifier.magnifyingglass.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrazo.magnifier.magnifyingglass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.CameraScreen;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    @Test
    public void anAppRowOpensAStoreSearchForItsTitleAndBackCloses() {
        CameraScreen.freshProcess(false);
        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();

        moreApps.findViewById(R.id.qr_scanner_layout).performClick();
        // The shadow records started activities instead of launching them, and
        // getNextStartedActivity returns the next one not yet read.
        Intent store = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The title is URL-encoded in the query, so the space in QR Scanner shows as %20.
        assertEquals("market://search?q=QR%20Scanner&c=apps", store.getDataString());

        moreApps.findViewById(R.id.back_view).performClick();
        assertTrue(moreApps.isFinishing());
    }
}
