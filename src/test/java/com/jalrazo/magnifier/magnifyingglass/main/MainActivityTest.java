/*
 * Runs the camera screen of MainActivity under Robolectric with ShadowCameraDevice, through the
 * CameraScreen helper that launches the screen and clicks, drags and pinches its views. Each test
 * starts from CameraScreen.freshProcess(true) and reads AppPreferences to confirm that what the
 * screen sets on the CameraView is also saved. Results that arrive off the main thread are waited
 * for with CameraDevice.await. Capture tests set ShadowCameraDevice.hold so a capture stays
 * pending, then call releasePictures to let it finish.
 */
package com.jalrazo.magnifier.magnifyingglass.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.magnifier.util.AppPreferences;
import events.CameraSoundEvent;
import events.GestureEvent;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.ad.AdPreparingActivity;
import com.jalrazo.magnifier.magnifyingglass.common.view.CommonDialog;
import com.jalrazo.magnifier.magnifyingglass.main.view.TakingPictureDialog;
import com.jalrazo.magnifier.magnifyingglass.pictures.PreviewActivity;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;
import com.jalrazo.magnifier.magnifyingglass.rating.RatingDialog;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.WhiteBalance;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import testing.CameraDevice;
import testing.CameraScreen;
import testing.ShadowCameraDevice;

/** The camera screen driven as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class MainActivityTest {

    /**
     * The application returned by freshProcess, used for strings, permissions and started intents.
     */
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = CameraScreen.freshProcess(true);
        prefs = AppPreferences.getInstance();
    }

    /**
     * Text of the TextView with the given id on the launched screen.
     */
    private String text(CameraScreen s, int id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    @Test
    public void opensWithSavedSettingsAndBanner() {
        prefs.setRatingDialogShowTime(System.currentTimeMillis() - 60_000); // prompted a minute ago
        prefs.setFacing(1);
        prefs.setZoomLevel(3);
        prefs.setSelectedFilter(3);
        prefs.setBrightnessLevel(2);
        prefs.setCameraSound(0);
        prefs.setSingleTap(0);
        // Saved values map to the camera as follows: facing 1 is FRONT; zoom step 3 is zoom 0.3
        // with label "4"; filter 3 is CLOUDY; brightness 2 is exposure correction 2; sound 0
        // mutes; single tap 0 disables the tap gesture.
        CameraScreen s = CameraScreen.launch(true);
        assertEquals(Facing.FRONT, s.camera().getFacing());
        assertEquals(0.3f, s.camera().getZoom(), 0.001f);
        assertEquals("4", text(s, R.id.zoom_value));
        assertEquals(WhiteBalance.CLOUDY, s.camera().getWhiteBalance());
        assertTrue(s.visible(R.id.cloudy_icon));
        assertEquals(2f, s.camera().getExposureCorrection(), 0.001f);
        assertFalse(s.camera().getPlaySounds());
        assertEquals(GestureAction.NONE, s.camera().getGestureAction(Gesture.TAP));
        assertTrue(s.visible(R.id.left_button) && s.visible(R.id.right_button) && s.visible(R.id.mode_scroll));
        // Settings changed elsewhere arrive through the bus.
        new CameraSoundEvent(1).post();
        new GestureEvent(1).post();
        assertTrue(s.camera().getPlaySounds());
        assertEquals(GestureAction.AUTO_FOCUS, s.camera().getGestureAction(Gesture.TAP));
        // The banner arrives asynchronously, so wait until its layout shows.
        assertTrue(CameraDevice.await(() -> s.visible(R.id.ad_layout)));
        assertEquals(1, ((android.view.ViewGroup) s.view(R.id.ad_container)).getChildCount());
    }

    @Test
    public void zoomPanelToggleRememberedSeekAndPinch() {
        CameraScreen s = CameraScreen.launch(true);
        assertTrue(s.visible(R.id.zoom_layout));
        // The zoom panel starts visible; hiding it is remembered across launches.
        s.click(R.id.zoom_button);
        assertFalse(s.visible(R.id.zoom_layout));
        s.close();
        s = CameraScreen.launch(true);
        assertFalse(s.visible(R.id.zoom_layout));
        s.click(R.id.zoom_button);
        assertTrue(s.visible(R.id.zoom_layout));

        // Step 4 gives zoom 4 / 10 = 0.4, label step + 1 = "5", and saved step 4.
        s.drag(R.id.zoom_seek, 4);
        assertEquals(0.4f, s.camera().getZoom(), 0.001f);
        assertEquals("5", text(s, R.id.zoom_value));
        assertEquals(4, prefs.getZoomLevel());

        // A full pinch-out zooms the camera to 1.0, but the bar and the saved step stop at 9.
        s.pinchOut();
        SeekBar bar = s.view(R.id.zoom_seek);
        // The pinch is applied asynchronously, so wait for the bar to catch up.
        assertTrue(CameraDevice.await(() -> bar.getProgress() == 9));
        assertEquals(9, prefs.getZoomLevel());
        assertEquals("10", text(s, R.id.zoom_value));
    }

    @Test
    public void exposureBarSetsCorrectionFromRangeMinimum() {
        CameraScreen s = CameraScreen.launch(true);
        s.click(R.id.exposure_button);
        assertTrue(s.visible(R.id.exposure_layout));
        // The bar covers the camera's exposure range: max is max - min, and progress p sets
        // correction min + p.
        int min = (int) s.camera().getCameraOptions().getExposureCorrectionMinValue();
        int max = (int) s.camera().getCameraOptions().getExposureCorrectionMaxValue();
        assertEquals(max - min, ((SeekBar) s.view(R.id.exposure_seek)).getMax());
        s.drag(R.id.exposure_seek, 1);
        assertEquals(min + 1, s.camera().getExposureCorrection(), 0.001f);
        // The saved brightness is the correction itself, not the bar progress.
        assertEquals(min + 1, prefs.getBrightnessLevel());
        // A second click on the same button hides the panel again.
        s.click(R.id.exposure_button);
        assertFalse(s.visible(R.id.exposure_layout));
    }

    @Test
    public void whiteBalanceEntries() {
        CameraScreen s = CameraScreen.launch(true);
        s.click(R.id.mode_button);
        assertTrue(s.visible(R.id.mode_layout));
        int[] entries = {R.id.auto_layout, R.id.incandescent_layout, R.id.fluorescent_layout, R.id.cloudy_layout, R.id.daylight_layout};
        int[] icons = {R.id.auto_icon, R.id.incandescent_icon, R.id.fluorescent_icon, R.id.cloudy_icon, R.id.daylight_icon};
        WhiteBalance[] modes = {WhiteBalance.AUTO, WhiteBalance.INCANDESCENT, WhiteBalance.FLUORESCENT, WhiteBalance.CLOUDY, WhiteBalance.DAYLIGHT};
        // Going from the last entry down to AUTO makes each click switch away from the entry
        // chosen before it.
        for (int i = 4; i >= 0; i--) {
            s.click(entries[i]);
            assertEquals(modes[i], s.camera().getWhiteBalance());
            // The saved filter is the entry's position in this list.
            assertEquals(i, prefs.getSelectedFilter());
            for (int j = 0; j < 5; j++) {
                // Exactly one check icon shows: the selected entry's.
                assertEquals(i == j, s.visible(icons[j]));
            }
        }
    }

    @Test
    public void flashButtonTogglesTorch() {
        CameraScreen s = CameraScreen.launch(true);
        // The flash button switches between continuous torch and off.
        s.click(R.id.flash_button);
        assertEquals(Flash.TORCH, s.camera().getFlash());
        s.click(R.id.flash_button);
        assertEquals(Flash.OFF, s.camera().getFlash());
    }

    @Test
    public void freezeClosesCameraAndRefusesCapture() {
        CameraScreen s = CameraScreen.launch(true);
        // The grid button freezes the preview by closing the camera, which completes
        // asynchronously.
        s.click(R.id.grid_button);
        assertTrue(CameraDevice.await(() -> !s.camera().isOpened()));
        assertEquals(app.getString(R.string.camera_frozen), ShadowToast.getTextOfLatestToast());
        // A capture while frozen is refused with a toast and never opens the progress dialog.
        s.click(R.id.right_button);
        assertEquals(app.getString(R.string.frozen_no_capture), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof TakingPictureDialog);
        s.click(R.id.grid_button);
        // A second click reopens the camera.
        assertTrue(CameraDevice.await(() -> s.camera().isOpened()));
    }

    @Test
    public void switchCameraSavedAndRefusedWhileCapturing() {
        CameraScreen s = CameraScreen.launch(true);
        s.click(R.id.switch_button);
        assertEquals(Facing.FRONT, s.camera().getFacing());
        assertEquals(1, prefs.getFacing());
        // The front camera is opened as camera id 1 once the switch completes.
        assertTrue(CameraDevice.await(() -> ShadowCamera.getLastOpenedCameraId() == 1 && s.camera().isOpened()));

        // hold keeps the capture pending so the switch below happens while the camera is still
        // taking the picture.
        ShadowCameraDevice.hold = true;
        s.click(R.id.right_button);
        assertTrue(CameraDevice.await(() -> s.camera().isTakingPicture()));
        s.click(R.id.switch_button);
        // The switch is ignored during capture: facing and the saved value stay front.
        assertEquals(Facing.FRONT, s.camera().getFacing());
        assertEquals(1, prefs.getFacing());
        ShadowCameraDevice.releasePictures();
        assertTrue(CameraDevice.await(() -> !s.camera().isTakingPicture()));
    }

    @Test
    public void noFrontCameraGivesNoCameraState() {
        // Only a back camera exists, so switching to front has nothing to open.
        ShadowCamera.clearCameraInfo();
        CameraDevice.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraScreen s = CameraScreen.launch(true);
        s.click(R.id.switch_button);
        // The failed open hides the camera view and shows the unknown-error toast.
        assertEquals(android.view.View.GONE, s.camera().getVisibility());
        assertEquals(app.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
        s.click(R.id.right_button);
        // With no camera open, a capture does not bring up the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TakingPictureDialog);
    }

    @Test
    public void takePictureSavesAndOpensPreview() throws Exception {
        CameraScreen s = CameraScreen.launch(true);
        // Holding the capture keeps the progress dialog up long enough to be checked.
        ShadowCameraDevice.hold = true;
        s.click(R.id.right_button);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof TakingPictureDialog && progress.isShowing());
        ShadowCameraDevice.releasePictures();
        // Saving and starting the preview happen off the main thread, so wait for the started
        // intent.
        assertTrue(CameraDevice.await(() -> shadowOf(s.activity).peekNextStartedActivity() != null));
        assertFalse(progress.isShowing());
        assertEquals(app.getString(R.string.picture_saved), ShadowToast.getTextOfLatestToast());
        Intent preview = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The picture reaches the preview as a serializable "PICTURE" extra carrying a content
        // URI.
        Picture picture = (Picture) preview.getSerializableExtra("PICTURE");
        // Reading back through the content resolver shows that the URI points at a decodable image
        // of the expected width.
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(picture.getUri()))) {
            assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
        }
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        ImageView image = shown.findViewById(R.id.pv_image);
        // The preview loads its image asynchronously.
        assertTrue(CameraDevice.await(() -> image.getDrawable() != null));
    }

    @Test
    public void cameraPermissionRequestedThenCameraOpens() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraScreen s = CameraScreen.launch(false);
        // With the permission denied, launch requests CAMERA and leaves the camera closed.
        assertEquals(Manifest.permission.CAMERA, shadowOf(s.activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(s.camera().isOpened());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Pausing before the result and resuming after it follows the order of the system
        // permission dialog; grant result 0 is PackageManager.PERMISSION_GRANTED.
        s.controller.pause();
        s.activity.onRequestPermissionsResult(20002, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        s.controller.resume();
        assertTrue(CameraDevice.await(() -> s.camera().isOpened()));
    }

    @Test
    public void helpButtonShowsHelp() {
        CameraScreen s = CameraScreen.launch(true);
        s.click(R.id.help_button);
        Dialog help = ShadowDialog.getLatestDialog();
        // The help button opens a CommonDialog titled with help_title, and its confirm button
        // closes it.
        assertTrue(help instanceof CommonDialog && help.isShowing());
        assertEquals(app.getString(R.string.help_title), ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
        help.findViewById(R.id.tv_confirm).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void ratingPromptRateLaterAndInterstitial() {
        CameraScreen s = CameraScreen.launch(true);
        Dialog rating = ShadowDialog.getLatestDialog();
        // With no show time saved, the first launch prompts for a rating and records when it did.
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        assertTrue(prefs.getRatingDialogShowTime() > 0);
        // "Later" closes the prompt without marking the rating as done.
        rating.findViewById(R.id.later).performClick();
        assertFalse(rating.isShowing());
        assertFalse(prefs.getRatingOkClicked());

        // Backdating the show time by 25 hours makes the next launch prompt again.
        prefs.setRatingDialogShowTime(System.currentTimeMillis() - 25 * 3600_000L);
        s.close();
        s = CameraScreen.launch(true);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof RatingDialog && again.isShowing());
        // "Rate" closes the prompt, marks the rating as done and opens the store page.
        again.findViewById(R.id.rate).performClick();
        assertFalse(again.isShowing());
        assertTrue(prefs.getRatingOkClicked());
        // The recorded show time opened the ad gate: the interstitial loaded on the first visit
        // shows through AdPreparingActivity on the second.
        // (Robolectric hands out started activities last first.)
        Intent store = shadowOf(app).getNextStartedActivity();
        // The store intent points at this app's package on the market scheme.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        Intent adPreparing = shadowOf(app).getNextStartedActivity();
        assertEquals(AdPreparingActivity.class.getName(), adPreparing.getComponent().getClassName());
    }
}
