package settingspresenter;

import android.view.View;
import android.widget.PopupMenu;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.moreapps.MoreAppsActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.ProActivity;
import com.jalrazo.magnifier.magnifyingglass.rating.RatingDialog;

import app.ads.AdShowGate;
import app.magnifier.util.AppPreferences;
import app.pro.ProUtils;
import events.CameraSoundEvent;
import events.FocusModeEvent;
import events.GestureEvent;
import settingsview.SettingsView;

/**
 * Settings rows: shutter sound (0 off, 1 on), focus mode (0 picture, 1 video) and tap action
 * (0 none, 1 auto focus), stored in AppPreferences. A picked value is saved and posted on the bus;
 * the row shows it when its event comes back, as the camera screen applies it.
 */
public class SettingsPresenter {

    private SettingsView view;

    public SettingsPresenter(SettingsView view) {
        this.view = view;
    }

    public void start() {
        view.setFirstValue(soundLabel(AppPreferences.getInstance().getCameraSound()));
        view.setSecondValue(focusModeLabel(AppPreferences.getInstance().getFocusMode()));
        view.setThirdValue(tapLabel(AppPreferences.getInstance().getSingleTap()));
        view.setProRowVisibility(ProUtils.isPro() ? View.GONE : View.VISIBLE);
        if (AdShowGate.canShowAd()) {
            view.showAds();
        }
    }

    public void onClick(int resId) {
        if (resId == R.id.back_button) {
            view.close();
        } else if (resId == R.id.pro_layout) {
            ProActivity.start(view.getActivity());
        } else if (resId == R.id.first_setting_layout) {
            showChoices(view.getFirstValue(), R.string.settings_sound_off, R.string.settings_sound_on, value -> {
                AppPreferences.getInstance().setCameraSound(value);
                new CameraSoundEvent(value).post();
            });
        } else if (resId == R.id.second_setting_layout) {
            showChoices(view.getSecondValue(), R.string.settings_focus_picture, R.string.settings_focus_video, value -> {
                AppPreferences.getInstance().setFocusMode(value);
                new FocusModeEvent(value).post();
            });
        } else if (resId == R.id.third_setting_layout) {
            showChoices(view.getThirdValue(), R.string.settings_tap_none, R.string.settings_tap_focus, value -> {
                AppPreferences.getInstance().setSingleTap(value);
                new GestureEvent(value).post();
            });
        } else if (resId == R.id.fourth_setting_layout) {
            new RatingDialog(view.getActivity()).show();
        } else if (resId == R.id.fifth_setting_layout) {
            MoreAppsActivity.launch(view.getActivity());
        }
    }

    /**
     * A pro user loses the pro row and the banner; nothing brings them back here.
     */
    public void onBillingRefreshFinish() {
        if (ProUtils.isPro()) {
            view.setProRowVisibility(View.GONE);
            view.hideTopAd();
        }
    }

    public void onCameraSoundEvent(CameraSoundEvent event) {
        view.setFirstValue(soundLabel(event.getState()));
    }

    public void onFocusModeEvent(FocusModeEvent event) {
        view.setSecondValue(focusModeLabel(event.getState()));
    }

    public void onSingleTapEvent(GestureEvent event) {
        view.setThirdValue(tapLabel(event.getState()));
    }

    private interface Choice {
        void pick(int value);
    }

    /**
     * Offers the values 0 and 1 under their labels, anchored on the row's value view.
     */
    private void showChoices(View anchor, int zeroLabel, int oneLabel, Choice choice) {
        PopupMenu popupMenu = new PopupMenu(view.getActivity(), anchor);
        popupMenu.getMenu().add(0, 0, 0, zeroLabel);
        popupMenu.getMenu().add(0, 1, 1, oneLabel);
        popupMenu.setOnMenuItemClickListener(item -> {
            choice.pick(item.getItemId());
            return true;
        });
        popupMenu.show();
    }

    // Same reading as the camera screen: sound and focus mode test for 0, the tap action for 1.
    private String soundLabel(int state) {
        return view.getActivity().getString(state == 0 ? R.string.settings_sound_off : R.string.settings_sound_on);
    }

    private String focusModeLabel(int state) {
        return view.getActivity().getString(state == 0 ? R.string.settings_focus_picture : R.string.settings_focus_video);
    }

    private String tapLabel(int state) {
        return view.getActivity().getString(state == 1 ? R.string.settings_tap_focus : R.string.settings_tap_none);
    }
}
