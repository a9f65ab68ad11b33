// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (not served): recordException logs the throwable.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        // Only logs, where the SDK queues a non-fatal report.
        Log.e("FirebaseCrashlytics", "recordException", throwable);
    }
}
