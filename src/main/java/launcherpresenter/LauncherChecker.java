package launcherpresenter;

import android.content.Intent;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.main.MainActivity;

import launcherview.LauncherView;

/**
 * Launch check: hands over to MainActivity and closes the launcher, so back from the camera screen
 * leaves the app.
 */
public class LauncherChecker {

    private LauncherView view;

    public LauncherChecker(LauncherView view) {
        this.view = view;
    }

    public void start() {
        view.startActivity(new Intent(MagnifyingGlassApplication.getAppContext(), MainActivity.class));
        view.finish();
    }
}
