/*
 * Loads and shows Google Mobile Ads app-open ads through one lazily created instance. register
 * hooks activity callbacks: each created activity triggers a load, each resumed one becomes
 * currentActivity, and each return of the process to the foreground schedules a show on that
 * activity once the gate and activity checks pass. Loading tries five ad units in order, moving to
 * the next only on failure, and keeps at most one loaded ad, which counts as usable for four
 * hours. A show clears the ad and starts a new load when it ends or fails, while
 * AdShowGate.lastAdShowTime spaces shows by an interval read from Analytics.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.analytics.Analytics;

import com.android.billingclient.api.ProxyBillingActivity;
import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.launcher.LauncherActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

import java.util.Date;

public class AppOpenAdManager {

    private static final String TAG = "AppOpenAd";

    /**
     * Built on the first getInstance call; getInstance is synchronized so two threads cannot each
     * build one.
     */
    private static AppOpenAdManager instance;
    private AppOpenAdManager(){}
    public static synchronized AppOpenAdManager getInstance() {
        if (instance == null) {
            instance = new AppOpenAdManager();
        }
        return instance;
    }

    /**
     * The one loaded ad waiting to be shown; null before any load succeeds and after each show
     * ends or fails to show.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * True while a load request is pending; every loader checks it so a new request is not started
     * meanwhile, and each load callback clears it.
     */
    private boolean isLoadingAd = false;
    /**
     * Set once the ad reports it is on screen and cleared on dismissal or show failure; while set,
     * showAdIfAvailable does nothing.
     */
    private boolean isShowingAd = false;
    /**
     * Last resumed activity, the one the delayed show targets.
     */
    private Activity currentActivity;

    /**
     * This is the wall-clock time in ms of the last success, set together with appOpenAd in every
     * onAdLoaded callback.
     */
    private long loadTime = 0;


    /**
     * Compares elapsed wall-clock ms with the hours in ms: for 4 hours the limit is 14,400,000 ms,
     * so an ad loaded 5 hours ago gives false.
     */
    private boolean wasLoadedWithin(long numHours) {
        long diff = new Date().getTime() - loadTime;
        return diff < numHours * 3600000L;
    }

    private boolean isAdAvailable() {
        // An ad held longer than four hours counts as absent, so the loaders will fetch a
        // replacement.
        return appOpenAd != null && wasLoadedWithin(4);
    }

    /**
     * Always starts at the first ad unit; the later units are reached only through failure
     * callbacks.
     */
    private void loadAd(Context context) {
        loadFirstAd(context);
    }

    // Each failed load falls through to the next ad unit.
    private void loadFirstAd(Context context) {
        Log.i(TAG, "loadAd1, isLoadingAd = " + this.isLoadingAd);
        Log.i(TAG, "loadAd1, isAdAvailable() = " + isAdAvailable());
        // Skips when a request is pending or a fresh ad is held, so repeated calls, such as one
        // per created activity, add no second request.
        if (!isLoadingAd && !isAdAvailable()) {
            isLoadingAd = true;
            AppOpenAd.load(context, "YOUR_AD_UNIT_ID_1", new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, "loadAd1, onAdFailedToLoad.");
                    // The flag must be cleared before chaining, or the next loader's guard would
                    // refuse to start.
                    isLoadingAd = false;
                    // Falls through to the second unit; each later loader repeats the same guard,
                    // clear-then-chain and success steps with its own ad unit id.
                    loadSecondAd(context);
                }

                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    Log.i(TAG, "loadAd1, onAdLoaded.");
                    appOpenAd = ad;
                    isLoadingAd = false;
                    // The stamp isAdAvailable uses to age the ad.
                    loadTime = (new Date()).getTime();
                }
            });
        }
    }

    private void loadSecondAd(Context context) {
        Log.i(TAG, "loadAd2, isLoadingAd = " + this.isLoadingAd);
        Log.i(TAG, "loadAd2, isAdAvailable = " + isAdAvailable());
        if (!this.isLoadingAd && !this.isAdAvailable()) {
            this.isLoadingAd = true;
            AppOpenAd.load(context, "YOUR_AD_UNIT_ID_2", new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, "loadAd2, onAdFailedToLoad.");
                    AppOpenAdManager.this.isLoadingAd = false;
                    loadThirdAd(context);
                }

                public void onAdLoaded(AppOpenAd ad) {
                    Log.i(TAG, "loadAd2, onAdLoaded.");
                    AppOpenAdManager.this.appOpenAd = ad;
                    AppOpenAdManager.this.isLoadingAd = false;
                    AppOpenAdManager.this.loadTime = (new Date()).getTime();
                }
            });
        }
    }

    private void loadThirdAd(Context context) {
        Log.i(TAG, "loadAd3, isLoadingAd = " + this.isLoadingAd);
        Log.i(TAG, "loadAd3, isAdAvailable = " + isAdAvailable());
        if (!this.isLoadingAd && !this.isAdAvailable()) {
            this.isLoadingAd = true;
            AppOpenAd.load(context, "YOUR_AD_UNIT_ID_3", new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, "loadAd3, onAdFailedToLoad.");
                    AppOpenAdManager.this.isLoadingAd = false;
                    loadFourthAd(context);
                }

                public void onAdLoaded(AppOpenAd ad) {
                    Log.i(TAG, "loadAd3, onAdLoaded.");
                    AppOpenAdManager.this.appOpenAd = ad;
                    AppOpenAdManager.this.isLoadingAd = false;
                    AppOpenAdManager.this.loadTime = (new Date()).getTime();
                }
            });
        }
    }

    private void loadFourthAd(Context context) {
        Log.i(TAG, "loadAd4, isLoadingAd = " + this.isLoadingAd);
        Log.i(TAG, "loadAd4, isAdAvailable = " + isAdAvailable());
        if (!this.isLoadingAd && !this.isAdAvailable()) {
            this.isLoadingAd = true;
            AppOpenAd.load(context, "YOUR_AD_UNIT_ID_4", new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, "loadAd4, onAdFailedToLoad.");
                    AppOpenAdManager.this.isLoadingAd = false;
                    loadFifthAd(context);
                }

                public void onAdLoaded(AppOpenAd ad) {
                    Log.i(TAG, "loadAd4, onAdLoaded.");
                    AppOpenAdManager.this.appOpenAd = ad;
                    AppOpenAdManager.this.isLoadingAd = false;
                    AppOpenAdManager.this.loadTime = (new Date()).getTime();
                }
            });
        }
    }

    private void loadFifthAd(Context context) {
        Log.i(TAG, "loadAd5, isLoadingAd = " + this.isLoadingAd);
        Log.i(TAG, "loadAd5, isAdAvailable = " + isAdAvailable());
        if (!this.isLoadingAd && !this.isAdAvailable()) {
            this.isLoadingAd = true;
            AppOpenAd.load(context, "YOUR_AD_UNIT_ID_5", new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, "loadAd5, onAdFailedToLoad.");
                    // Last unit: a failure here ends the chain with no ad, and the next loadAd
                    // call starts again from the first unit.
                    AppOpenAdManager.this.isLoadingAd = false;
                }

                public void onAdLoaded(AppOpenAd ad) {
                    Log.i(TAG, "loadAd5, onAdLoaded.");
                    AppOpenAdManager.this.appOpenAd = ad;
                    AppOpenAdManager.this.isLoadingAd = false;
                    AppOpenAdManager.this.loadTime = (new Date()).getTime();
                }
            });
        }
    }

    /**
     * Does nothing while an ad is on screen or before the interval has passed since
     * AdShowGate.lastAdShowTime; with no usable ad it starts a load instead, so that call shows
     * nothing.
     */
    private void showAdIfAvailable(@NonNull final Activity activity) {
        Log.i(TAG, "showAdIfAvailable, isShowingAd = " + this.isShowingAd);
        if (!this.isShowingAd) {
            long nowTime = System.currentTimeMillis();
            // The Analytics value is in seconds: 30 becomes 30,000 ms, and a show is allowed once
            // at least that many ms have passed.
            long intervalTime = Analytics.getLong("ad_show_interval_second") * 1000;
            Log.i(TAG, "showAdIfAvailable, intervalTime = " + intervalTime);
            Log.i(TAG, "showAdIfAvailable, currentTime - adShowTime = " + (nowTime - AdShowGate.lastAdShowTime));
            // With lastAdShowTime still at its initial 0, the gap is the whole epoch time in ms,
            // so the first check passes unless the interval is longer.
            if (nowTime - AdShowGate.lastAdShowTime >= intervalTime) {
                Log.i(TAG, "showAdIfAvailable, isAdAvailable = " + this.isAdAvailable());
                if (!this.isAdAvailable()) {
                    this.loadAd(MagnifyingGlassApplication.getAppContext());
                } else {
                    // Both dismissed and failed-to-show drop the used ad and request a new one. Only
                    // dismissed and showed stamp lastAdShowTime, so a failed show does not restart
                    // the interval.
                    this.appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        public void onAdDismissedFullScreenContent() {
                            Log.i(TAG, "showAdIfAvailable, onAdDismissedFullScreenContent.");
                            AppOpenAdManager.this.appOpenAd = null;
                            AppOpenAdManager.this.isShowingAd = false;
                            // Nulling appOpenAd and clearing isLoadingAd before loadAd are what
                            // let its guard start a new request at once.
                            AppOpenAdManager.this.isLoadingAd = false;
                            AdShowGate.lastAdShowTime = System.currentTimeMillis();
                            AppOpenAdManager.this.loadAd(MagnifyingGlassApplication.getAppContext());
                        }

                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.i(TAG, "showAdIfAvailable, onAdFailedToShowFullScreenContent.");
                            AppOpenAdManager.this.appOpenAd = null;
                            AppOpenAdManager.this.isShowingAd = false;
                            AppOpenAdManager.this.isLoadingAd = false;
                            AppOpenAdManager.this.loadAd(MagnifyingGlassApplication.getAppContext());
                        }

                        public void onAdShowedFullScreenContent() {
                            AppOpenAdManager.this.isShowingAd = true;
                            // The dismissal overwrites this stamp, so after a dismissal the interval counts
                            // from the end of the show.
                            AdShowGate.lastAdShowTime = System.currentTimeMillis();
                        }
                    });
                    Log.i(TAG, "showAdIfAvailable, show.");
                    // The callback is attached before show so the show's events reach it.
                    this.appOpenAd.show(activity);
                }
            }
        }
    }

    /**
     * Each call adds another set of activity callbacks and another process observer, so it belongs
     * in a single early call, before the first activity is created and resumed.
     */
    public void register(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(@NonNull Activity activity,
                                                    @Nullable Bundle savedInstanceState) {
                // Every activity creation asks for a load; the guard in loadFirstAd turns repeats
                // into no-ops.
                loadAd(MagnifyingGlassApplication.getAppContext());
            }

            @Override public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override public void onActivityResumed(@NonNull Activity activity) {
                Log.i(TAG, "onActivityResumed, activity = " + activity);
                // Kept so the foreground observer below knows which activity to show over.
                currentActivity = activity;
            }

            @Override public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override public void onActivitySaveInstanceState(@NonNull Activity activity,
                                                              @NonNull Bundle outState) {

            }

            @Override public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            // Runs when the process as a whole returns to the foreground, not on each activity
            // start.
            @Override public void onStart(@NonNull LifecycleOwner owner) {
                Log.i(TAG, "onStart, currentActivity = " + currentActivity);
                // Excludes the launcher, the ad's own activity and the billing proxy, so no ad is
                // scheduled over those screens.
                if (AdShowGate.canShowAd() && currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()
                    && !(currentActivity instanceof LauncherActivity) && !(currentActivity instanceof AdActivity)
                    && !(currentActivity instanceof ProxyBillingActivity)) {
                    // Shown 300 ms later only if the activity checked above is still in front and
                    // not finishing.
                    final Activity checked = currentActivity;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentActivity == checked && !checked.isFinishing()) {
                                showAdIfAvailable(checked);
                            }
                        }
                    }, 300L);
                }
            }
        });
    }


}
