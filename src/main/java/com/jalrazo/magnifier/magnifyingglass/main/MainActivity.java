/*
 * Camera magnifier screen that works as a passive view for MainPresenter. Clicks, seek bar moves,
 * camera callbacks and EventBus events are all forwarded to the presenter. The presenter calls
 * back through the MainView methods to show or hide the tool panels, pick white balance and flash,
 * set zoom and exposure, and open or close the camera. The CameraView is created by hand at
 * startup. If it fails, or if no camera has the requested facing, handleCameraError nulls
 * cameraView, and every camera call after that is skipped by its null check. A banner ad is loaded
 * through a chain of up to three ad units, each tried when the one before fails.
 */
package com.jalrazo.magnifier.magnifyingglass.main;

import app.magnifier.util.DisplayUtils;

import app.ads.AdShowGate;

import billing.BillingRefreshEvent;

import bus.EventBusHelper;

import app.magnifier.util.CrashReporter;
import app.magnifier.util.PermissionHelper;

import app.main.MainPresenter;

import mainview.MainView;

import events.CameraSoundEvent;
import events.FocusModeEvent;
import events.GestureEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseActivity;
import com.jalrazo.magnifier.magnifyingglass.common.view.CommonDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.WhiteBalance;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each camera call is wrapped in try/catch and reports failures to CrashReporter instead of
 * crashing. Each panel method first clears every tool-button highlight, so at most one of the
 * zoom, flash, grid, mode and exposure buttons is highlighted.
 */
public class MainActivity extends BaseActivity implements MainView {
    private ImageView settingsButton;
    private CameraView cameraView;
    private LinearLayout zoomPanel;
    private TextView zoomValue;
    private SeekBar zoomSeekBar;
    private LinearLayout modePanel;
    private HorizontalScrollView modeScroll;
    private RelativeLayout autoLayout;
    private ImageView autoIcon;
    private RelativeLayout incandescentLayout;
    private ImageView incandescentIcon;
    private RelativeLayout fluorescentLayout;
    private ImageView fluorescentIcon;
    private RelativeLayout cloudyLayout;
    private ImageView cloudyIcon;
    private RelativeLayout daylightLayout;
    private ImageView daylightIcon;
    private LinearLayout exposurePanel;
    private SeekBar exposureSeekBar;
    private ImageView zoomButton;
    private ImageView helpButton;
    private ImageView rightButton;
    private ImageView flashButton;
    private ImageView modeButton;
    private ImageView exposureButton;
    private ImageView switchButton;
    private RelativeLayout adLayout;
    private RelativeLayout adContainer;
    private ImageView gridButton;
    private TextView zoomMax;
    private ImageView leftButton;

    /**
     * Set once setFacing has tied cameraView to this activity's lifecycle, so setLifecycleOwner is
     * called only once; handleCameraError clears it together with the view.
     */
    private boolean lifecycleBound;

    private MainPresenter presenter;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, which Android
     * requires for such starts.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Views are bound before the presenter is created, so every view field is set by the time
     * presenter-driven calls reach this view.
     */
    private void init() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new MainPresenter(this);
        presenter.start();
        // Registration comes after the presenter exists, because each @Subscribe handler calls
        // straight into presenter.
        EventBusHelper.register(this);
    }

    private void initViews() {
        setContentView(R.layout.activity_main);
        setupInsets();
        // The camera view is inflated on its own inside try/catch, so a failure while building or
        // attaching it only removes the camera, and the rest of the screen is still bound below.
        try {
            FrameLayout contentContainer = findViewById(R.id.container);
            cameraView = (CameraView) getLayoutInflater().inflate(R.layout.item_camera_view, contentContainer, false);
            // The view is told not to ask for camera permission itself; permission goes through
            // presenter.onPermissionCheck in onResume and PermissionHelper in
            // onRequestPermissionsResult.
            cameraView.setRequestPermissions(false);
            cameraView.addCameraListener(cameraListener);
            contentContainer.addView(cameraView);
        } catch (RuntimeException e) {
            handleCameraError(e);
        }
        leftButton = findViewById(R.id.left_button);
        leftButton.setOnClickListener(clickListener);
        rightButton = findViewById(R.id.right_button);
        rightButton.setOnClickListener(clickListener);
        zoomPanel = findViewById(R.id.zoom_layout);
        zoomValue = findViewById(R.id.zoom_value);
        // The level label is one-based: progress 0 shows level 1, matching updateZoomUi, which
        // shows zoomLevel + 1.
        zoomValue.setText(String.format(getString(R.string.zoom_level), 1));
        zoomSeekBar = findViewById(R.id.zoom_seek);
        zoomSeekBar.setOnSeekBarChangeListener(zoomSeekListener);
        zoomMax = findViewById(R.id.zoom_max);
        // The maximum label reads 10, the level that updateZoomUi shows for progress 9.
        zoomMax.setText(String.format(getString(R.string.zoom_level), 10));
        modePanel = findViewById(R.id.mode_layout);
        autoLayout = findViewById(R.id.auto_layout);
        autoLayout.setOnClickListener(clickListener);
        autoIcon = findViewById(R.id.auto_icon);
        incandescentLayout = findViewById(R.id.incandescent_layout);
        incandescentLayout.setOnClickListener(clickListener);
        incandescentIcon = findViewById(R.id.incandescent_icon);
        fluorescentLayout = findViewById(R.id.fluorescent_layout);
        fluorescentLayout.setOnClickListener(clickListener);
        fluorescentIcon = findViewById(R.id.fluorescent_icon);
        cloudyLayout = findViewById(R.id.cloudy_layout);
        cloudyLayout.setOnClickListener(clickListener);
        cloudyIcon = findViewById(R.id.cloudy_icon);
        daylightLayout = findViewById(R.id.daylight_layout);
        daylightLayout.setOnClickListener(clickListener);
        daylightIcon = findViewById(R.id.daylight_icon);
        exposurePanel = findViewById(R.id.exposure_layout);
        exposureSeekBar = findViewById(R.id.exposure_seek);
        exposureSeekBar.setOnSeekBarChangeListener(exposureSeekListener);
        modeScroll = findViewById(R.id.mode_scroll);
        zoomButton = findViewById(R.id.zoom_button);
        zoomButton.setOnClickListener(clickListener);
        flashButton = findViewById(R.id.flash_button);
        flashButton.setOnClickListener(clickListener);
        gridButton = findViewById(R.id.grid_button);
        gridButton.setOnClickListener(clickListener);
        helpButton = findViewById(R.id.help_button);
        helpButton.setOnClickListener(clickListener);
        switchButton = findViewById(R.id.switch_button);
        switchButton.setOnClickListener(clickListener);
        modeButton = findViewById(R.id.mode_button);
        modeButton.setOnClickListener(clickListener);
        exposureButton = findViewById(R.id.exposure_button);
        exposureButton.setOnClickListener(clickListener);
        settingsButton = findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(clickListener);
        adLayout = findViewById(R.id.ad_layout);
        adContainer = findViewById(R.id.ad_container);
    }

    @Override
    protected boolean isEdgeToEdgeEnabled() {
        return false;
    }

    /**
     * Shifts the two corner buttons and the root padding away from the system bars and display
     * cutout, reapplied on every insets pass.
     */
    private void setupInsets() {
        View leftButton = findViewById(R.id.left_button);
        View rightButton = findViewById(R.id.right_button);
        View rootLayout = findViewById(R.id.main_layout);

        ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams) leftButton.getLayoutParams();
        ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) rightButton.getLayoutParams();

        // Base margins and padding are read once, before the listener, so each pass adds insets to
        // the layout values rather than to the last result. Example: a base left margin of 16 plus
        // insets.left 24 gives 40 on every pass instead of growing to 64 on the second.
        int initialLeftLeft = leftParams.leftMargin;
        int initialLeftTop = leftParams.topMargin;
        int initialRightTop = rightParams.topMargin;
        int initialRightEnd = rightParams.getMarginEnd();
        int initialLeft = rootLayout.getPaddingLeft();
        int initialTop = rootLayout.getPaddingTop();
        int initialRight = rootLayout.getPaddingRight();
        int initialBottom = rootLayout.getPaddingBottom();

        // Offset the corner buttons and the root padding by the system bar and display cutout insets
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                            | WindowInsetsCompat.Type.displayCutout()
            );
            boolean isRtl = ViewCompat.getLayoutDirection(v) == android.util.LayoutDirection.RTL;

            // The end edge swaps with layout direction, so the end margin takes insets.left under RTL
            // and insets.right otherwise.
            int layoutInsetEnding = isRtl ? insets.left : insets.right;

            leftParams.leftMargin = initialLeftLeft + insets.left;
            leftParams.topMargin = initialLeftTop + insets.top;
            leftButton.setLayoutParams(leftParams);

            rightParams.topMargin = initialRightTop + insets.top;
            rightParams.setMarginEnd(initialRightEnd + layoutInsetEnding);
            rightButton.setLayoutParams(rightParams);

            // Top padding stays at its base value because the top inset goes into the button
            // margins instead. Example: base bottom padding 16 plus insets.bottom 48 gives 64.
            v.setPadding(initialLeft + insets.left, initialTop, initialRight + insets.right, initialBottom + insets.bottom);
            return windowInsets;
        });

        // Asks for an insets pass now, so the listener runs without waiting for the next system
        // change.
        ViewCompat.requestApplyInsets(rootLayout);
    }

    /**
     * Camera events from the CameraView library; pictures and zoom gestures go straight to the
     * presenter.
     */
    private final CameraListener cameraListener = new CameraListener() {
        @Override
        public void onPictureTaken(PictureResult cameraResult) {
            presenter.onPictureTaken(cameraResult);
        }

        @Override
        public void onCameraOpened(CameraOptions cameraOptions) {
            // cameraView may already be null after handleCameraError, in which case the presenter
            // is not told.
            if (cameraView == null) {
                return;
            }
            try {
                // The view's current exposure correction is passed with the options so the
                // presenter can set up its exposure state before applyCameraSettings pushes
                // settings back through this view.
                presenter.onCameraOpened(cameraView.getExposureCorrection(), cameraOptions);
                presenter.applyCameraSettings();
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
            // Runs whether or not the presenter calls above threw.
            setGridIconInactive();
        }

        @Override
        public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
            presenter.onZoomChanged(newValue, bounds, fingers);
        }
    };

    /**
     * Records the failure and drops the camera for the rest of this activity. Once cameraView is
     * null, every MainView camera method does nothing, and isCameraOpened and isTakingPicture
     * return false. A long toast tells the user.
     */
    private void handleCameraError(RuntimeException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        if (cameraView != null) {
            cameraView.setVisibility(View.GONE);
        }
        // Nulling the field is what switches off the camera paths; hiding the view alone would
        // leave them active.
        cameraView = null;
        lifecycleBound = false;
        Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_LONG).show();
    }

    /**
     * Clears the highlight on all five tool buttons. The show and hide panel methods and the flash
     * and camera methods call this first, then highlight their own button.
     */
    private void resetModeBackgrounds() {
        zoomButton.setBackgroundColor(Color.TRANSPARENT);
        flashButton.setBackgroundColor(Color.TRANSPARENT);
        gridButton.setBackgroundColor(Color.TRANSPARENT);
        modeButton.setBackgroundColor(Color.TRANSPARENT);
        exposureButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The white-balance options show a marker icon only on the chosen one; each select method
     * hides all five and then shows its own.
     */
    private void hideWhiteBalanceIcons() {
        autoIcon.setVisibility(View.GONE);
        incandescentIcon.setVisibility(View.GONE);
        fluorescentIcon.setVisibility(View.GONE);
        cloudyIcon.setVisibility(View.GONE);
        daylightIcon.setVisibility(View.GONE);
    }

    /**
     * One listener serves every clickable view and passes only the view id, so the presenter
     * decides what each control does.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onClick(v.getId());
        }
    };

    private final SeekBar.OnSeekBarChangeListener zoomSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is passed on so the presenter can tell a drag apart from setProgress calls
            // made by updateZoomUi.
            presenter.onSeekChanged(progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private final SeekBar.OnSeekBarChangeListener exposureSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // As with zoom, fromUser separates user drags from setExposureProgress calls.
            presenter.onExposureChanged(progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // True when a camera with the requested facing exists; throws on an invalid sensor orientation
    private boolean hasCamera(Facing facing) {
        // Maps the CameraView Facing to the android.hardware.Camera constant, then returns true at
        // the first camera with that facing. A BACK request on a device whose only camera faces
        // front returns false.
        int targetFacing = facing == Facing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing != targetFacing) {
                continue;
            }
            int sensorOrientation = camInfo.orientation;
            // Sensor orientation must be a right angle: 0, 90, 180 or 270. Any other value throws,
            // and setFacing turns that into handleCameraError.
            if (sensorOrientation != 0 && sensorOrientation != 90 && sensorOrientation != 180 && sensorOrientation != 270) {
                throw new IllegalStateException("Invalid camera sensor orientation: " + sensorOrientation);
            }
            return true;
        }
        return false;
    }

    /**
     * First link of the banner chain. It empties the container, sizes an anchored adaptive banner
     * to the full screen width in dp, and on load failure moves on to loadSecondaryAd.
     */
    private void loadPrimaryAd() {
        // Clearing first keeps the container holding only the banner now loading, since each link
        // of the chain adds a new AdView.
        clearContainer(adContainer);
        int adWidthPx = DisplayUtils.getScreenWidth();
        float density = getResources().getDisplayMetrics().density;
        // Converts pixels to the dp width the adaptive size expects. Example: 1080 px at density
        // 2.625 gives 411.4, truncated to 411 dp.
        int adWidth = (int) (adWidthPx / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_PRIMARY_BANNER_AD_UNIT_ID");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A loaded ad reveals adLayout only when AdShowGate allows it; otherwise the
                // layout keeps its current visibility.
                if (!AdShowGate.canShowAd()) {
                    return;
                }
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Failure goes on to the next unit. The chain is primary, then secondary, then
                // tertiary.
                loadSecondaryAd();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        // The view is added after loadAd starts; the listener decides whether the surrounding
        // layout is shown.
        adContainer.addView(adView);
    }

    /**
     * Second link, built the same way as loadPrimaryAd; on failure it tries loadTertiaryAd.
     */
    private void loadSecondaryAd() {
        clearContainer(adContainer);
        int adWidthPx = DisplayUtils.getScreenWidth();
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (adWidthPx / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_SECONDARY_BANNER_AD_UNIT_ID");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!AdShowGate.canShowAd()) {
                    return;
                }
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                loadTertiaryAd();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        adContainer.addView(adView);
    }

    /**
     * Last link of the chain; it has no failure callback, so when this load fails no other unit is
     * tried.
     */
    private void loadTertiaryAd() {
        clearContainer(adContainer);
        int adWidthPx = DisplayUtils.getScreenWidth();
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (adWidthPx / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("YOUR_TERTIARY_BANNER_AD_UNIT_ID");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!AdShowGate.canShowAd()) {
                    return;
                }
                adLayout.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        adContainer.addView(adView);
    }

    /**
     * Active and inactive grid icons differ both in drawable and in background highlight.
     */
    private void setGridIconActive() {
        gridButton.setImageResource(R.drawable.ic_grid_icon);
        gridButton.setBackgroundResource(R.drawable.svg_img_action_bg);
    }

    private void setGridIconInactive() {
        gridButton.setImageResource(R.drawable.ic_grid_off_icon);
        gridButton.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void scrollToEdge() {
        // Posting defers the scroll until the scroll view has been laid out, when its content
        // width is known.
        modeScroll.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls to the end edge in either direction: the left under RTL, the right
                // otherwise.
                if (ViewCompat.getLayoutDirection(modeScroll) == android.util.LayoutDirection.RTL) {
                    modeScroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                } else {
                    modeScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }
        });
    }

    /**
     * The marker icon is updated even when cameraView is null, so the panel shows the choice the
     * presenter made.
     */
    @Override
    public void selectFluorescentWhiteBalance() {
        hideWhiteBalanceIcons();
        fluorescentIcon.setVisibility(View.VISIBLE);
        if (cameraView != null) {
            try {
                cameraView.setWhiteBalance(WhiteBalance.FLUORESCENT);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    /**
     * Returns without effect when the camera is gone. The result arrives later through
     * cameraListener.onPictureTaken, not from this call.
     */
    @Override
    public void takePicture() {
        if (cameraView != null) {
            try {
                cameraView.takePicture();
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        if (cameraView != null) {
            try {
                cameraView.setPlaySounds(enabled);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    @Override
    public void setCameraMode(Mode mode) {
        if (cameraView != null) {
            try {
                cameraView.setMode(mode);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    /**
     * Clears all tool highlights, including the exposure button's; the following background reset
     * is repeated.
     */
    @Override
    public void hideExposurePanel() {
        resetModeBackgrounds();
        exposurePanel.setVisibility(View.GONE);
        exposureButton.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setExposureMax(int max) {
        exposureSeekBar.setMax(max);
    }

    @Override
    public void selectAutoWhiteBalance() {
        hideWhiteBalanceIcons();
        autoIcon.setVisibility(View.VISIBLE);
        if (cameraView != null) {
            try {
                cameraView.setWhiteBalance(WhiteBalance.AUTO);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    /**
     * Highlights are cleared before the view closes, so no tool stays highlighted while the camera
     * is shut.
     */
    @Override
    public void closeCamera() {
        resetModeBackgrounds();
        setGridIconActive();
        if (cameraView != null) {
            try {
                cameraView.close();
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only the mode panel is made visible here; other panels keep their visibility until their own
     * hide method is called.
     */
    @Override
    public void showModePanel() {
        resetModeBackgrounds();
        modePanel.setVisibility(View.VISIBLE);
        modeButton.setBackgroundResource(R.drawable.svg_img_action_bg);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showHelp() {
        new CommonDialog(this)
                .setTitleText(R.string.help_title)
                .setMessage(R.string.help_message)
                .show();
    }

    @Override
    public void hideModePanel() {
        resetModeBackgrounds();
        modePanel.setVisibility(View.GONE);
        modeButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Starts the banner chain at its first unit.
     */
    @Override
    public void loadAds() {
        loadPrimaryAd();
    }

    @Override
    public void selectCloudyWhiteBalance() {
        hideWhiteBalanceIcons();
        cloudyIcon.setVisibility(View.VISIBLE);
        if (cameraView != null) {
            try {
                cameraView.setWhiteBalance(WhiteBalance.CLOUDY);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    @Override
    public void setExposureProgress(int exposureProgress) {
        exposureSeekBar.setProgress(exposureProgress);
    }

    /**
     * The flash button stays highlighted while the torch is on, and turnOffFlash removes the
     * highlight.
     */
    @Override
    public void selectTorchFlash() {
        resetModeBackgrounds();
        flashButton.setBackgroundResource(R.drawable.svg_img_action_bg);
        if (cameraView != null) {
            try {
                cameraView.setFlash(Flash.TORCH);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    @Override
    public void turnOffFlash() {
        resetModeBackgrounds();
        flashButton.setBackgroundColor(Color.TRANSPARENT);
        if (cameraView != null) {
            try {
                cameraView.setFlash(Flash.OFF);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    @Override
    public void hideAdContainer() {
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Resets the button highlights and grid icon before opening, so the controls start in their
     * off state.
     */
    @Override
    public void openCamera() {
        resetModeBackgrounds();
        setGridIconInactive();
        if (cameraView != null) {
            try {
                cameraView.open();
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    /**
     * The label and seek bar are updated before the camera, so they change even when the camera is
     * gone.
     */
    @Override
    public void setZoomLevel(int zoomLevel) {
        updateZoomUi(zoomLevel);
        if (cameraView != null) {
            try {
                // Maps the integer level to the view's zoom fraction: level 5 gives 0.5, level 9
                // gives 0.9.
                cameraView.setZoom(zoomLevel * 0.1F);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    /**
     * Highlights the exposure button as the active tool after clearing the others.
     */
    @Override
    public void showExposurePanel() {
        resetModeBackgrounds();
        exposurePanel.setVisibility(View.VISIBLE);
        exposureButton.setBackgroundResource(R.drawable.svg_img_action_bg);
    }

    @Override
    public void showZoomPanel() {
        resetModeBackgrounds();
        zoomPanel.setVisibility(View.VISIBLE);
        zoomButton.setBackgroundResource(R.drawable.svg_img_action_bg);
    }

    @Override
    public void setExposureCorrection(int exposureCorrection) {
        if (cameraView != null) {
            try {
                cameraView.setExposureCorrection(exposureCorrection);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    /**
     * Switches to the requested camera and, on first success, binds cameraView to this activity's
     * lifecycle, after which the camera opens and closes with the activity. A missing camera, an
     * invalid sensor orientation or any RuntimeException drops the camera through
     * handleCameraError.
     */
    @Override
    public void setFacing(Facing facing) {
        if (cameraView != null) {
            try {
                // Checking for the camera before setFacing makes a missing lens end in
                // handleCameraError rather than in an error later inside the camera view.
                if (!hasCamera(facing)) {
                    handleCameraError(new IllegalStateException("No usable camera found for facing: " + facing));
                    return;
                }
                cameraView.setFacing(facing);
                // Binding happens only after a facing has been set, and only once, so repeated
                // facing switches do not rebind.
                if (!lifecycleBound) {
                    cameraView.setLifecycleOwner(this);
                    lifecycleBound = true;
                }
            } catch (RuntimeException e) {
                handleCameraError(e);
            }
        }
    }

    /**
     * Reports false both when there is no camera view and when asking it throws.
     */
    @Override
    public boolean isCameraOpened() {
        if (cameraView == null) {
            return false;
        }
        try {
            return cameraView.isOpened();
        } catch (Exception e) {
            CrashReporter.recordException(e);
            return false;
        }
    }

    @Override
    public boolean isTakingPicture() {
        if (cameraView == null) {
            return false;
        }
        try {
            return cameraView.isTakingPicture();
        } catch (Exception e) {
            CrashReporter.recordException(e);
            return false;
        }
    }

    /**
     * EventBus handlers run on the main thread, so the presenter can update views directly; each
     * one only forwards the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusModeEvent(FocusModeEvent event) {
        presenter.onFocusModeChanged(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked on each resume, which also covers returning from the system
        // permission screen or settings.
        presenter.onPermissionCheck();
    }

    /**
     * The ad show time is reset only when the activity is really ending; a rotation or other
     * configuration change keeps it.
     */
    @Override
    protected void onDestroy() {
        if (!isChangingConfigurations()) {
            AdShowGate.resetLastAdShowTime();
        }
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Removing the AdView last empties the ad container once the activity is gone.
        clearContainer(adContainer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraSoundEvent(CameraSoundEvent event) {
        presenter.onCameraSoundChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleTapEvent(GestureEvent event) {
        presenter.onGestureChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBillingRefreshFinishEvent(BillingRefreshEvent event) {
        presenter.onBillingRefreshed();
    }

    @Override
    public void selectDaylightWhiteBalance() {
        hideWhiteBalanceIcons();
        daylightIcon.setVisibility(View.VISIBLE);
        if (cameraView != null) {
            try {
                cameraView.setWhiteBalance(WhiteBalance.DAYLIGHT);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemBarColors(getColor(R.color.black), false, true);
        init();
    }

    /**
     * zoomLevel is zero-based progress and the label is one-based: level 0 shows 1, level 9 shows
     * 10.
     */
    @Override
    public void updateZoomUi(int zoomLevel) {
        zoomValue.setText(String.format(getString(R.string.zoom_level), zoomLevel + 1));
        zoomSeekBar.setProgress(zoomLevel);
    }

    @Override
    public void selectIncandescentWhiteBalance() {
        hideWhiteBalanceIcons();
        incandescentIcon.setVisibility(View.VISIBLE);
        if (cameraView != null) {
            try {
                cameraView.setWhiteBalance(WhiteBalance.INCANDESCENT);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    /**
     * Results are passed on to PermissionHelper with this activity, because the camera view was
     * told not to handle permissions itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Maps a single tap on the preview to the action the presenter picks, such as focus or none.
     */
    @Override
    public void setTapAction(GestureAction action) {
        if (cameraView != null) {
            try {
                cameraView.mapGesture(Gesture.TAP, action);
            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
    }

    /**
     * Hides only the zoom panel and clears the highlights; the zoom level and seek bar keep their
     * values.
     */
    @Override
    public void hideZoomPanel() {
        resetModeBackgrounds();
        zoomPanel.setVisibility(View.GONE);
        zoomButton.setBackgroundColor(Color.TRANSPARENT);
    }
}
