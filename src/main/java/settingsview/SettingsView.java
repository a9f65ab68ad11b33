/*
 * Contract for a settings screen: its host activity, three value views and their text setters,
 * closing, a pro row's visibility, and ad display.
 */
package settingsview;

import android.app.Activity;
import android.view.View;

public interface SettingsView {

    Activity getActivity();

    View getFirstValue();

    View getSecondValue();

    View getThirdValue();

    void close();

    void setFirstValue(String value);

    void setSecondValue(String value);

    void setThirdValue(String value);

    void setProRowVisibility(int visibility);

    void showAds();

    void hideTopAd();
}
