package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's camera device for tests (not app code): a back camera (id 0) and a front camera
 * (id 1) with their recording profiles, and the CAMERA permission granted. Pair it with
 * {@code @Config(shadows = ShadowCameraDevice.class)} so takePicture answers with a JPEG.
 */
public final class CameraDevice {

    private CameraDevice() {
    }

    public static void install(Application application) {
        ShadowCamera.clearCameraInfo();
        ShadowCamcorderProfile.reset();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        ShadowCameraDevice.releasePictures();
    }

    /** Adds one camera with sensor orientation 90 and HIGH/LOW/480P profiles. */
    public static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
        ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH, profile(CamcorderProfile.QUALITY_HIGH, 1920, 1080));
        ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P, profile(CamcorderProfile.QUALITY_480P, 720, 480));
        ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_LOW, profile(CamcorderProfile.QUALITY_LOW, 176, 144));
    }

    private static CamcorderProfile profile(int quality, int width, int height) {
        return ShadowCamcorderProfile.createProfile(10, quality, MediaRecorder.OutputFormat.MPEG_4,
                MediaRecorder.VideoEncoder.H264, 2_000_000, 30, width, height,
                MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1);
    }

    /** The window creates the preview surfaces under root: their holders' callbacks fire. */
    public static void startPreview(View root) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                startPreview(((ViewGroup) root).getChildAt(i));
            }
        } else if (root instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
            }
        }
    }

    /**
     * The camera engine works on its own thread: runs the main looper with short sleeps until the
     * condition holds (or 5 s pass), and returns whether it holds.
     */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
