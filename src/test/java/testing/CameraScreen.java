package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.startup.InitializationProvider;

import com.jalrazo.magnifier.magnifyingglass.common.view.SafeCameraView;
import com.jalrazo.magnifier.magnifyingglass.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Test driver of the camera screen: starts MainActivity on the camera device stand-in, lets the
 * preview surface appear and waits for the camera; clicks and drags as a user would.
 */
public final class CameraScreen {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private CameraScreen(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /**
     * A fresh process: app singletons forgotten (the JVM outlives Robolectric's per-test
     * application), the device installed and the startup provider created.
     */
    public static Application freshProcess(boolean withCamera) {
        for (String name : new String[]{"app.magnifier.util.AppPreferences", "app.magnifier.util.PermissionHelper",
                "com.jalrazo.magnifier.magnifyingglass.ad.manager.AdManager", "app.ads.AdShowGate"}) {
            resetStatics(name);
        }
        Application app = RuntimeEnvironment.getApplication();
        if (withCamera) {
            CameraDevice.install(app);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        return app;
    }

    /** Starts the screen; when opened is true, waits until the camera reports open. */
    public static CameraScreen launch(boolean opened) {
        long t0 = System.currentTimeMillis();
        CameraScreen screen = new CameraScreen(Robolectric.buildActivity(MainActivity.class).setup());
        System.out.println("setup " + (System.currentTimeMillis() - t0));
        CameraDevice.startPreview(screen.activity.getWindow().getDecorView());
        if (opened && !CameraDevice.await(() -> screen.camera() != null && screen.camera().isOpened())) {
            throw new AssertionError("camera did not open");
        }
        System.out.println("opened " + (System.currentTimeMillis() - t0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /** Leaves the screen as the user does (back), destroying it. */
    public void close() {
        controller.pause().stop().destroy();
    }

    public SafeCameraView camera() {
        return (SafeCameraView) find(SafeCameraView.class, activity.getWindow().getDecorView());
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public void click(int id) {
        view(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A user drag of the seek bar to progress. */
    public void drag(int seekId, int progress) {
        SeekBar bar = view(seekId);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Two fingers spreading apart over the camera view. */
    public void pinchOut() {
        View v = camera();
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 300, 300));
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 340));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(touch(t + i * 20, MotionEvent.ACTION_MOVE, 300 - i * 25, 340 + i * 25));
        }
        v.dispatchTouchEvent(touch(t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 590));
        v.dispatchTouchEvent(touch(t + 240, MotionEvent.ACTION_UP, 50, 590));
    }

    private static MotionEvent touch(long time, int action, float y0, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        int count = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ? 1 : 2;
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 150;
            coords[i].y = i == 0 ? y0 : y1;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    public boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private static View find(Class<?> type, View view) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(type, group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void resetStatics(String className) {
        try {
            for (Field field : Class.forName(className).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    Class<?> t = field.getType();
                    Object zero = t == boolean.class ? (Object) Boolean.FALSE : t == long.class ? (Object) 0L : t == int.class ? (Object) 0 : null;
                    field.set(null, zero);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
