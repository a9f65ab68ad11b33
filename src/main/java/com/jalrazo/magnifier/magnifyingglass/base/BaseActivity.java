/*
 * Base for the app's activities: it turns on edge-to-edge drawing and styles the system bars.
 * Every setContentView variant pads the root view by the status and navigation bar insets, on top
 * of its own padding. On window focus changes it drops stale input focus, and on focus loss also
 * accessibility focus. clearContainer empties a container, destroying any ad banners in it before
 * the views are removed.
 */
package com.jalrazo.magnifier.magnifyingglass.base;

import compat.ViewCompatUtil;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.ads.BaseAdView;
import com.jalrazo.magnifier.magnifyingglass.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses return false to keep their content under the system bars without inset padding.
     */
    protected boolean isEdgeToEdgeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so the window is already edge-to-edge when the activity
        // sets itself up.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Passing true asks for dark icons on both the status and navigation bars over the
        // system_bar colour.
        setSystemBarStyle(getColor(R.color.system_bar), true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On gaining focus only a detached or non-interactive focused view loses focus; on losing
        // focus all input and accessibility focus in the window is cleared.
        if (getWindow() != null) {
            View decorView = getWindow().getDecorView();
            if (hasFocus) {
                clearFocusIfNeeded(decorView);
            } else {
                clearFocusAndAccessibility(decorView);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the content is attached, because it looks up the first child of the content
        // frame.
        applyEdgeToEdgeInsets();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyEdgeToEdgeInsets();
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyEdgeToEdgeInsets();
    }

    private void applyEdgeToEdgeInsets() {
        if (!isEdgeToEdgeEnabled()) {
            return;
        }
        // Works only on the first child of the content frame; if nothing has been set yet, no
        // insets are applied.
        ViewGroup container = findViewById(android.R.id.content);
        if (container == null || container.getChildCount() == 0) {
            return;
        }
        View root = container.getChildAt(0);
        // The padding is captured once, outside the listener, so repeated inset dispatches add the
        // bars to the same base values and never pile up.
        int left = root.getPaddingLeft();
        int top = root.getPaddingTop();
        int right = root.getPaddingRight();
        int bottom = root.getPaddingBottom();
        // Keep the original padding and add the system bar insets on top of it
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            // With a base top padding of 16 and a status bar 24 high, the top padding becomes 40;
            // returning insets lets child views still receive them.
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars());
            v.setPadding(left + systemBars.left, top + systemBars.top, right + systemBars.right, bottom + systemBars.bottom);
            return insets;
        });
        // Asks for an inset pass now, so the padding is in place without waiting for the next
        // system dispatch.
        ViewCompat.requestApplyInsets(root);
    }

    protected final void setSystemBarStyle(int backgroundColor, boolean useDarkIcons) {
        // Uses the same light-appearance flag for both bars.
        setSystemBarColors(backgroundColor, useDarkIcons, useDarkIcons);
    }

    protected final void setSystemBarColors(int backgroundColor, boolean lightStatusBar, boolean lightNavBar) {
        // The decor background is what shows behind the bars once content is drawn edge-to-edge.
        getWindow().getDecorView().setBackgroundColor(backgroundColor);

        // The contrast-enforcement setters exist only from Android Q, so older releases keep their
        // default scrim.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setStatusBarContrastEnforced(false);
            getWindow().setNavigationBarContrastEnforced(false);
        }

        WindowInsetsControllerCompat windowControllerCompat =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        windowControllerCompat.setAppearanceLightStatusBars(lightStatusBar);
        windowControllerCompat.setAppearanceLightNavigationBars(lightNavBar);
    }

    /**
     * A null container is ignored; focus is cleared first so no removed child keeps input or
     * accessibility focus.
     */
    protected void clearContainer(ViewGroup container) {
        if (container == null) {
            return;
        }
        clearFocusAndAccessibility(container);
        // A banner only detached keeps loading and holds this activity, so it is destroyed first.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof BaseAdView) {
                ((BaseAdView) container.getChildAt(i)).destroy();
            }
        }
        container.removeAllViews();
    }

    private void clearFocusIfNeeded(View root) {
        if (root == null) {
            return;
        }
        View focused = root.findFocus();
        if (focused == null) {
            return;
        }
        // A focused view with no parent has been detached from the hierarchy, so the root takes
        // back focus in that case too.
        if (focused.getParent() == null || !ViewCompatUtil.isViewInteractive(focused)) {
            root.clearFocus();
        }
    }

    private void clearFocusAndAccessibility(View root) {
        if (root == null) {
            return;
        }
        root.clearFocus();
        clearAccessibilityFocus(root);
    }

    private void clearAccessibilityFocus(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks children from last to first and recurses before handling the parent, so
            // descendants are cleared ahead of their ancestors.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                clearAccessibilityFocus(group.getChildAt(i));
            }
        }
        // Only views that ViewCompatUtil reports as interactive are asked to clear accessibility
        // focus.
        if (ViewCompatUtil.isViewInteractive(view)) {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        }
    }
}
