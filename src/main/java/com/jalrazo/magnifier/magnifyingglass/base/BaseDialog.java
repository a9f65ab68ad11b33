/*
 * Dialog base that uses the BaseDialog style and asks the window to draw behind the system bars.
 * On window focus changes it clears stale input focus, the same way BaseActivity does, but it
 * leaves accessibility focus alone.
 */
package com.jalrazo.magnifier.magnifyingglass.base;

import compat.ViewCompatUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalrazo.magnifier.magnifyingglass.R;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);

        // Any failure while changing the window flags, including a missing window, is swallowed
        // and leaves the dialog with the style's defaults.
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } catch (Exception e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (getWindow() != null) {
            View decorView = getWindow().getDecorView();
            if (hasFocus) {
                View focused = decorView.findFocus();
                // Focus is cleared only when the focused view is detached or not interactive;
                // losing window focus always clears it.
                if (focused != null && (focused.getParent() == null || !ViewCompatUtil.isViewInteractive(focused))) {
                    decorView.clearFocus();
                }
            } else {
                decorView.clearFocus();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
