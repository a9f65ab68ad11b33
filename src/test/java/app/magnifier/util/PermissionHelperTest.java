/*
 * Covers what happens when the camera permission is refused at once. The camera screen is launched
 * without the permission, and the denial result is delivered immediately. The first test checks
 * that a CommonDialog titled permission_denied appears and that its confirm button opens this
 * app's details page in system settings. The second checks that recreating the screen under that
 * dialog shows a fresh dialog.
 */
package app.magnifier.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.common.view.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testing.CameraScreen;
import testing.ShadowCameraDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class PermissionHelperTest {

    /** The camera screen without camera permission, its request denied within 300 ms. */
    private static CameraScreen deniedAtOnce(Application app) {
        // Denying CAMERA on the application means the screen launches without camera access.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraScreen s = CameraScreen.launch(false);
        // The denial is delivered under request code 20002 right after launch, well within the 300
        // ms limit, so it counts as a denial with no prompt shown.
        s.activity.onRequestPermissionsResult(20002, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the work posted to the main looper, so the dialog is already showing when the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /** A denial within 300 ms means no prompt was shown: the next check offers the app settings. */
    @Test
    public void fastCameraDenialOpensSettingsDialog() {
        Application app = CameraScreen.freshProcess(true);
        deniedAtOnce(app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.permission_denied), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The confirm click should start an activity, which is read from the application's queue
        // of started activities.
        dialog.findViewById(R.id.tv_confirm).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is package: followed by this app's package name, so the settings page opens for
        // this app.
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
    }

    /** A screen recreated under the settings dialog gets the dialog again, not a check held by the old one. */
    @Test
    public void settingsDialogShowsAgainOnARecreatedScreen() {
        CameraScreen s = deniedAtOnce(CameraScreen.freshProcess(true));
        Dialog old = ShadowDialog.getLatestDialog();
        // Recreate destroys the activity and builds a new one through the same controller.
        s.controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A different dialog instance shows that the new activity raised its own dialog instead of
        // keeping the old one.
        assertNotSame(old, dialog);
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
    }
}
