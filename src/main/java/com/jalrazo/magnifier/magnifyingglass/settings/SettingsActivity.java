/*
 * Settings screen that binds a back button, a pro row and five setting rows, forwards their taps
 * by view id to a SettingsPresenter, and shows the values the presenter pushes into three labels.
 * onCreate binds the views, then creates and starts the presenter, then registers for billing,
 * camera sound, focus mode and gesture events, each passed on to the presenter on the main thread.
 * showAds requests a banner from three ad units in turn, each taking over only when the previous
 * one fails to load. The top container becomes visible only after a load succeeds and AdShowGate
 * allows it.
 */
package com.jalrazo.magnifier.magnifyingglass.settings;

import app.ads.AdShowGate;

import app.magnifier.util.DisplayUtils;

import bus.EventBusHelper;

import billing.BillingRefreshEvent;

import settingsview.SettingsView;

import events.CameraSoundEvent;

import events.FocusModeEvent;

import events.GestureEvent;

import settingspresenter.SettingsPresenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends BaseActivity implements SettingsView {

    /**
     * Ad units tried in this order by the banner chain; each constant is used by exactly one load
     * method.
     */
    private static final String FIRST_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    private static final String SECOND_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";
    private static final String THIRD_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";

    private SettingsPresenter presenter;

    private ImageView backButton;
    private View titleSpacer;
    private TextView titleText;
    private LinearLayout proRow;

    private LinearLayout firstRow;
    private TextView firstValue;

    private LinearLayout secondRow;
    private TextView secondValue;

    private LinearLayout thirdRow;
    private TextView thirdValue;
    private LinearLayout fourthRow;
    private LinearLayout fifthRow;
    private RelativeLayout topAdContainer;
    private RelativeLayout adHolder;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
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
     * Event bus registration comes after the presenter exists, so every forwarded event finds it
     * set.
     */
    private void initPresenter() {
        presenter = new SettingsPresenter(this);
        presenter.start();
        EventBusHelper.register(this);
    }

    private void initViews() {
        setContentView(R.layout.activity_settings);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(clickListener);
        titleSpacer = findViewById(R.id.title_spacer);
        titleText = findViewById(R.id.page_title);
        // Queued on the UI thread so it runs after this creation pass, once the title has a
        // measured width. The spacer then matches that width plus 2 dp; for example, a 300 px
        // title with 2 dp converting to 6 px gives a 306 px spacer.
        titleText.post(new Runnable() {
            @Override
            public void run() {
                int textViewWidth = titleText.getMeasuredWidth();

                int padding = DisplayUtils.dpToPx(2);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleSpacer.getLayoutParams();
                params.width = textViewWidth + padding;
                titleSpacer.setLayoutParams(params);
            }
        });

        proRow = findViewById(R.id.pro_layout);
        proRow.setOnClickListener(clickListener);

        firstRow = findViewById(R.id.first_setting_layout);
        firstRow.setOnClickListener(clickListener);
        firstValue = findViewById(R.id.first_setting_value);

        secondRow = findViewById(R.id.second_setting_layout);
        secondRow.setOnClickListener(clickListener);
        secondValue = findViewById(R.id.second_setting_value);

        thirdRow = findViewById(R.id.third_setting_layout);
        thirdRow.setOnClickListener(clickListener);
        thirdValue = findViewById(R.id.third_setting_value);

        fourthRow = findViewById(R.id.fourth_setting_layout);
        fourthRow.setOnClickListener(clickListener);

        fifthRow = findViewById(R.id.fifth_setting_layout);
        fifthRow.setOnClickListener(clickListener);

        topAdContainer = findViewById(R.id.banner_container_top);
        adHolder = findViewById(R.id.holder_layout);
    }

    // Loads a banner; on failure falls back to the next ad unit
    private void loadFirstBanner() {
        // Every attempt calls clearContainer on adHolder before adding its own AdView, including
        // when it is reached as a fallback.
        clearContainer(adHolder);
        // The adaptive size takes a width in dp, so DisplayUtils.getScreenWidth() is divided by
        // density and truncated: a value of 1080 at density 3.0 gives 360.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (DisplayUtils.getScreenWidth() / getResources().getDisplayMetrics().density));
        AdRequest adRequest = new AdRequest.Builder().build();

        BaseAdView adView = new AdView(this);

        adView.setAdSize(adSize);
        adView.setAdUnitId(FIRST_AD_UNIT_ID);
        // A failure hands off to the second unit. On success, topAdContainer is shown only if
        // AdShowGate.canShowAd() allows it; otherwise the container's visibility is left
        // unchanged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadSecondBanner();
            }

            @Override
            public void onAdLoaded() {
                if (!AdShowGate.canShowAd()) {
                    return;
                }
                topAdContainer.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        // The view is attached right after loadAd is called, before any load result arrives.
        adHolder.addView(adView);
    }

    /**
     * Second step of the chain, reached only from the first banner's failure callback. It matches
     * loadFirstBanner except for the unit id and handing a failure on to loadThirdBanner.
     */
    private void loadSecondBanner() {
        clearContainer(adHolder);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (DisplayUtils.getScreenWidth() / getResources().getDisplayMetrics().density));
        AdRequest adRequest = new AdRequest.Builder().build();

        BaseAdView adView = new AdView(this);

        adView.setAdSize(adSize);
        adView.setAdUnitId(SECOND_AD_UNIT_ID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadThirdBanner();
            }

            @Override
            public void onAdLoaded() {
                if (!AdShowGate.canShowAd()) {
                    return;
                }
                topAdContainer.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        adHolder.addView(adView);
    }

    /**
     * Last in the chain; its listener has no onAdFailedToLoad override, so a failure here ends the fallback.
     */
    private void loadThirdBanner() {
        // Reached only from the second banner's failure callback.
        clearContainer(adHolder);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (DisplayUtils.getScreenWidth() / getResources().getDisplayMetrics().density));
        AdRequest adRequest = new AdRequest.Builder().build();

        BaseAdView adView = new AdView(this);

        adView.setAdSize(adSize);
        adView.setAdUnitId(THIRD_AD_UNIT_ID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!AdShowGate.canShowAd()) {
                    return;
                }
                // As in the earlier steps, a load while AdShowGate refuses leaves topAdContainer
                // as it was.
                topAdContainer.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        adHolder.addView(adView);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The value labels are exposed to the presenter as plain Views.
     */
    @Override
    public View getFirstValue() {
        return firstValue;
    }

    @Override
    public View getSecondValue() {
        return secondValue;
    }

    @Override
    public View getThirdValue() {
        return thirdValue;
    }

    /**
     * One listener serves back, pro and all five setting rows; the presenter tells them apart by
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }
    };

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setFirstValue(String value) {
        firstValue.setText(value);
    }

    @Override
    public void setSecondValue(String value) {
        secondValue.setText(value);
    }

    @Override
    public void setThirdValue(String value) {
        thirdValue.setText(value);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE straight from the
     * presenter.
     */
    @Override
    public void setProRowVisibility(int visibility) {
        proRow.setVisibility(visibility);
    }

    @Override
    public void showAds() {
        // Entry to the banner chain; each call starts again from the first ad unit.
        loadFirstBanner();
    }

    @Override
    public void hideTopAd() {
        // GONE hides the container without keeping its space. A later successful load allowed by
        // AdShowGate makes it visible again.
        topAdContainer.setVisibility(View.GONE);
    }

    /**
     * All four subscribers use MAIN thread mode, so the presenter is always called on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillingRefreshFinishEvent(BillingRefreshEvent event) {
        presenter.onBillingRefreshFinish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraSoundEvent(CameraSoundEvent event) {
        presenter.onCameraSoundEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusModeEvent(FocusModeEvent event) {
        presenter.onFocusModeEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleTapEvent(GestureEvent event) {
        presenter.onSingleTapEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery once the activity is destroyed. adHolder then goes through
        // clearContainer, as it does before each banner attempt.
        EventBusHelper.unregister(this);
        clearContainer(adHolder);
    }
}
