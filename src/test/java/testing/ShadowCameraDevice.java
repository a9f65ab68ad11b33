package testing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test-side stand-in for the camera device (not app code): Robolectric's ShadowCamera leaves the
 * 4-argument takePicture, the one CameraView's Camera1 engine calls, unanswered. This shadow answers
 * it like a device: shutter, then a small plain JPEG frame, posted on the caller's looper.
 * Use with {@code @Config(shadows = ShadowCameraDevice.class)}.
 */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {

    /** While true, captures stay in progress until {@link #releasePictures()}. */
    public static boolean hold;
    private static final List<Runnable> held = new ArrayList<>();

    @RealObject
    private Camera camera;

    /**
     * Robolectric clears the cameras after each test while the camera thread of an earlier test's
     * screen may still ask about its camera: a camera that is gone reports nothing.
     */
    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        if (cameraId < getNumberOfCameras()) {
            ShadowCamera.getCameraInfo(cameraId, cameraInfo);
        }
    }

    /** The device zooms (10 steps, 1x to 4x), has a torch and the five white balance presets. */
    @Override
    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("zoom-supported") == null) {
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "9");
            parameters.set("zoom-ratios", "100,133,166,200,233,266,300,333,366,400");
            parameters.set("zoom", "0");
            parameters.set("flash-mode-values", "off,auto,on,torch");
            parameters.set("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight");
            parameters.set("whitebalance", "auto");
        }
        return parameters;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler handler = new Handler(looper);
        Runnable answer = () -> handler.post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(jpegFrame(), camera);
            }
        });
        synchronized (held) {
            if (hold) {
                held.add(answer);
                return;
            }
        }
        answer.run();
    }

    /** Answers the held captures and stops holding. */
    public static void releasePictures() {
        synchronized (held) {
            hold = false;
            for (Runnable answer : held) {
                answer.run();
            }
            held.clear();
        }
    }

    /** A 64x48 solid grey frame, compressed as the device's JPEG output. */
    public static byte[] jpegFrame() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
