package app.pro;

import app.magnifier.util.AppPreferences;

public class ProUtils {

    /**
     * Pro is either an active subscription or the one-time purchase, as BillingManager stores them.
     */
    public static boolean isPro() {
        return AppPreferences.getInstance().getSubscription() || AppPreferences.getInstance().getInApp();
    }
}
