/*
 * Shows one picture full screen, passed in through the intent built by start, with a
 * PreviewPresenter driving the screen through the PictureActionView callbacks. onCreate binds the
 * views, then registers on the event bus and initializes the presenter with the launching intent;
 * the presenter answers with onPictureChosen, setHintVisibility and loadBannerAd. The launcher
 * returned by getSenderLauncher posts a PictureDeleteEvent when a request it started ends with
 * RESULT_OK, and this activity finishes on that event while PicturesActivity refreshes from it. A
 * first touch on the image hides the hint and records this in preferences. Banners use the same
 * three-unit fallback chain as the picture grid.
 */
package com.jalrazo.magnifier.magnifyingglass.pictures;

import app.magnifier.util.AppPreferences;

import presenter.PreviewPresenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import app.ads.AdShowGate;
import bus.EventBusHelper;
import event.PictureDeleteEvent;
import app.magnifier.util.DisplayUtils;
import app.pictures.ui.PictureActionView;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseActivity;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;
import com.jalrazo.magnifier.magnifyingglass.pictures.view.PreviewView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewActivity extends BaseActivity implements PictureActionView {

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult before
     * the activity reaches STARTED; registering later, for example in a click handler, throws
     * IllegalStateException.
     */
    private ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                    result -> {
                        // Only a confirmed system request posts the delete event; a cancel posts
                        // nothing.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            new PictureDeleteEvent().post();
                        }
                    });

    private PreviewPresenter presenter;

    private ImageView backButton;
    private ImageView menuButton;
    private RelativeLayout adContainer;
    private PreviewView previewView;
    private RelativeLayout adVisibilityLayout;
    private ImageView hintImage;

    /**
     * Shared by the back and menu buttons; the presenter tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }
    };

    private PreviewView.OnTouchDownListener previewListener = new PreviewView.OnTouchDownListener() {
        @Override
        public void onTouchDown() {
            // Only a touch-down while the hint shows has an effect: it hides the hint and stores
            // true through setPreviewScale, and later touches find it GONE and do nothing.
            if (hintImage.getVisibility() == View.VISIBLE) {
                hintImage.setVisibility(View.GONE);
                AppPreferences.getInstance().setPreviewScale(true);
            }
        }
    };

    public static void start(Context context, Picture picture) {
        Intent intent = new Intent(context, PreviewActivity.class);
        // putExtra needs Picture to be Parcelable or Serializable, and the "PICTURE" key must
        // match wherever the extra is read back.
        intent.putExtra("PICTURE", picture);
        context.startActivity(intent);
    }

    private void init() {
        // Views come first so that callbacks the presenter makes during initialize, such as
        // onPictureChosen, find previewView and hintImage assigned.
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        EventBusHelper.register(this);

        presenter = new PreviewPresenter(this);
        // The presenter receives the whole launching intent, including the PICTURE extra.
        presenter.initialize(getIntent());
    }

    private void initViews() {
        setContentView(R.layout.activity_preview);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);

        menuButton = findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(clickListener);

        previewView = findViewById(R.id.pv_image);
        previewView.setListener(previewListener);
        hintImage = findViewById(R.id.iv_hint);
        adVisibilityLayout = findViewById(R.id.rl_ad_visibility);
        adContainer = findViewById(R.id.rl_ad);
    }

    private void loadFirstAd() {
        // Each attempt, fallbacks included, hands the container to clearContainer before adding
        // its own new AdView.
        clearContainer(adContainer);

        // The pixel width divided by density gives the dp width the adaptive banner takes; 1440 /
        // 3.5 = 411.4, cast down to 411.
        int screenWidth = (int) (DisplayUtils.getScreenWidth() / getResources().getDisplayMetrics().density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidth);

        AdRequest adRequest = new AdRequest.Builder().build();

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_PREVIEW_AD_UNIT_ID_1");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load falls through to the second unit, and a second failure to the
                // third.
                loadSecondAd();
            }

            @Override
            public void onAdLoaded() {
                // The ad area is revealed only while AdShowGate allows it; otherwise the loaded
                // AdView stays in an area left as it was.
                if (!AdShowGate.canShowAd()) {
                    return;
                }
                adVisibilityLayout.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        // Added after loadAd is called; the listener fires asynchronously either way.
        adContainer.addView(adView);
    }

    private void loadSecondAd() {
        clearContainer(adContainer);

        int screenWidth = (int) (DisplayUtils.getScreenWidth() / getResources().getDisplayMetrics().density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidth);
        AdRequest adRequest = new AdRequest.Builder().build();

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_PREVIEW_AD_UNIT_ID_2");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Moves on to the last unit in the chain.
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

        adContainer.addView(adView);
    }

    private void loadThirdAd() {
        clearContainer(adContainer);

        int screenWidth = (int) (DisplayUtils.getScreenWidth() / getResources().getDisplayMetrics().density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidth);
        AdRequest adRequest = new AdRequest.Builder().build();

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_PREVIEW_AD_UNIT_ID_3");
        // The third unit has no failure handler, so a failure here leaves the ad area unchanged
        // and tries nothing more.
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

        adContainer.addView(adView);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void loadBannerAd() {
        // Each banner request restarts the chain from the first ad unit.
        loadFirstAd();
    }

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePictureEvent(PictureDeleteEvent event) {
        // The shown picture has just been deleted, so the preview closes; PicturesActivity gets
        // the same event and tells its presenter.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering drops the bus's reference so the destroyed activity no longer receives
        // delete events.
        EventBusHelper.unregister(this);
        clearContainer(adContainer);
    }

    @Override
    public ActivityResultLauncher<IntentSenderRequest> getSenderLauncher() {
        // Gives the presenter the launcher registered at construction, whose callback posts the
        // delete event on RESULT_OK.
        return intentSenderLauncher;
    }

    @Override
    public void onPictureChosen(Picture picture) {
        // From Android 10 (API 29) the picture is loaded by its content Uri string, on older
        // versions from its file path; the application context means Glide does not tie this load
        // to the activity's lifecycle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Glide.with(MagnifyingGlassApplication.getAppContext()).load(Uri.parse(picture.getUri())).into(previewView);
        } else {
            Glide.with(MagnifyingGlassApplication.getAppContext()).load(picture.getPath()).into(previewView);
        }
    }

    @Override
    public void setHintVisibility(int visibility) {
        // The presenter sets this directly; when it is VISIBLE, previewListener still hides it on
        // the next touch-down.
        hintImage.setVisibility(visibility);
    }

}
