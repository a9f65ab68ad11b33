/*
 * Startup screen: onCreate shows the activity_launcher layout and then passes this activity, as
 * the LauncherView, to a new LauncherChecker and starts it. The layout is set first, so the screen
 * is already on display while the checker runs.
 */
package com.jalrazo.magnifier.magnifyingglass.launcher;

import android.os.Bundle;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseActivity;

import launcherpresenter.LauncherChecker;
import launcherview.LauncherView;

public class LauncherActivity extends BaseActivity implements LauncherView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        showContent();
        checkLauncher();
    }

    private void showContent() {
        setContentView(R.layout.activity_launcher);
    }

    private void checkLauncher() {
        LauncherChecker checker = new LauncherChecker(this);
        checker.start();
    }
}
