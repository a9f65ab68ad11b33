/*
 * Drives the app's MainActivity under Robolectric as a user would. freshProcess resets the static
 * fields of four app classes and the EventBus default instance, optionally installs CameraDevice,
 * and only then creates the androidx startup provider, so the initializers it runs see the reset
 * state. launch builds and resumes the activity, and the instance methods then find views, click,
 * drag a seek bar or pinch over the camera view. Click and drag drain the main looper afterwards,
 * so work they post has run before the test inspects the screen.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.startup.InitializationProvider;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.common.view.SafeCameraView;
import com.jalrazo.magnifier.magnifyingglass.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Test driver of the camera screen on the camera device stand-in: start, click, drag, pinch. */
public final class CameraScreen {

    /**
     * Owns the activity's lifecycle; close drives it on to destroyed.
     */
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private CameraScreen(ActivityController<MainActivity> controller) {
        this.controller = controller;
        // Taken once at construction, after launch has already run setup, so it is the resumed
        // activity.
        this.activity = controller.get();
    }

    /**
     * A fresh process: the app's singletons and event bus forgotten (the JVM outlives each test's
     * application, and earlier tests' screens stay registered on the old bus),
     * the camera device installed when asked, the startup provider created.
     */
    public static Application freshProcess(boolean withCamera) {
        // Static non-final fields of these classes are set back to their type's default; a name
        // that does not resolve throws ClassNotFoundException and fails the test below.
        for (String name : new String[]{"app.magnifier.util.AppPreferences", "app.magnifier.util.PermissionHelper",
                "com.jalrazo.magnifier.magnifyingglass.ad.manager.AdManager", "app.ads.AdShowGate"}) {
            try {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    // Final fields are skipped because Field.set on a static final field throws
                    // IllegalAccessException even after setAccessible.
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        Class<?> t = f.getType();
                        // Booleans become false, longs and ints 0, and any other type is set to
                        // null.
                        f.set(null, t == boolean.class ? (Object) false : t == long.class ? (Object) 0L : t == int.class ? (Object) 0 : null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        try {
            // With defaultInstance null, the next EventBus.getDefault() builds a new bus, so
            // subscribers registered by earlier tests' screens no longer receive its events.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        if (withCamera) {
            CameraDevice.install(app);
        }
        // The authority follows androidx startup's application id plus ".androidx-startup"
        // convention; creating the provider runs its onCreate, which starts the app's
        // initializers.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        return app;
    }

    /** Starts the screen, lets its preview surface appear and, if opened, waits for the camera. */
    public static CameraScreen launch(boolean opened) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist before the preview starts.
        CameraScreen s = new CameraScreen(Robolectric.buildActivity(MainActivity.class).setup());
        CameraDevice.startPreview(s.activity.getWindow().getDecorView());
        // With opened false the wait is skipped; otherwise a false result from CameraDevice.await
        // fails the launch with an AssertionError.
        if (opened && !CameraDevice.await(() -> s.camera().isOpened())) {
            throw new AssertionError("camera did not open");
        }
        // Runs whatever is queued on the main looper so the screen has settled before the test
        // looks at it.
        idle();
        return s;
    }

    /** Leaves the screen (back). */
    public void close() {
        controller.pause().stop().destroy();
    }

    public SafeCameraView camera() {
        // The camera view is taken as the first child of R.id.container; any other view there
        // makes the cast throw ClassCastException.
        return (SafeCameraView) ((ViewGroup) view(R.id.container)).getChildAt(0);
    }

    public <T extends View> T view(int id) {
        // The result is cast to whatever T the caller expects, so a wrong type fails at the
        // caller's assignment.
        return activity.findViewById(id);
    }

    public boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    public void click(int id) {
        // performClick calls the view's click listener directly, without any touch events.
        view(id).performClick();
        idle();
    }

    /** The user drags the seek bar to progress. */
    public void drag(int seekId, int progress) {
        SeekBar bar = view(seekId);
        bar.setProgress(progress);
        // setProgress alone is a programmatic change; this call then tells the listener fromUser
        // true, as a real drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        idle();
    }

    /** Two fingers spread apart over the camera view. */
    public void pinchOut() {
        View v = camera();
        long t = SystemClock.uptimeMillis();
        // Pointer index 1 shifted into the action's index bits: with ACTION_POINTER_INDEX_SHIFT 8
        // this is 256, so POINTER_DOWN (5) becomes 261.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 1, 300));
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | second, 2, 300));
        // Finger 0 moves from y 300 to 50 in ten 25 px steps while mirrored finger 1 goes from 340
        // to 590, so the gap grows from 40 to 540 px over 200 ms.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(touch(t + i * 20, MotionEvent.ACTION_MOVE, 2, 300 - i * 25));
        }
        // The release keeps the last move's y of 50 so no jump is reported, and finger 1 lifts
        // before finger 0.
        v.dispatchTouchEvent(touch(t + 220, MotionEvent.ACTION_POINTER_UP | second, 2, 50));
        v.dispatchTouchEvent(touch(t + 240, MotionEvent.ACTION_UP, 1, 50));
    }

    /** Finger 0 at y, finger 1 mirrored at 640 - y. */
    private static MotionEvent touch(long time, int action, int count, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 150;
            coords[i].y = i == 0 ? y : 640 - y;
            coords[i].pressure = 1;
        }
        // Down time equals the event time, so each event reports its own time as the gesture
        // start; the trailing arguments are meta state, button state, x and y precision 1, device
        // id, edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void idle() {
        // Runs every task on the main looper that is due now; tasks delayed into the future stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
