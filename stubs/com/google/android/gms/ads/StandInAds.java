// Part of the Google Mobile Ads stand-in (no such class in the SDK): the network check, the network error, the
// full-screen load and show shared by the stand-in's banner, app-open and interstitial ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StandInAds {
    public static final String TAG = "Ads";

    private StandInAds() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static LoadAdError networkError() {
        return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network Error.", "com.google.android.gms.ads");
    }

    public static void logLoad(String adUnitId) {
        Log.i(TAG, "Loading ad for unit " + adUnitId);
    }

    /** Loads a full-screen ad: on the main looper, the ad when online, else the network error. */
    public static <T> void loadFullScreen(Context context, String adUnitId, AdLoadCallback<T> callback, T ad) {
        logLoad(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isOnline(context)) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(networkError());
            }
        });
    }

    /** Shows a loaded full-screen ad as a plain AdActivity; its close reports the dismissal. */
    public static void showFullScreen(Activity activity, FullScreenContentCallback callback) {
        AdActivity.pendingCallback = callback;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }
}
