/*
 * Displays the saved pictures in a grid, with a PicturesPresenter driving what appears through the
 * PicturesView callbacks. onCreate binds the views first, then registers on the event bus and
 * creates and initializes the presenter, which switches the screen between loading, grid and empty
 * states, sets the title and asks for a banner. Grid taps, the back button and PictureDeleteEvent
 * are all forwarded to the presenter; PreviewActivity posts that event after a confirmed delete. A
 * banner request tries three ad units in turn, moving on only when the previous one fails.
 */
package com.jalrazo.magnifier.magnifyingglass.pictures;

import presenter.PicturesPresenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pictures.grid.PictureGridAdapter;
import app.ads.AdShowGate;
import bus.EventBusHelper;
import event.PictureDeleteEvent;
import app.magnifier.util.DisplayUtils;
import app.pictures.ui.PicturesView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseActivity;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicturesActivity extends BaseActivity implements PicturesView {

    /**
     * Assigned in initPresenter during onCreate; the listeners, the event handler and onResume all
     * dereference it, so none of them may run before that.
     */
    private PicturesPresenter presenter;

    private ImageView backButton;
    private RelativeLayout adVisibilityLayout;
    private RelativeLayout adLayout;
    private View titleIndicator;

    private TextView titleMeasureView;
    private GridView pictureGrid;
    private PictureGridAdapter pictureAdapter;
    private LinearLayout loadingLayout;
    private TextView titleView;
    private LinearLayout emptyLayout;

    /**
     * Passes only the view id, so the presenter decides what each id means; here it is attached to
     * the back button.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter maps the grid position back to its Picture, so the presenter gets the
            // tapped item rather than an index.
            presenter.onPictureClick(pictureAdapter.getItem(position));
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, PicturesActivity.class));
    }

    private void init() {
        // Views are bound before the presenter starts, so any view method the presenter calls
        // during initialize finds its fields already assigned.
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        // Paired with the unregister in onDestroy, so delete events reach this screen for as long
        // as it exists.
        EventBusHelper.register(this);

        presenter = new PicturesPresenter(this);
        presenter.initialize();
    }

    private void initViews() {
        setContentView(R.layout.activity_pictures);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(backClickListener);

        titleIndicator = findViewById(R.id.view_title_indicator);
        titleMeasureView = findViewById(R.id.tv_title_measure);
        // Size the indicator to the measured title width once laid out
        titleMeasureView.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the posted Runnable, after the title view has been through a layout
                // pass and has a measured width.
                int width = titleMeasureView.getMeasuredWidth();
                // The cast holds only while the indicator's parent is a RelativeLayout; any other
                // parent would throw ClassCastException here.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleIndicator.getLayoutParams();
                // The indicator is made dpToPx(2) wider than the text; if that converts to 6 px, a
                // 120 px title gives 120 + 6 = 126 px.
                params.width = width + DisplayUtils.dpToPx(2);
                titleIndicator.setLayoutParams(params);
            }
        });
        titleView = findViewById(R.id.tv_title);

        pictureGrid = findViewById(R.id.ptr_gv);
        pictureGrid.setOnItemClickListener(itemClickListener);
        // The adapter is attached now and only gets its list later, through showPictures.
        pictureAdapter = new PictureGridAdapter(this);
        pictureGrid.setAdapter(pictureAdapter);
        loadingLayout = findViewById(R.id.ll_loading);
        emptyLayout = findViewById(R.id.ll_empty);
        adVisibilityLayout = findViewById(R.id.rl_ad_visibility);
        adLayout = findViewById(R.id.rl_ad);
    }

    @Override
    public void showPictures(List<Picture> list) {
        // After each of showPictures, showLoading and showEmpty exactly one of grid, loading and
        // empty layouts is visible; any new state method must set all three.
        pictureAdapter.setPictures(list);
        pictureGrid.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        pictureGrid.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public Activity getActivity() {
        // Lets the presenter reach the hosting Activity without depending on this class.
        return this;
    }

    @Override
    public void close() {
        finish();
    }

    private void loadFirstAd() {
        // Each attempt, fallbacks included, hands the container to clearContainer before adding
        // its own new AdView.
        clearContainer(adLayout);

        // Dividing a pixel width by the display density gives dp, the unit the anchored adaptive
        // banner size takes; 1080 / 2.75 = 392.7, cast down to 392.
        int screenWidth = (int) (DisplayUtils.getScreenWidth() / getResources().getDisplayMetrics().density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidth);
        AdRequest adRequest = new AdRequest.Builder().build();

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_PICTURES_AD_UNIT_ID_1");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load falls through to the second ad unit; the chain runs first, second,
                // third.
                loadSecondAd();
            }

            @Override
            public void onAdLoaded() {
                // A loaded ad reveals the ad area only while AdShowGate allows it; otherwise the
                // visibility layout is left as it was, though the AdView stays in the container.
                if (!AdShowGate.canShowAd()) {
                    return;
                }

                adVisibilityLayout.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        // The view is added after loadAd is called; loading is asynchronous, so the listener fires
        // later either way.
        adLayout.addView(adView);
    }

    private void loadSecondAd() {
        clearContainer(adLayout);

        int screenWidth = (int) (DisplayUtils.getScreenWidth() / getResources().getDisplayMetrics().density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidth);

        AdRequest adRequest = new AdRequest.Builder().build();

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_PICTURES_AD_UNIT_ID_2");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failure here moves on to the third and last ad unit.
                loadThirdAd();
            }

            @Override
            public void onAdLoaded() {
                if (!AdShowGate.canShowAd()) {
                    return;
                }

                adVisibilityLayout.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        adLayout.addView(adView);
    }

    private void loadThirdAd() {
        clearContainer(adLayout);

        int screenWidth = (int) (DisplayUtils.getScreenWidth() / getResources().getDisplayMetrics().density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidth);

        AdRequest adRequest = new AdRequest.Builder().build();

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_PICTURES_AD_UNIT_ID_3");
        // The last unit has no failure handler, so a failure here ends the chain with the ad area
        // unchanged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!AdShowGate.canShowAd()) {
                    return;
                }

                adVisibilityLayout.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        adLayout.addView(adView);
    }

    @Override
    public void loadBannerAd() {
        // Each banner request from the presenter restarts from the first ad unit.
        loadFirstAd();
    }

    @Override
    public void showTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void showEmpty() {
        pictureGrid.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePictureEvent(PictureDeleteEvent event) {
        presenter.onPictureDeleted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The bus keeps a reference to each subscriber, so without this the destroyed activity
        // would still receive delete events.
        EventBusHelper.unregister(this);
        clearContainer(adLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The lifecycle runs onCreate before onResume, so presenter is already set here.
        presenter.onResume();
    }

}
