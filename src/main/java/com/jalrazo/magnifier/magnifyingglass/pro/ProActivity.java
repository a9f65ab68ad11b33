/*
 * Screen with three selectable rows plus close and restore controls, driven by a ProPresenter
 * through the ProView interface. Views are bound first, then the presenter is created and started,
 * then the activity registers on the event bus; it unregisters in onDestroy. Each tap is forwarded
 * to the presenter as a view id, and the presenter drives the screen back through the label
 * setters and highlight methods. The row checkboxes double as the selection state that the
 * presenter reads back through the isChecked methods. A billing refresh event is passed on to the
 * presenter.
 */
package com.jalrazo.magnifier.magnifyingglass.pro;

import proview.ProView;

import propresenter.ProPresenter;

import bus.EventBusHelper;

import billing.BillingRefreshEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProActivity extends BaseActivity implements ProView {

    private ProPresenter presenter;

    private LinearLayout firstRow;
    private CheckBox firstCheck;
    private TextView firstLabel;

    private LinearLayout secondRow;
    private CheckBox secondCheck;
    private TextView secondLabel;
    private ImageView secondIcon;

    private LinearLayout thirdRow;
    private CheckBox thirdCheck;
    private TextView thirdLabel;

    /**
     * Launches from the given Context; no extras are put on the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initViews();
        initPresenter();
    }

    /**
     * Registration follows presenter creation, so no bus event can arrive while presenter is still
     * null.
     */
    private void initPresenter() {
        presenter = new ProPresenter(this);
        presenter.start();
        EventBusHelper.register(this);
    }

    private void initViews() {
        setContentView(R.layout.activity_pro);
        findViewById(R.id.close).setOnClickListener(clickListener);
        findViewById(R.id.restore).setOnClickListener(clickListener);

        firstRow = findViewById(R.id.first_table_layout);
        firstRow.setOnClickListener(clickListener);
        firstCheck = findViewById(R.id.first_check);
        firstLabel = findViewById(R.id.first_table_label);

        secondRow = findViewById(R.id.second_table_layout);
        secondRow.setOnClickListener(clickListener);
        secondCheck = findViewById(R.id.second_check);
        secondLabel = findViewById(R.id.second_table_label);
        secondIcon = findViewById(R.id.second_table_free_label);

        thirdRow = findViewById(R.id.third_table_layout);
        thirdRow.setOnClickListener(clickListener);
        thirdCheck = findViewById(R.id.third_check);
        thirdLabel = findViewById(R.id.third_table_label);
    }

    /**
     * Shared by close, restore and all three rows; the presenter tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }
    };

    /**
     * Clears the background and check on all three rows and hides the second row's icon. Each
     * highlight method calls this first, so through those methods only one row is checked at a
     * time.
     */
    private void resetRows() {
        firstRow.setBackgroundColor(Color.TRANSPARENT);
        firstCheck.setChecked(false);

        secondRow.setBackgroundColor(Color.TRANSPARENT);
        secondCheck.setChecked(false);
        secondIcon.setVisibility(View.INVISIBLE);

        thirdRow.setBackgroundColor(Color.TRANSPARENT);
        thirdCheck.setChecked(false);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Reads the checkbox directly, so the answer reflects the last highlight call or any direct
     * toggle of the box.
     */
    @Override
    public boolean isFirstChecked() {
        return firstCheck.isChecked();
    }

    @Override
    public boolean isSecondChecked() {
        return secondCheck.isChecked();
    }

    @Override
    public boolean isThirdChecked() {
        return thirdCheck.isChecked();
    }

    @Override
    public void highlightFirstRow() {
        resetRows();
        firstRow.setBackgroundResource(R.drawable.drawable_button_background);
        firstCheck.setChecked(true);
    }

    @Override
    public void setFirstLabel(String text) {
        firstLabel.setText(text);
    }

    @Override
    public void highlightSecondRow() {
        resetRows();
        secondRow.setBackgroundResource(R.drawable.drawable_button_background);
        secondCheck.setChecked(true);
        // The icon beside the second row shows only while that row is highlighted; resetRows hides
        // it again.
        secondIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSecondLabel(String text) {
        secondLabel.setText(text);
    }

    @Override
    public void highlightThirdRow() {
        resetRows();
        thirdRow.setBackgroundResource(R.drawable.drawable_button_background);
        thirdCheck.setChecked(true);
    }

    @Override
    public void setThirdLabel(String text) {
        thirdLabel.setText(text);
    }

    /**
     * MAIN thread mode means the presenter is called on the UI thread even if the event is posted
     * from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillingRefreshFinishEvent(BillingRefreshEvent event) {
        presenter.onBillingRefreshFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity.
        EventBusHelper.unregister(this);
    }
}
