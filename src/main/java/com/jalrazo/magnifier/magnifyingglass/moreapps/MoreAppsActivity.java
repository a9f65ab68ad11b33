/*
 * Shows a screen listing other apps: each row and the back button send their view id to the
 * presenter, which is created with this activity as its ActivityProvider. The presenter is built
 * after the listeners are attached, but a click can only be handled after onCreate returns, so the
 * presenter field is set by then. After layout, the background view is widened to follow the
 * title's width.
 */
package com.jalrazo.magnifier.magnifyingglass.moreapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseActivity;
import com.jalrazo.magnifier.magnifyingglass.moreapps.presenter.MoreAppsPresenter;
import app.magnifier.util.DisplayUtils;

public class MoreAppsActivity extends BaseActivity implements ActivityProvider{

    private MoreAppsPresenter presenter;
    private View bgView;
    private TextView titleView;

    /**
     * One shared listener serves every row, so the presenter must tell the targets apart by view
     * id alone.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onItemClick(v.getId());
        }
    };

    private void initPresenter() {
        presenter = new MoreAppsPresenter(this);
    }

    private void initViews() {
        setContentView(R.layout.activity_more_apps);
        findViewById(R.id.back_view).setOnClickListener(clickListener);
        findViewById(R.id.photo_collage_layout).setOnClickListener(clickListener);
        findViewById(R.id.flashlight_layout).setOnClickListener(clickListener);
        findViewById(R.id.led_banner_layout).setOnClickListener(clickListener);
        findViewById(R.id.sound_meter_layout).setOnClickListener(clickListener);
        findViewById(R.id.currency_converter_layout).setOnClickListener(clickListener);
        findViewById(R.id.qr_scanner_layout).setOnClickListener(clickListener);
        findViewById(R.id.unit_converter_layout).setOnClickListener(clickListener);

        bgView = findViewById(R.id.bg_view);
        titleView = findViewById(R.id.title_view);
        // Once the title is measured, widen the background to match it plus a small margin
        titleView.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = titleView.getMeasuredWidth();
                // This cast needs the background view to sit inside a RelativeLayout, or it throws
                // ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
                // For example, a 120 px title at density 2 gives 120 + 4 = 124 px.
                params.width = measuredWidth + DisplayUtils.dpToPx(2);
                bgView.setLayoutParams(params);
            }
        });
    }

    /**
     * Starts this screen from any activity, passing no extras.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MoreAppsActivity.class));
    }

    private void init() {
        initViews();
        initPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Lets the presenter reach this activity through the ActivityProvider interface.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
