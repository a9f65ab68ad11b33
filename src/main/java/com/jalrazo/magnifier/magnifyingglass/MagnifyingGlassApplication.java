/*
 * Sets up process-wide services once, when the application process is created. attachBaseContext
 * stores the instance so that getAppContext can hand out the application context, and onCreate
 * then runs the setup steps in a fixed order: vector drawable support, analytics, billing, then
 * ads. Only the ads step catches failures, so a problem there is reported without stopping
 * startup.
 */
package com.jalrazo.magnifier.magnifyingglass;

import app.ads.AdUnitRegistry;
import app.ads.AppOpenAdManager;
import app.magnifier.util.CrashReporter;
import billing.BillingManager;
import app.analytics.Analytics;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;

public class MagnifyingGlassApplication extends Application {

    private static MagnifyingGlassApplication instance;

    /**
     * Valid only after attachBaseContext has run, because instance is assigned there.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    private void initComponents() {
        enableVectorDrawables();

        initAnalytics();
        initBilling();
        initAds();
    }

    private void initAds() {
        // Any exception from ad setup is recorded and swallowed, so the application still starts
        // without ads.
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            // Registers five ad unit ids with the registry through a chained builder after init
            // binds it to this application.
            AdUnitRegistry.getInstance().init(this)
                    .addAdUnit("ca-app-pub-0000000000000000/0000000001")
                    .addAdUnit("ca-app-pub-0000000000000000/0000000002")
                    .addAdUnit("ca-app-pub-0000000000000000/0000000003")
                    .addAdUnit("ca-app-pub-0000000000000000/0000000004")
                    .addAdUnit("ca-app-pub-0000000000000000/0000000005");

            AppOpenAdManager.getInstance().register(this);

        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }

    private void initBilling() {
        BillingManager.getInstance().init(this);
    }

    private void initAnalytics() {
        Analytics.init();
    }

    private void enableVectorDrawables() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned here rather than in onCreate, so getAppContext already works while onCreate
        // runs the setup steps.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }
}
