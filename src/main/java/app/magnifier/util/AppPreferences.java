/*
 * Stores the app's settings and one-time flags in the default SharedPreferences of the application
 * context, with one key per value. Callers go through getInstance. Its first call opens the store
 * and keeps it in a static field that every accessor reads. Each getter returns a fixed default
 * when its key was never written. Each setter writes one key with commit, which writes
 * synchronously on the calling thread. A getter and its setter must use the same key and type,
 * because SharedPreferences throws ClassCastException when a key holds a value of another type.
 */
package app.magnifier.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;

public class AppPreferences {

    /**
     * These strings are the stored key names. Renaming one leaves the value saved under the old
     * name unread, so existing installs fall back to the default.
     */
    private static final String APP_OPEN_COUNT = "APP_OPEN_COUNT";
    private static final String BRIGHTNESS_LEVEL = "BRIGHTNESS_LEVEL";
    private static final String BRIGHTNESS_SHOW = "BRIGHTNESS_SHOW";
    private static final String CAMERA_SOUND = "CAMERA_SOUND";
    private static final String DO_NOT_ASK_STORAGE_PERMISSION_AGAIN = "DO_NOT_ASK_STORAGE_PERMISSION_AGAIN";
    private static final String FACING = "FACING";
    private static final String FILTER_SHOW = "FILTER_SHOW";
    private static final String FOCUS_MODE = "FOCUS_MODE";
    private static final String INAPP = "INAPP";
    private static final String PREVIEW_SCALE = "PREVIEW_SCALE";
    private static final String RATING_DIALOG_SHOW_TIME = "RATING_DIALOG_SHOW_TIME";
    private static final String RATING_OK_CLICKED = "RATING_OK_CLICKED";
    private static final String SELECTED_FILTER = "SELECTED_FILTER";
    private static final String SINGLE_TAP = "SINGLE_TAP";
    private static final String SUBSCRIPTION = "SUBSCRIPTION";
    private static final String ZOOM_LEVEL = "ZOOM_LEVEL";
    private static final String ZOOM_SHOW = "ZOOM_SHOW";

    /**
     * The field is static but filled in by the constructor. Every accessor checks it: when it is
     * null, a getter returns its default and a setter skips the write.
     */
    private static SharedPreferences sharedPreferences;

    private static AppPreferences instance;

    private AppPreferences() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MagnifyingGlassApplication.getAppContext());
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public int getAppOpenCount() {
        // Starts at 0 before any count is stored. Incrementing takes a get followed by a set, and
        // nothing here makes that pair atomic.
        int val = 0;
        if (null != sharedPreferences) {
            val = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        }

        return val;
    }

    public void setAppOpenCount(int val) {
        if (null != sharedPreferences) {
            // The boolean that commit returns is dropped, so callers cannot tell whether the write
            // reached disk.
            sharedPreferences.edit().putInt(APP_OPEN_COUNT, val).commit();
        }
    }

    public int getBrightnessLevel() {
        // Integer.MIN_VALUE stands for "never stored", so callers can tell a saved level apart
        // from no level. Storing MIN_VALUE itself would read back as unset.
        int val = Integer.MIN_VALUE;
        if (null != sharedPreferences) {
            val = sharedPreferences.getInt(BRIGHTNESS_LEVEL, Integer.MIN_VALUE);
        }

        return val;
    }

    public void setBrightnessLevel(int val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putInt(BRIGHTNESS_LEVEL, val).commit();
        }
    }

    public boolean getBrightnessShow() {
        boolean val = false;
        if (null != sharedPreferences) {
            val = sharedPreferences.getBoolean(BRIGHTNESS_SHOW, false);
        }

        return val;
    }

    public void setBrightnessShow(boolean val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putBoolean(BRIGHTNESS_SHOW, val).commit();
        }
    }

    public int getCameraSound() {
        // Defaults to 1 rather than 0, as getSingleTap also does.
        int val = 1;
        if (null != sharedPreferences) {
            val = sharedPreferences.getInt(CAMERA_SOUND, 1);
        }
        return val;
    }

    public void setCameraSound(int val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putInt(CAMERA_SOUND, val).commit();
        }
    }

    public boolean getDoNotAskStoragePermissionAgain() {
        boolean val = false;
        if (null != sharedPreferences) {
            // PermissionHelper sets this when a storage denial comes back without a rationale.
            // requestStoragePermission reads it to choose between showing the settings dialog and
            // asking again.
            val = sharedPreferences.getBoolean(DO_NOT_ASK_STORAGE_PERMISSION_AGAIN, false);
        }

        return val;
    }

    public void setDoNotAskStoragePermissionAgain(boolean val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putBoolean(DO_NOT_ASK_STORAGE_PERMISSION_AGAIN, val).commit();
        }
    }

    public int getFacing() {
        // Defaults to 0 on a fresh install, as the focus mode and selected filter also do.
        int val = 0;
        if (null != sharedPreferences) {
            val = sharedPreferences.getInt(FACING, 0);
        }

        return val;
    }

    public void setFacing(int val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putInt(FACING, val).commit();
        }
    }

    public boolean getFilterShow() {
        boolean val = false;
        if (null != sharedPreferences) {
            val = sharedPreferences.getBoolean(FILTER_SHOW, false);
        }

        return val;
    }

    public void setFilterShow(boolean val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putBoolean(FILTER_SHOW, val).commit();
        }
    }

    public int getFocusMode() {
        int val = 0;
        if (null != sharedPreferences) {
            val = sharedPreferences.getInt(FOCUS_MODE, 0);
        }

        return val;
    }

    public void setFocusMode(int val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putInt(FOCUS_MODE, val).commit();
        }
    }

    public boolean getInApp() {
        // Reads false until something is stored, like getSubscription.
        boolean val = false;
        if (null != sharedPreferences) {
            val = sharedPreferences.getBoolean(INAPP, false);
        }

        return val;
    }

    public void setInApp(boolean val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putBoolean(INAPP, val).commit();
        }
    }

    public boolean getPreviewScale() {
        boolean val = false;
        if (null != sharedPreferences) {
            val = sharedPreferences.getBoolean(PREVIEW_SCALE, false);
        }

        return val;
    }

    public void setPreviewScale(boolean val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putBoolean(PREVIEW_SCALE, val).commit();
        }
    }

    public long getRatingDialogShowTime() {
        // Returns -1 until a time is stored, which separates "never stored" from any saved value
        // other than -1.
        long val = -1;
        if (null != sharedPreferences) {
            val = sharedPreferences.getLong(RATING_DIALOG_SHOW_TIME, -1);
        }

        return val;
    }

    public void setRatingDialogShowTime(long val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putLong(RATING_DIALOG_SHOW_TIME, val).commit();
        }
    }

    public boolean getRatingOkClicked() {
        boolean val = false;
        if (null != sharedPreferences) {
            val = sharedPreferences.getBoolean(RATING_OK_CLICKED, false);
        }

        return val;
    }

    public void setRatingOkClicked(boolean val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putBoolean(RATING_OK_CLICKED, val).commit();
        }
    }

    public int getSelectedFilter() {
        int val = 0;
        if (null != sharedPreferences) {
            val = sharedPreferences.getInt(SELECTED_FILTER, 0);
        }

        return val;
    }

    public void setSelectedFilter(int val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putInt(SELECTED_FILTER, val).commit();
        }
    }

    public int getSingleTap() {
        int val = 1;
        if (null != sharedPreferences) {
            val = sharedPreferences.getInt(SINGLE_TAP, 1);
        }

        return val;
    }

    public void setSingleTap(int val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putInt(SINGLE_TAP, val).commit();
        }
    }

    public boolean getSubscription() {
        boolean val = false;
        if (null != sharedPreferences) {
            val = sharedPreferences.getBoolean(SUBSCRIPTION, false);
        }

        return val;
    }

    public void setSubscription(boolean val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putBoolean(SUBSCRIPTION, val).commit();
        }
    }

    public int getZoomLevel() {
        // Defaults to 2 rather than 0 before anything is stored.
        int val = 2;
        if (null != sharedPreferences) {
            val = sharedPreferences.getInt(ZOOM_LEVEL, 2);
        }

        return val;
    }

    public void setZoomLevel(int val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putInt(ZOOM_LEVEL, val).commit();
        }
    }

    public boolean getZoomShow() {
        // This is the only boolean here that reads true before anything is stored. Every other
        // flag defaults to false.
        boolean val = true;
        if (null != sharedPreferences) {
            val = sharedPreferences.getBoolean(ZOOM_SHOW, true);
        }
        return val;
    }

    public void setZoomShow(boolean val) {
        if (null != sharedPreferences) {
            sharedPreferences.edit().putBoolean(ZOOM_SHOW, val).commit();
        }
    }
}
