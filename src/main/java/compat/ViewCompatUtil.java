package compat;

import android.view.View;

public class ViewCompatUtil {

    /**
     * True when the view is attached to a window and shown, so it can still take focus or input.
     */
    public static boolean isViewInteractive(View view) {
        return view.isAttachedToWindow() && view.isShown();
    }
}
