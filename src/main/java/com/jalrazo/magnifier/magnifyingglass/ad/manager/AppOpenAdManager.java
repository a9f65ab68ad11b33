/*
 * Manages one app-open ad for the whole process. It preloads the ad whenever an activity is
 * created and tries to show it each time the app returns to the foreground. Activity lifecycle
 * callbacks record the latest resumed activity in currentActivity, which the process lifecycle
 * observer reads on start to decide whether and where to show. Loading works through three ad
 * units in a fixed order and stops at the first success, storing the ad and its load time in
 * shared fields that showAdIfAvailable consumes. Nothing loads or shows until register has been
 * called on the Application.
 */
package com.jalrazo.magnifier.magnifyingglass.ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.ProxyBillingActivity;
import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.config.ConfigManager;
import com.jalrazo.magnifier.magnifyingglass.launcher.LauncherActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Process-wide singleton; every piece of ad state lives in its instance fields and in
 * AdManager.adShowTime.
 */
public class AppOpenAdManager {

    private static final String LOG_TAG = "AppOpenAd";

    // 广告ID
    private static final String AD_UNIT_ID1 = "YOUR_AD_UNIT_ID_1";
    private static final String AD_UNIT_ID2 = "YOUR_AD_UNIT_ID_2";
    private static final String AD_UNIT_ID3 = "YOUR_AD_UNIT_ID_3";
    /**
     * Holds at most one loaded ad; reset to null once it has been dismissed or has failed to show,
     * so the next availability check starts a new load.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Set while one request of the three-unit chain is in flight, so overlapping triggers do not
     * start a second request.
     */
    private boolean isLoadingAd = false;
    /**
     * Set only when the SDK reports the ad on screen, and cleared on dismiss or show failure.
     */
    private boolean isShowingAd = false;

    // 广告加载时间
    private long loadTime = 0;

    private static AppOpenAdManager instance;
    /**
     * Not cleared on pause or destroy, so it can still refer to the last resumed activity while
     * the app is in the background.
     */
    private Activity currentActivity;

    private AppOpenAdManager() {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AppOpenAdManager getInstance() {
        if (instance == null) {
            instance = new AppOpenAdManager();
        }
        return instance;
    }

    /**
     * Every activity creation requests a load; loadFirstAd's guard makes this a no-op while a
     * request is running or a fresh ad is held.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Context context = MagnifyingGlassApplication.getAppContext();
                loadAd(context);
            }

            @Override
            public void onActivityStarted(Activity activity) { }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i(LOG_TAG, "onActivityResumed, activity = " + activity);
                currentActivity = activity;
            }

            @Override
            public void onActivityStopped(Activity activity) { }

            @Override
            public void onActivityPaused(Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            @Override
            public void onActivityDestroyed(Activity activity) { }
        });

        // The process-level onStart fires when the app as a whole comes to the foreground, not
        // once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                Log.i(LOG_TAG, "onStart, currentActivity = " + currentActivity);

                boolean isAdOpen = AdManager.isAdEnabled();
                if (!isAdOpen) {
                    return;
                }

                // Shows nothing when no activity has resumed yet, when that activity is going
                // away, or when it is the launcher, the ad SDK's AdActivity or the billing
                // ProxyBillingActivity.
                if (currentActivity == null
                        || currentActivity.isFinishing()
                        || currentActivity.isDestroyed()
                        || currentActivity instanceof LauncherActivity
                        || currentActivity instanceof AdActivity
                        || currentActivity instanceof ProxyBillingActivity) {
                    return;
                }

                // Shown 300 ms later only if the activity checked above is still in front and not
                // finishing.
                final Activity checked = currentActivity;
                // The delay gives the incoming activity time to resume and update currentActivity;
                // if a different activity has taken its place, the identity check fails and
                // nothing is shown.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentActivity == checked && !checked.isFinishing()) {
                            showAdIfAvailable(checked);
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadedWithin(long numHours) {
        // Example: an ad loaded five hours ago gives 18,000,000 ms, which is not below 4 ×
        // 3,600,000 = 14,400,000, so the method returns false.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    private boolean isAdAvailable2() {
        // An ad counts as usable only if it was loaded less than four hours ago.
        return appOpenAd != null && wasLoadedWithin(4);
    }

    /**
     * Each load attempt starts again from the first ad unit.
     */
    private void loadAd(Context context) {
        loadFirstAd(context);
    }

    private void loadFirstAd(Context context) {
        Log.i(LOG_TAG, "loadAd1, isLoadingAd = " + this.isLoadingAd);
        Log.i(LOG_TAG, "loadAd1, isAdAvailable() = " + isAdAvailable2());

        // Returns early if a request is already in flight or a fresh ad is already held.
        if (isLoadingAd || isAdAvailable2()) {
            return;
        }
        // Set before the asynchronous request so that calls arriving while it runs hit the guard
        // above.
        isLoadingAd = true;

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(context, AD_UNIT_ID1, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(LOG_TAG, "loadAd1, onAdFailedToLoad.");
                // Cleared before falling through, because loadSecondAd runs the same guard and
                // would otherwise return at once.
                isLoadingAd = false;
                loadSecondAd(context);
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.i(LOG_TAG, "loadAd1, onAdLoaded.");
                appOpenAd = ad;
                isLoadingAd = false;
                // Records the load moment that wasLoadedWithin measures freshness against.
                loadTime = (new Date()).getTime();
            }
        });
    }

    private void loadSecondAd(Context context) {
        Log.i(LOG_TAG, "loadAd2, isLoadingAd = " + this.isLoadingAd);
        Log.i(LOG_TAG, "loadAd2, isAdAvailable = " + isAdAvailable2());

        if (isLoadingAd || isAdAvailable2()) {
            return;
        }
        isLoadingAd = true;

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(context, AD_UNIT_ID2, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(LOG_TAG, "loadAd2, onAdFailedToLoad.");
                isLoadingAd = false;
                loadThirdAd(context);
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.i(LOG_TAG, "loadAd2, onAdLoaded.");
                appOpenAd = ad;
                isLoadingAd = false;
                loadTime = (new Date()).getTime();
            }
        });
    }

    /**
     * The last unit in the chain; if it fails, the chain ends, and the next trigger starts again
     * from the first unit.
     */
    private void loadThirdAd(Context context) {
        Log.i(LOG_TAG, "loadAd3, isLoadingAd = " + this.isLoadingAd);
        Log.i(LOG_TAG, "loadAd3, isAdAvailable = " + isAdAvailable2());

        if (isLoadingAd || isAdAvailable2()) {
            return;
        }
        isLoadingAd = true;

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(context, AD_UNIT_ID3, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(LOG_TAG, "loadAd3, onAdFailedToLoad.");
                isLoadingAd = false;
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.i(LOG_TAG, "loadAd3, onAdLoaded.");
                appOpenAd = ad;
                isLoadingAd = false;
                loadTime = (new Date()).getTime();
            }
        });
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    private void showAdIfAvailable(final Activity activity) {
        Log.i(LOG_TAG, "showAdIfAvailable, isShowingAd = " + isShowingAd);
        // Prevents a second show from being stacked on an ad that is already on screen.
        if (isShowingAd) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // The config value is in seconds. Example: 30 gives 30,000 ms, so a check made 12,000 ms
        // after the last show returns early.
        long intervalTime = ConfigManager.getLong("ad_show_interval_second") * 1000;

        Log.i(LOG_TAG, "showAdIfAvailable, intervalTime = " + intervalTime);
        Log.i(LOG_TAG, "showAdIfAvailable, currentTime - adShowTime = " + (currentTime - AdManager.adShowTime));

        if (currentTime - AdManager.adShowTime < intervalTime) {
            return;
        }

        Log.i(LOG_TAG, "showAdIfAvailable, isAdAvailable = " + isAdAvailable2());

        // With no usable ad, this foreground gets none; a load is started so that a later
        // foreground can show one.
        if (!isAdAvailable2()) {
            loadAd(MagnifyingGlassApplication.getAppContext());
            return;
        }

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.i(LOG_TAG, "showAdIfAvailable, onAdDismissedFullScreenContent.");
                appOpenAd = null;
                isShowingAd = false;
                isLoadingAd = false;

                // Sets adShowTime again at dismissal, so the interval is counted from when the
                // user closed the ad.
                AdManager.adShowTime = System.currentTimeMillis();

                loadAd(MagnifyingGlassApplication.getAppContext());
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.i(LOG_TAG, "showAdIfAvailable, onAdFailedToShowFullScreenContent.");
                // A failed show leaves adShowTime unchanged, so a newly loaded ad can be shown on
                // the next foreground without waiting out the interval.
                appOpenAd = null;
                isShowingAd = false;
                isLoadingAd = false;

                loadAd(MagnifyingGlassApplication.getAppContext());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;

                AdManager.adShowTime = System.currentTimeMillis();
            }
        };
        // The callback is attached before show so that the SDK reports the show, dismiss and
        // failure events through it.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        Log.i(LOG_TAG, "showAdIfAvailable, show.");
        appOpenAd.show(activity);
    }
}
