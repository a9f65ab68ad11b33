/*
 * Shows a dialog built from the take-picture layout as soon as it is constructed, then stretches
 * its window to fill the screen in both width and height.
 */
package com.jalrazo.magnifier.magnifyingglass.main.view;

import android.content.Context;
import android.view.WindowManager;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseDialog;

public class TakingPictureDialog extends BaseDialog {

    public TakingPictureDialog(Context context) {
        super(context);

        setupLayout();
    }

    private void setupLayout() {
        setContentView(R.layout.dialog_take_picture);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

}
