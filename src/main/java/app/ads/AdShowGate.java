/*
 * Static gate for app-open ads: a show check, plus the last-show time that AppOpenAdManager
 * compares against and stamps.
 */
package app.ads;

import app.analytics.Analytics;
import app.magnifier.util.AppPreferences;
import app.pro.ProUtils;

public class AdShowGate {
    public static long lastAdShowTime = 0;
    public static boolean canShowAd() {
        boolean isPro = ProUtils.isPro();
        boolean adValue = Analytics.getBoolean("show_ad");
        boolean launch = AppPreferences.getInstance().getRatingDialogShowTime() > 0;
        return !isPro && adValue && launch;
    }

    public static void resetLastAdShowTime() {
        // Zero counts the gap from the epoch, so the next interval check sees the largest possible
        // gap.
        lastAdShowTime = 0L;
    }
}
