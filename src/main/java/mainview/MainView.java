/*
 * Operations a presenter calls on the camera screen. They cover closing, ads, help, camera facing,
 * mode, sound and tap settings, the zoom, exposure and mode panels, white balance, flash, and
 * capture. Two queries report whether the camera is open and whether a picture is being taken.
 */
package mainview;

import android.app.Activity;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.gesture.GestureAction;

public interface MainView {

    Activity getActivity();

    void closeScreen();

    void loadAds();

    void hideAdContainer();

    void showHelp();

    void setFacing(Facing facing);

    void setCameraMode(Mode mode);

    void setSoundEnabled(boolean enabled);

    void setTapAction(GestureAction action);

    void setZoomLevel(int zoomLevel);

    void updateZoomUi(int zoomLevel);

    void setExposureCorrection(int exposureCorrection);

    void setExposureProgress(int exposureProgress);

    void setExposureMax(int max);

    void selectAutoWhiteBalance();

    void selectIncandescentWhiteBalance();

    void selectFluorescentWhiteBalance();

    void selectCloudyWhiteBalance();

    void selectDaylightWhiteBalance();

    void showZoomPanel();

    void hideZoomPanel();

    void showExposurePanel();

    void hideExposurePanel();

    void showModePanel();

    void hideModePanel();

    void scrollToEdge();

    void closeCamera();

    void openCamera();

    void selectTorchFlash();

    void turnOffFlash();

    void takePicture();

    boolean isCameraOpened();

    boolean isTakingPicture();
}
