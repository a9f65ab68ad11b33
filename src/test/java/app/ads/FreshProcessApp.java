package app.ads;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import app.magnifier.util.AppPreferences;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.ad.manager.AdManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app's Application, started as in a new process: Robolectric keeps static state between tests
 * in one sandbox, so the singletons, the event bus (earlier tests' screens stay registered on it),
 * the startup initializer (which runs each initializer once) and the process lifecycle are cleared
 * before the app's onCreate.
 */
public class FreshProcessApp extends MagnifyingGlassApplication {

    @Override
    public void onCreate() {
        try {
            set(AppInitializer.class, null, "sInstance", null);
            Object owner = ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, owner, "registry", new LifecycleRegistry((ProcessLifecycleOwner) owner));
            set(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "pauseSent", true);
            set(ProcessLifecycleOwner.class, owner, "stopSent", true);
            for (Class<?> c : new Class<?>[]{AppOpenAdManager.class, AdManager.class, AppPreferences.class}) {
                set(c, null, "instance", null);
            }
            set(EventBus.class, null, "defaultInstance", null);
            AdShowGate.resetLastAdShowTime();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    private static void set(Class<?> c, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
