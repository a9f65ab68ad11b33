/*
 * Runs the interstitial life cycle as a singleton. show hands off to the preparing screen when an
 * ad is ready and AdShowGate allows it; otherwise it starts a load. Loading walks the registry's
 * units from the first and stops at the first success. After the ad is dismissed or fails to show,
 * the slot is cleared and a new chain starts, so a later show can find an ad ready.
 */
package com.jalrazo.magnifier.magnifyingglass.ad.manager;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import app.ads.AdShowGate;
import app.ads.AdUnitRegistry;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalrazo.magnifier.magnifyingglass.ad.AdPreparingActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Holds at most one interstitial, loaded through the units of AdUnitRegistry in turn. show opens
 * AdPreparingActivity, which calls showAd over the activity given to show.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    private static AdManager instance;

    private InterstitialAd interstitialAd;
    /**
     * True from the start of a load chain until a unit loads or the last unit fails. It keeps a
     * second chain from starting.
     */
    private boolean isLoadingAd = false;
    /**
     * Weak, so a closed activity is not kept alive while the preparing screen runs. If it has been
     * collected, showAd does nothing.
     */
    private WeakReference<Activity> showActivity;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private void loadAd() {
        // No chain starts while one runs or while an ad is waiting, so repeated show calls don't
        // stack requests.
        if (!isLoadingAd && interstitialAd == null) {
            isLoadingAd = true;
            loadAd(0);
        }
    }

    // Each failed load falls through to the next unit; a failure of the last one ends the chain.
    private void loadAd(final int index) {
        List<String> adUnits = AdUnitRegistry.getInstance().getAdUnits();
        // Past the last unit, the chain ends without an ad. For example, index 2 with two units
        // ends it. The flag clears so a later show can retry; an empty registry ends at once.
        if (index >= adUnits.size()) {
            isLoadingAd = false;
            return;
        }
        InterstitialAd.load(AdUnitRegistry.getInstance().getContext(), adUnits.get(index), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // index + 1 makes the log count units from 1.
                        Log.i(TAG, "loadAd" + (index + 1) + ", onAdLoaded.");
                        interstitialAd = ad;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, "loadAd" + (index + 1) + ", onAdFailedToLoad.");
                        loadAd(index + 1);
                    }
                });
    }

    public void show(Activity activity) {
        // With no ad, or with the gate closed, this call only starts a load and nothing shows now.
        if (interstitialAd != null && AdShowGate.canShowAd()) {
            showActivity = new WeakReference<>(activity);
            AdPreparingActivity.start(activity);
        } else {
            loadAd();
        }
    }

    public void showAd() {
        Activity activity = showActivity == null ? null : showActivity.get();
        if (interstitialAd == null || activity == null) {
            return;
        }
        // The callback is set just before each show, so it always clears the ad it belongs to.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The slot must be cleared first, because loadAd skips while an ad is held.
                interstitialAd = null;
                // Showing and dismissal both stamp the gate time, so the later dismissal stamp is
                // the one that stays.
                AdShowGate.lastAdShowTime = System.currentTimeMillis();
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                interstitialAd = null;
                loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AdShowGate.lastAdShowTime = System.currentTimeMillis();
            }
        });
        interstitialAd.show(activity);
    }
}
