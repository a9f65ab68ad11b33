/*
 * Sends a caught throwable to Firebase Crashlytics as a non-fatal report.
 */
package app.magnifier.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {
  public static void recordException(Throwable ex) {
    FirebaseCrashlytics.getInstance().recordException(ex);
  }
}
