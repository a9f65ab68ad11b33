/*
 * start must run when the prompt appears, so the stored time matches the showing. Rate sets its
 * flag before opening the store, so the flag stays set even if no store app opens.
 */
package ratingpresenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.magnifier.util.AppPreferences;
import app.magnifier.util.CrashReporter;
import ratingview.RatingView;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.R;

/**
 * Rating prompt: records when it was shown; rate marks the app rated and opens its store page;
 * later only closes.
 */
public class RatingPresenter {

    private final RatingView view;

    public RatingPresenter(RatingView view) {
        this.view = view;
    }

    public void start() {
        // Stored in milliseconds since the epoch.
        AppPreferences.getInstance().setRatingDialogShowTime(System.currentTimeMillis());
    }

    public void onClick(int id) {
        if (id == R.id.rate) {
            AppPreferences.getInstance().setRatingOkClicked(true);
            openStorePage();
            view.close();
        } else if (id == R.id.later) {
            view.close();
        }
    }

    private void openStorePage() {
        // This is the application context, not an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK to start.
        Context context = MagnifyingGlassApplication.getAppContext();
        String packageName = context.getPackageName();
        // The running app's own package name builds the store link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CrashReporter.recordException(e);
        }
    }
}
