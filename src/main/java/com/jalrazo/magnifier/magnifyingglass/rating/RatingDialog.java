/*
 * Dialog with rate and later buttons, both forwarded by view id to a RatingPresenter that is
 * created and started right after the views are bound. show() stretches the dialog window to fill
 * its parent in both directions. close() dismisses the dialog only while it is showing, so a
 * repeated close does nothing.
 */
package com.jalrazo.magnifier.magnifyingglass.rating;

import ratingview.RatingView;

import ratingpresenter.RatingPresenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseDialog;

public class RatingDialog extends BaseDialog implements RatingView {

    private RatingPresenter presenter;
    private TextView rateButton;
    private TextView laterButton;

    public RatingDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        initViews();
        initPresenter();
    }

    /**
     * start() runs during construction, before the dialog has been shown.
     */
    private void initPresenter() {
        presenter = new RatingPresenter(this);
        presenter.start();
    }

    private void initViews() {
        setContentView(R.layout.layout_dialog_rating);
        rateButton = findViewById(R.id.rate);
        rateButton.setOnClickListener(clickListener);
        laterButton = findViewById(R.id.later);
        laterButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }
    };

    @Override
    public void show() {
        super.show();
        // Both dimensions become MATCH_PARENT. The attributes are read, changed and written back
        // as one set each time the dialog is shown.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
