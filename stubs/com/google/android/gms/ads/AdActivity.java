// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdActivity: a plain full-screen "Ad" with a Close button;
// closing it (Close, back, finish) dismisses the ad.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Takes and clears the static pendingCallback in onCreate, reporting the show, then reports
 * dismissal once from finish; unlike the SDK, it renders no ad content.
 */
public final class AdActivity extends Activity {
    static FullScreenContentCallback pendingCallback;
    private FullScreenContentCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(this);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(48);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(text);
        root.addView(close);
        setContentView(root);
        callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) callback.onAdShowedFullScreenContent();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        FullScreenContentCallback dismissed = callback;
        callback = null;
        if (dismissed != null) dismissed.onAdDismissedFullScreenContent();
    }
}
