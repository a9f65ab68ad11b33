package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import app.magnifier.util.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test-side host for the ad tests: the startup provider, the network, the clock and what was started. */
public final class AdsHost {

    private AdsHost() {
    }

    /** The manifest's startup provider (Robolectric creates none) and, when asked, the rating show time recorded. */
    public static void start(boolean ratingShown) {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.jalrazo.magnifier.magnifyingglass.androidx-startup");
        if (ratingShown) {
            AppPreferences.getInstance().setRatingDialogShowTime(System.currentTimeMillis());
        }
    }

    public static void networkOff() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The ad units the ads stand-in was asked to load whose id starts with prefix, in order. */
    public static List<String> loads(String prefix) {
        List<String> units = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            String unit = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            if (unit.startsWith(prefix)) {
                units.add(unit);
            }
        }
        return units;
    }

    /** Takes the activities started since the last call, returning the first of the class, or null. */
    public static Intent started(Class<?> activityClass) {
        Intent found = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (found == null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(activityClass.getName())) {
                found = intent;
            }
        }
        return found;
    }
}
