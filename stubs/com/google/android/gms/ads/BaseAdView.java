// Stand-in for Google Mobile Ads' com.google.android.gms.ads.BaseAdView: a load answers on the main looper, failing
// with a network error when there is no active network, else filling the view with a plain "Ad" box.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        StandInAds.logLoad(adUnitId);
        // The request is ignored; only connectivity decides the outcome, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (!StandInAds.isOnline(getContext())) {
                if (listener != null) listener.onAdFailedToLoad(StandInAds.networkError());
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            TextView box = new TextView(getContext());
            box.setText("Ad");
            box.setTextColor(Color.WHITE);
            box.setBackgroundColor(Color.DKGRAY);
            box.setGravity(Gravity.CENTER);
            removeAllViews();
            // A missing ad size falls back to full width and 50 dp here, where the SDK's loadAd
            // throws IllegalStateException.
            addView(box, new LayoutParams(adSize != null ? (int) (adSize.getWidth() * density) : LayoutParams.MATCH_PARENT,
                    (int) ((adSize != null ? adSize.getHeight() : 50) * density)));
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
