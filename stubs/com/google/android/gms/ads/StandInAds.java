// Part of the Google Mobile Ads stand-in (no such class in the SDK): the network check, the network error and the
// full-screen show shared by the stand-in's banner, app-open and interstitial ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

    /** Shows a loaded full-screen ad as a plain AdActivity; its close reports the dismissal. */
    public static void showFullScreen(Activity activity, FullScreenContentCallback callback) {
        AdActivity.pendingCallback = callback;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }
}
