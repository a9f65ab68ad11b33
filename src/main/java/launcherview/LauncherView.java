package launcherview;

import android.content.Intent;

/**
 * The launcher screen as LauncherChecker sees it; LauncherActivity's own startActivity and finish
 * satisfy it.
 */
public interface LauncherView {

    void startActivity(Intent intent);

    void finish();
}
