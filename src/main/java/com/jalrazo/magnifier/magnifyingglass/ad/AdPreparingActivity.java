/*
 * Shows a holding layout for one second, then closes itself and asks the shared AdManager to show
 * an ad, swallowing back presses meanwhile. Callers launch it through start().
 */
package com.jalrazo.magnifier.magnifyingglass.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.ad.manager.AdManager;

public class AdPreparingActivity extends Activity {
    public static void start(Context context) {
        Intent intent = new Intent(context, AdPreparingActivity.class);
        // NEW_TASK is needed so that a non-activity Context, such as the application, can start
        // this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_preparing);
        // Close this screen after a short delay, then show the ad
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Finishing before showAd means this screen is not returned to after the ad.
                AdPreparingActivity.this.finish();
                AdManager.getInstance().showAd();
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the ad is being prepared
    }
}
