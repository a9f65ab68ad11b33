/*
 * Turns main-screen clicks, camera callbacks and settings events into calls on MainView, and keeps
 * the user's choices in AppPreferences so that applyCameraSettings can replay them whenever the
 * screen starts. Almost every user action first checks the camera permission and requests it
 * instead of acting when it is missing. start restores the open panel, replays the settings,
 * resets cameraActive and torchOn, then runs the open counter, the rating prompt and the ad logic.
 * A capture runs from takePicture through view.takePicture to onPictureTaken, which saves through
 * MediaStore on Android 10 and above or to a plain file below that, then opens a preview.
 */
package app.main;

import com.jalrazo.magnifier.magnifyingglass.ad.manager.AdManager;
import app.analytics.Analytics;
import androidx.core.content.ContextCompat;
import app.ads.AdShowGate;
import events.CameraSoundEvent;
import events.FocusModeEvent;
import events.GestureEvent;
import files.FileNames;
import app.pro.ProUtils;
import com.otaliastudios.cameraview.CameraOptions;
import app.storage.StorageDirs;
import mainview.MainView;
import app.magnifier.util.CrashReporter;
import app.magnifier.util.MediaScanner;
import app.magnifier.util.PermissionHelper;
import app.magnifier.util.AppPreferences;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.main.view.TakingPictureDialog;
import com.jalrazo.magnifier.magnifyingglass.pictures.PicturesActivity;
import com.jalrazo.magnifier.magnifyingglass.pictures.PreviewActivity;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;
import com.jalrazo.magnifier.magnifyingglass.rating.RatingDialog;
import com.jalrazo.magnifier.magnifyingglass.settings.SettingsActivity;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.gesture.GestureAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 主界面 Presenter：处理拍照、缩放、模式切换、设置与权限联动等逻辑。
 */
public class MainPresenter {

    /**
     * Every UI call goes through this view. It is set only in the constructor and never cleared
     * here.
     */
    private MainView view;
    /**
     * Progress dialog for the capture in flight. takePicture replaces it and onPictureTaken
     * dismisses it, but the field keeps the dismissed instance afterwards.
     */
    private TakingPictureDialog pictureDialog;
    /** 为 false 时不允许拍照。 */
    private boolean cameraActive;
    /**
     * Lives only in memory. start sets it to false and toggleTorch flips it, and unlike the other
     * camera choices it is never written to AppPreferences.
     */
    private boolean torchOn;
    /** 曝光范围的最小值，用于进度条进度与实际曝光值之间的换算。 */
    private int exposureOffset;

    /**
     * Nothing is read or applied until start is called.
     */
    public MainPresenter(MainView view) {
        this.view = view;
    }

    /**
     * Call once the view and its activity exist, since nearly every step reads view.getActivity().
     * The open counter, the rating prompt and the ad display only run when the camera permission
     * is already granted, while the analytics event is logged in every case.
     */
    public void start() {
        Log.i("myc", "MainPresenter, ProUtils.isPro() : " + ProUtils.isPro());
        // Panels are restored before the camera settings are applied. Both cameraActive and
        // torchOn are reset on every start.
        restoreModeState();
        applyCameraSettings();
        cameraActive = true;
        torchOn = false;
        // Ads are loaded whether or not the camera permission is granted, but showAdIfAllowed
        // below is only reached with the permission.
        if (AdShowGate.canShowAd()) {
            view.loadAds();
        }
        if (ContextCompat.checkSelfPermission(view.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The counter stops growing at 8. A stored 7 becomes 8, and a stored 8 is left as it
            // is.
            int openAppCount = AppPreferences.getInstance().getAppOpenCount();
            if (openAppCount < 8) {
                openAppCount++;
                AppPreferences.getInstance().setAppOpenCount(openAppCount);
            }
            if (!AppPreferences.getInstance().getRatingOkClicked()) {
                long lastTime = AppPreferences.getInstance().getRatingDialogShowTime();
                long currentTime = System.currentTimeMillis();
                // The prompt shows on the first qualifying start when the stored show time is
                // negative, or again once more than 86,400,000 ms (24 hours) have passed since it
                // was last shown. A stored time of exactly 0 satisfies neither branch. Once the OK
                // flag is set, the whole check is skipped.
                if ((openAppCount >= 1 && lastTime < 0)
                        || (lastTime > 0 && currentTime - lastTime > 24 * 60 * 60 * 1000)) {
                    RatingDialog dialog = new RatingDialog(view.getActivity());
                    dialog.show();
                }
            }
            showAdIfAllowed();
        }
        Analytics.logAppStart(view.getActivity());
    }

    /**
     * Routes a clicked view id to its handler. Ids not listed here fall through to default and do
     * nothing.
     */
    public void onClick(int resId) {
        switch (resId) {
            case R.id.help_button:
                openHelp();
                break;
            case R.id.mode_button:
                toggleModePanel();
                break;
            case R.id.cloudy_layout:
                selectCloudy();
                break;
            case R.id.daylight_layout:
                selectDaylight();
                break;
            case R.id.fluorescent_layout:
                selectFluorescent();
                break;
            case R.id.incandescent_layout:
                selectIncandescent();
                break;
            case R.id.auto_layout:
                selectAuto();
                break;
            case R.id.exposure_button:
                toggleExposurePanel();
                break;
            case R.id.flash_button:
                toggleTorch();
                break;
            case R.id.left_button:
                openPictures();
                break;
            case R.id.grid_button:
                toggleFreeze();
                break;
            case R.id.switch_button:
                switchCamera();
                break;
            case R.id.settings_button:
                openSettings();
                break;
            case R.id.right_button:
                takePicture();
                break;
            case R.id.zoom_button:
                toggleZoomPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Only hides the ad container when the user is pro. Nothing in this method shows it again for
     * a non-pro user.
     */
    public void onBillingRefreshed() {
        Log.i("myc", "MainPresenter, onBillingRefreshFinishEvent, ProUtils.isPro() : " + ProUtils.isPro());
        if (ProUtils.isPro()) {
            view.hideAdContainer();
        }
    }

    /**
     * The save path depends on API level Q (29): MediaStore for 29 and above, a direct file write
     * below it. A null result produces only the failure toast. The progress dialog is dismissed in
     * every case, after the save has finished.
     */
    public void onPictureTaken(PictureResult result) {
        if (result != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveImageToMediaStore(result);
            } else {
                saveImageToFile(result);
            }
        } else {
            Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
        if (pictureDialog != null) {
            pictureDialog.dismiss();
        }
    }

    /**
     * Turns a pinch ratio into a zoom step by clamping it above at 0.9, multiplying by 10 and
     * truncating. For example, 0.47 gives 4 and 1.3 is clamped to 0.9 and gives 9. Events with
     * null bounds or fingers are ignored. Without the permission, the permission is requested and
     * nothing is stored.
     */
    public void onZoomChanged(float ratio, float[] bounds, PointF[] fingers) {
        int scale;

        if (PermissionHelper.hasCameraPermission(view.getActivity())) {
            if (bounds != null && fingers != null) {
                if (ratio > 0.9f) {
                    ratio = 0.9f;
                }
                scale = (int) (ratio * 10);
                AppPreferences.getInstance().setZoomLevel(scale);
                view.updateZoomUi(scale);
            }
        } else {
            PermissionHelper.ensureCameraPermission(view.getActivity());
        }
    }

    /**
     * Sets up the exposure control from the opened camera. It stores the range minimum as the
     * offset so the seek bar can run from 0 to max minus min. A range of -2..2 gives offset -2 and
     * a bar max of 4.
     */
    public void onCameraOpened(float exposure, CameraOptions options) {
        // Integer.MIN_VALUE marks a brightness that was never set. The first camera open seeds it
        // with the current exposure truncated toward zero, so -1.5 is stored as -1.
        if (AppPreferences.getInstance().getBrightnessLevel() == Integer.MIN_VALUE) {
            AppPreferences.getInstance().setBrightnessLevel((int) exposure);
        }
        if (options != null) {
            // Both bounds are truncated to int before the subtraction, so a fractional range such
            // as -2.5..2.5 gives offset -2 and a bar max of 4.
            exposureOffset = (int) options.getExposureCorrectionMinValue();
            int max = (int) (options.getExposureCorrectionMaxValue() - exposureOffset);
            view.setExposureMax(max);
        }
    }

    /**
     * Only the view changes here; the preference is not written. The mapping matches
     * applyCameraSettings: state 0 selects PICTURE and any other state selects VIDEO. A null event
     * is ignored.
     */
    public void onFocusModeChanged(FocusModeEvent focusModeEvent) {
        if (focusModeEvent != null) {
            if (focusModeEvent.getState() == 0) {
                view.setCameraMode(Mode.PICTURE);
            } else {
                view.setCameraMode(Mode.VIDEO);
            }
        }
    }

    /**
     * State 0 turns the shutter sound off and any other state turns it on. A null event is
     * ignored.
     */
    public void onCameraSoundChanged(CameraSoundEvent cameraSoundEvent) {
        if (cameraSoundEvent != null) {
            if (cameraSoundEvent.getState() == 0) {
                view.setSoundEnabled(false);
            } else {
                view.setSoundEnabled(true);
            }
        }
    }

    /**
     * Only states 0 and 1 are mapped. Any other state leaves the current tap action unchanged.
     */
    public void onGestureChanged(GestureEvent gestureEvent) {
        if (gestureEvent != null) {
            if (gestureEvent.getState() == 0) {
                view.setTapAction(GestureAction.NONE);
            } else if (gestureEvent.getState() == 1) {
                view.setTapAction(GestureAction.AUTO_FOCUS);
            }
        }
    }

    /**
     * Changes that do not come from the user are ignored, so setting the bar's progress from code
     * does not write the preference again. The value is stored unconverted as the zoom level.
     */
    public void onSeekChanged(int value, boolean fromUser) {
        if (fromUser) {
            if (PermissionHelper.hasCameraPermission(view.getActivity())) {
                AppPreferences.getInstance().setZoomLevel(value);
                view.setZoomLevel(value);
            } else {
                PermissionHelper.ensureCameraPermission(view.getActivity());
            }
        }
    }

    public void onExposureChanged(int value, boolean fromUser) {
        if (fromUser) {
            if (PermissionHelper.hasCameraPermission(view.getActivity())) {
                // Progress is turned back into an absolute correction. With offset -2, a progress
                // of 3 stores and applies brightness 1. The stored value is absolute, so
                // applyCameraSettings has to subtract the offset again to get the progress.
                int brightness = value + exposureOffset;
                AppPreferences.getInstance().setBrightnessLevel(brightness);
                view.setExposureCorrection(brightness);
            } else {
                PermissionHelper.ensureCameraPermission(view.getActivity());
            }
        }
    }

    /**
     * Requests the camera permission only when it is missing; otherwise it does nothing.
     */
    public void onPermissionCheck() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
        }
    }

    /**
     * Replays every stored camera choice onto the view. The decoding is: facing 0 is back and
     * anything else is front, focus mode 0 is PICTURE and anything else is VIDEO, camera sound 1
     * is on and anything else is off, and tap 0 is none and 1 is autofocus. Any other tap value
     * leaves the current action unchanged.
     */
    public void applyCameraSettings() {
        if (AppPreferences.getInstance().getFacing() == 0) {
            view.setFacing(Facing.BACK);
        } else {
            view.setFacing(Facing.FRONT);
        }
        view.setZoomLevel(AppPreferences.getInstance().getZoomLevel());
        // Stored values 1 to 4 select their white balance, and any other value, including 0, falls
        // back to auto.
        if (AppPreferences.getInstance().getSelectedFilter() == 1) {
            view.selectIncandescentWhiteBalance();
        } else if (AppPreferences.getInstance().getSelectedFilter() == 2) {
            view.selectFluorescentWhiteBalance();
        } else if (AppPreferences.getInstance().getSelectedFilter() == 3) {
            view.selectCloudyWhiteBalance();
        } else if (AppPreferences.getInstance().getSelectedFilter() == 4) {
            view.selectDaylightWhiteBalance();
        } else {
            view.selectAutoWhiteBalance();
        }
        int brightness = AppPreferences.getInstance().getBrightnessLevel();

        // Skip exposure while it still holds the Integer.MIN_VALUE "unset" marker. The progress
        // uses the current exposureOffset, which stays 0 until onCameraOpened receives a range.
        if (brightness != Integer.MIN_VALUE) {
            view.setExposureCorrection(brightness);
            // Reverses the conversion in onExposureChanged. A stored brightness of 1 with offset
            // -2 puts the bar at 3.
            view.setExposureProgress(brightness - exposureOffset);
        }
        if (AppPreferences.getInstance().getFocusMode() == 0) {
            view.setCameraMode(Mode.PICTURE);
        } else {
            view.setCameraMode(Mode.VIDEO);
        }
        if (AppPreferences.getInstance().getCameraSound() == 1) {
            view.setSoundEnabled(true);
        } else {
            view.setSoundEnabled(false);
        }
        if (AppPreferences.getInstance().getSingleTap() == 0) {
            view.setTapAction(GestureAction.NONE);
        } else if (AppPreferences.getInstance().getSingleTap() == 1) {
            view.setTapAction(GestureAction.AUTO_FOCUS);
        }
        // This also clears a frozen state for capture purposes, but it does not call
        // view.openCamera.
        cameraActive = true;
    }

    /**
     * Hides all three panels first so at most one is visible. If several flags are saved as true,
     * the zoom panel wins, then exposure, then mode.
     */
    private void restoreModeState() {
        // The panel preferences are only read here, not reset, so the next start restores the same
        // panel.
        view.hideZoomPanel();
        view.hideExposurePanel();
        view.hideModePanel();
        if (AppPreferences.getInstance().getZoomShow()) {
            view.showZoomPanel();
        } else if (AppPreferences.getInstance().getBrightnessShow()) {
            view.showExposurePanel();
            view.scrollToEdge();
        } else if (AppPreferences.getInstance().getFilterShow()) {
            view.showModePanel();
            view.scrollToEdge();
        }
    }

    private void openHelp() {
        view.showHelp();
    }

    /**
     * The stored filterShow flag decides whether the panel opens or closes; the view's own
     * visibility is not queried.
     */
    private void toggleModePanel() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        // The zoom, exposure and mode panels are mutually exclusive. The other two are cleared in
        // both the view and the preferences before this one toggles.
        view.hideZoomPanel();
        // Because the preference flags are cleared as well, restoreModeState at the next start
        // sees only this panel's flag.
        view.hideExposurePanel();
        AppPreferences.getInstance().setZoomShow(false);
        AppPreferences.getInstance().setBrightnessShow(false);
        if (AppPreferences.getInstance().getFilterShow()) {
            AppPreferences.getInstance().setFilterShow(false);
            view.hideModePanel();
        } else {
            AppPreferences.getInstance().setFilterShow(true);
            view.showModePanel();
        }
    }

    private void toggleExposurePanel() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        // Keeps the same exclusivity as toggleModePanel, here clearing the zoom and mode panels.
        view.hideZoomPanel();
        view.hideModePanel();
        AppPreferences.getInstance().setZoomShow(false);
        AppPreferences.getInstance().setFilterShow(false);
        if (AppPreferences.getInstance().getBrightnessShow()) {
            AppPreferences.getInstance().setBrightnessShow(false);
            view.hideExposurePanel();
        } else {
            AppPreferences.getInstance().setBrightnessShow(true);
            view.showExposurePanel();
        }
    }

    /**
     * The cameraActive flag, not a query of the camera, decides whether to close or reopen it.
     * Changing this flag also changes whether takePicture will capture.
     */
    private void toggleFreeze() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        // Disabling shows a toast. While cameraActive is false, takePicture refuses to capture.
        if (cameraActive) {
            cameraActive = false;
            view.closeCamera();
            Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.camera_frozen, Toast.LENGTH_SHORT).show();
        } else {
            cameraActive = true;
            view.openCamera();
        }
    }

    private void toggleTorch() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        // torchOn only tracks whether the torch is on.
        if (torchOn) {
            torchOn = false;
            view.turnOffFlash();
        } else {
            torchOn = true;
            view.selectTorchFlash();
        }
    }

    /**
     * The selectedFilter codes are 0 auto, 1 incandescent, 2 fluorescent, 3 cloudy and 4 daylight.
     * The five select methods must keep these codes the same as the decoding in
     * applyCameraSettings. Each one stores its code before it applies the white balance.
     */
    private void selectAuto() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        AppPreferences.getInstance().setSelectedFilter(0);
        view.selectAutoWhiteBalance();
    }

    private void selectIncandescent() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        AppPreferences.getInstance().setSelectedFilter(1);
        view.selectIncandescentWhiteBalance();
    }

    private void selectFluorescent() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        AppPreferences.getInstance().setSelectedFilter(2);
        view.selectFluorescentWhiteBalance();
    }

    private void selectCloudy() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        AppPreferences.getInstance().setSelectedFilter(3);
        view.selectCloudyWhiteBalance();
    }

    private void selectDaylight() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        AppPreferences.getInstance().setSelectedFilter(4);
        view.selectDaylightWhiteBalance();
    }

    /**
     * Switching is ignored while a capture is running. The stored facing moves from 0 to 1, and
     * any non-zero value moves back to 0, so an unexpected value such as 2 ends on the back
     * camera.
     */
    private void switchCamera() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        if (view.isTakingPicture()) {
            return;
        }
        if (AppPreferences.getInstance().getFacing() == 0) {
            AppPreferences.getInstance().setFacing(1);
            view.setFacing(Facing.FRONT);
        } else {
            AppPreferences.getInstance().setFacing(0);
            view.setFacing(Facing.BACK);
        }
    }

    /**
     * The checks run in this order: camera permission, storage permission on Android 9 and below,
     * then camera mode, then the cameraActive flag. Each one returns before any capture starts.
     */
    private void takePicture() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        // Android 9 及以下保存图片需要存储权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && !PermissionHelper.hasStoragePermission(view.getActivity())) {
            PermissionHelper.requestStoragePermission(view.getActivity());
            return;
        }
        // Focus mode 1 is the value that applyCameraSettings maps to VIDEO mode.
        if (AppPreferences.getInstance().getFocusMode() == 1) {
            Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.video_mode_no_capture, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!cameraActive) {
            Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.frozen_no_capture, Toast.LENGTH_SHORT).show();
            return;
        }
        // When a capture is already running or the camera is not open, the call returns with no
        // message. Any previous dialog is dismissed before a new one replaces it, so no old
        // instance is left on screen.
        if (!view.isTakingPicture() && view.isCameraOpened()) {
            if (pictureDialog != null) {
                pictureDialog.dismiss();
            }
            pictureDialog = new TakingPictureDialog(view.getActivity());
            pictureDialog.show();
            view.takePicture();
        }
    }

    /**
     * Uses the same permission sequence as takePicture but skips the mode and freeze checks.
     */
    private void openPictures() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        // Android 9 及以下查看图片需要存储权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && !PermissionHelper.hasStoragePermission(view.getActivity())) {
            PermissionHelper.requestStoragePermission(view.getActivity());
            return;
        }
        PicturesActivity.start(view.getActivity());
    }

    private void openSettings() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        SettingsActivity.start(view.getActivity());
    }

    /**
     * Writes the JPEG bytes to FileNames' directory and name, first deleting any file that already
     * has that name. Whether the file exists at the end decides between the saved and failed
     * toasts. On success the method opens a preview by path and asks MediaScanner to index the
     * file.
     */
    private void saveImageToFile(PictureResult result) {
        File file = new File(FileNames.getDirectory(), FileNames.getFileName());
        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            // Any exception from creating, writing or flushing the file lands in the catch below.
            fos.write(result.getData());
            fos.flush();
        } catch (Exception e) {
            CrashReporter.recordException(e);
            // A partly written file is removed, so the check below reports the failure.
            file.delete();
        } finally {
            if (fos != null) {
                try {
                    // The stream is closed in finally even after a write failure. A failure while
                    // closing is only recorded and does not change the outcome.
                    fos.close();
                } catch (IOException thr) {
                    CrashReporter.recordException(thr);
                }
            }
        }

        if (file.exists()) {
            Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.picture_saved, Toast.LENGTH_SHORT).show();
            Picture picture = new Picture();
            picture.setLastModified(System.currentTimeMillis());
            picture.setPath(file.getAbsolutePath());
            PreviewActivity.start(view.getActivity(), picture);
            MediaScanner.scanMediaFile(file.getAbsolutePath());
        } else {
            Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks first for a MediaStore row that already has the same relative path and display name,
     * and overwrites it. Any failure on that path, including an empty cursor, falls through to
     * inserting a new row. The early return skips the insert but still runs the finally block that
     * closes the cursor.
     */
    private void saveImageToMediaStore(PictureResult result) {
        Cursor cursor = null;
        String relativePath = StorageDirs.albumPath;
        String fileName = FileNames.getFileName();

        try {
            cursor = queryExistingImage(relativePath, fileName);

            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the _ID column is missing, and that exception
                // is caught by the outer catch below, which then leads to the insert.
                String existingImageId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                Uri existingImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, existingImageId);
                if (existingImageUri != null) {
                    // Any exception while writing, including a null stream from openOutputStream,
                    // is recorded here, and the method then carries on to the insert below.
                    try (OutputStream output = MagnifyingGlassApplication.getAppContext().getContentResolver().openOutputStream(existingImageUri)) {
                        output.write(result.getData());
                        output.flush();
                        Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.picture_saved, Toast.LENGTH_SHORT).show();
                        Picture picture = new Picture();
                        picture.setLastModified(System.currentTimeMillis());
                        picture.setUri(existingImageUri.toString());
                        PreviewActivity.start(view.getActivity(), picture);
                        return;
                    } catch (Exception e) {
                        CrashReporter.recordException(e);
                    }
                }
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            ContentValues values = new ContentValues();
            // A new row needs the display name, MIME type and RELATIVE_PATH so that it lands in
            // the album folder and a later queryExistingImage call can find it by the same pair.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);

            ContentResolver resolver = MagnifyingGlassApplication.getAppContext().getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri from insert means the row was not created, so nothing is written.
            if (uri == null) {
                Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // The preview is opened by content Uri rather than by path, because on this path there
            // is no file path to hand over.
            try (OutputStream output = resolver.openOutputStream(uri)) {
                output.write(result.getData());
                output.flush();

                Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.picture_saved, Toast.LENGTH_SHORT).show();
                Picture picture = new Picture();
                picture.setLastModified(System.currentTimeMillis());
                picture.setUri(uri.toString());
                PreviewActivity.start(view.getActivity(), picture);
            } catch (Exception e) {
                CrashReporter.recordException(e);
                Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
            Toast.makeText(MagnifyingGlassApplication.getAppContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a cursor that holds only _ID and is filtered by both relative path and display name,
     * passed as bound ? arguments. It can return null, and the caller must close it, as
     * saveImageToMediaStore does in its finally block.
     */
    private Cursor queryExistingImage(String relativePath, String fileName) {
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
        String[] selectionArgs = new String[]{relativePath, fileName};
        return MagnifyingGlassApplication.getAppContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.RELATIVE_PATH + " = ? AND " + MediaStore.Images.Media.DISPLAY_NAME + " = ?",
                selectionArgs,
                null);
    }

    /**
     * Uses the same gate as the ad loading in start and adds a log of the decision.
     */
    private void showAdIfAllowed() {
        boolean canShowAd = AdShowGate.canShowAd();

        Log.i("ump", "canShowAd: " + canShowAd);
        if (canShowAd) {
            AdManager.getInstance().show(view.getActivity());
        }
    }

    /**
     * The stored zoomShow flag decides whether the panel opens or closes; the view's own
     * visibility is not queried.
     */
    private void toggleZoomPanel() {
        if (!PermissionHelper.hasCameraPermission(view.getActivity())) {
            PermissionHelper.ensureCameraPermission(view.getActivity());
            return;
        }
        // Keeps the same exclusivity as the other panel toggles, here clearing exposure and mode.
        view.hideExposurePanel();
        view.hideModePanel();
        AppPreferences.getInstance().setBrightnessShow(false);
        AppPreferences.getInstance().setFilterShow(false);
        if (AppPreferences.getInstance().getZoomShow()) {
            AppPreferences.getInstance().setZoomShow(false);
            view.hideZoomPanel();
        } else {
            AppPreferences.getInstance().setZoomShow(true);
            view.showZoomPanel();
        }
    }
}
