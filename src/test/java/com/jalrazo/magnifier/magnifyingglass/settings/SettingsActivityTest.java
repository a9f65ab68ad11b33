/*
 * Robolectric tests of the settings screen, with the camera device shadow applied to every test.
 * The first test goes from the launcher to the camera screen to settings, then changes the sound,
 * mode and tap rows through their popup menus. It checks each change against the live camera view,
 * the stored preferences and a second settings activity, and then the last rows open Pro, the
 * rating dialog and more apps. The second test covers the banner and the Pro row, and how a
 * billing refresh after an in-app purchase hides both. pick chooses a popup item, and assertValues
 * reads the three value labels.
 */
package com.jalrazo.magnifier.magnifyingglass.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.launcher.LauncherActivity;
import com.jalrazo.magnifier.magnifyingglass.moreapps.MoreAppsActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.ProActivity;
import com.jalrazo.magnifier.magnifyingglass.rating.RatingDialog;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.magnifier.util.AppPreferences;
import billing.BillingRefreshEvent;
import testing.CameraDevice;
import testing.CameraScreen;
import testing.ShadowCameraDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class SettingsActivityTest {

    @Test
    public void fromTheLauncherRowsChangeAndPersistTheirValuesAndTheCameraScreenAppliesThem() {
        CameraScreen.freshProcess(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher's hand-off intent is taken off the queue and dropped, so the next intent
        // read is the one the settings button starts.
        shadowOf(launcher).getNextStartedActivity();
        CameraScreen camera = CameraScreen.launch(true);
        camera.click(R.id.settings_button);
        Intent toSettings = shadowOf(camera.activity).getNextStartedActivity();
        // Settings is built from the exact intent the camera screen started, so it receives
        // whatever extras the app passes.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
        // The defaults are sound on, picture mode and tap to focus, and the live camera view
        // agrees that sounds play.
        assertValues(settings, "On", "Picture", "Focus");
        assertTrue(camera.camera().getPlaySounds());

        pick(settings, R.id.first_setting_layout, "Off");
        assertFalse(camera.camera().getPlaySounds());
        pick(settings, R.id.second_setting_layout, "Video");
        // The mode change reaches the camera asynchronously, so it is polled with
        // CameraDevice.await instead of read at once.
        assertTrue(CameraDevice.await(() -> camera.camera().getMode() == Mode.VIDEO));
        pick(settings, R.id.third_setting_layout, "Nothing");
        assertEquals(GestureAction.NONE, camera.camera().getGestureAction(Gesture.TAP));
        assertValues(settings, "Off", "Video", "Nothing");
        // Stored values: sound Off is 0, Video mode is 1 and tap Nothing is 0.
        assertEquals(0, AppPreferences.getInstance().getCameraSound());
        assertEquals(1, AppPreferences.getInstance().getFocusMode());
        assertEquals(0, AppPreferences.getInstance().getSingleTap());
        // A newly built SettingsActivity shows the same labels, so they are read back from storage
        // and not from the first screen's views.
        assertValues(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "Off", "Video", "Nothing");

        settings.findViewById(R.id.pro_layout).performClick();
        assertEquals(ProActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.fourth_setting_layout).performClick();
        // The rating row shows a dialog on this screen instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        settings.findViewById(R.id.fifth_setting_layout).performClick();
        assertEquals(MoreAppsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.back_button).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void bannerShowsWhenAdsAreAllowedAndARefreshThatMakesTheUserProHidesItAndTheProRow() {
        CameraScreen.freshProcess(false);
        // Ads are allowed once the rating prompt has been shown.
        AppPreferences.getInstance().setRatingDialogShowTime(System.currentTimeMillis());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling runs the work queued during setup before the banner's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.banner_container_top).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.pro_layout).getVisibility());

        // Test-side purchase record, then the billing refresh.
        AppPreferences.getInstance().setInApp(true);
        // Both views are gone right after the post with no idle, so the refresh is handled at
        // once.
        new BillingRefreshEvent().post();
        assertEquals(View.GONE, settings.findViewById(R.id.banner_container_top).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.pro_layout).getVisibility());
    }

    /** The user opens the row's choices and taps the one with this label. */
    private static void pick(SettingsActivity settings, int rowId, String label) {
        settings.findViewById(rowId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // Each item whose title matches the label is passed straight to the popup's click
        // listener; if no title matches, nothing is clicked and the caller's later asserts fail.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // Titles are CharSequence, so contentEquals compares their characters with the String
            // label.
            if (label.contentEquals(item.getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        // Idling runs whatever the chosen item queued on the main looper before the caller checks
        // its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the value labels of the first three rows in order: sound, focus mode and single tap.
     */
    private static void assertValues(SettingsActivity settings, String sound, String focusMode, String tap) {
        assertEquals(sound, ((TextView) settings.findViewById(R.id.first_setting_value)).getText().toString());
        assertEquals(focusMode, ((TextView) settings.findViewById(R.id.second_setting_value)).getText().toString());
        assertEquals(tap, ((TextView) settings.findViewById(R.id.third_setting_value)).getText().toString());
    }
}
