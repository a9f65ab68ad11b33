package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.jalrazo.magnifier.magnifyingglass.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import testing.CameraDevice;
import testing.ShadowCameraDevice;

/**
 * The start runner (README): starts the app in its host as a user's tap on the launcher icon would,
 * follows the activities it hands over to, prints each one's class name and writes a PNG of each
 * screen to target/screens/. It drives nothing else. Not a test: its name keeps it out of `mvn verify`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class, qualifiers = "w360dp-h720dp-port-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The host's parts: the camera device and the manifest's startup provider.
        CameraDevice.install(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(InitializationProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (int n = 1; next != null; n++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName(), false,
                    getClass().getClassLoader()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            System.out.println(type.getName());
            View root = activity.getWindow().getDecorView();
            CameraDevice.startPreview(root);
            // Let the main looper run (the camera opens on its own thread) until the screen settles.
            CameraDevice.await(() -> false);
            screenshot(root, new File(dir, n + "-" + type.getSimpleName() + ".png"));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void screenshot(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
