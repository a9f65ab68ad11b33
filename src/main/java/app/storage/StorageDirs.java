/*
 * Relative album path built from the DCIM directory name and the app's name string, ending in a
 * separator.
 */
package app.storage;

import android.os.Environment;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.R;

import java.io.File;

public class StorageDirs {

    /**
     * Evaluated at class load, so the application context must already be available when this
     * class is first used.
     */
    public static final String albumPath = Environment.DIRECTORY_DCIM + File.separator + MagnifyingGlassApplication.getAppContext().getString(R.string.app_name) + File.separator;

}
