/*
 * Singleton holding the interstitial ad unit ids and the application context used to load them.
 * init empties the list and each addAdUnit appends, so AdManager tries the units in the order they
 * were added.
 */
package app.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The interstitial ad units in the order they are tried.
 */
public class AdUnitRegistry {

    private static AdUnitRegistry instance;

    private final List<String> adUnits = new ArrayList<>();
    private Context context;

    private AdUnitRegistry() {
    }

    public static synchronized AdUnitRegistry getInstance() {
        if (instance == null) {
            instance = new AdUnitRegistry();
        }
        return instance;
    }

    public AdUnitRegistry init(Context context) {
        // Keeping the application context means the static singleton never holds an activity.
        this.context = context.getApplicationContext();
        adUnits.clear();
        return this;
    }

    public AdUnitRegistry addAdUnit(String adUnitId) {
        adUnits.add(adUnitId);
        return this;
    }

    public Context getContext() {
        return context;
    }

    public List<String> getAdUnits() {
        // The live list is returned, so callers see any later additions.
        return adUnits;
    }
}
