/*
 * Maps clicks on the more-apps screen, by view id, to actions on the activity from
 * ActivityProvider. The provider is asked again at each use.
 */
package com.jalrazo.magnifier.magnifyingglass.moreapps.presenter;

import android.content.Intent;
import android.net.Uri;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.moreapps.ActivityProvider;

/**
 * Back closes the list; each app row opens a store search for that app's title.
 */
public class MoreAppsPresenter {

    private ActivityProvider provider;

    public MoreAppsPresenter(ActivityProvider provider) {
        this.provider = provider;
    }

    /**
     * Ids not listed here are ignored.
     */
    public void onItemClick(int resId) {
        if (resId == R.id.back_view) {
            provider.getActivity().finish();
        } else if (resId == R.id.photo_collage_layout) {
            searchStore(R.string.more_apps_photo_collage);
        } else if (resId == R.id.flashlight_layout) {
            searchStore(R.string.more_apps_flashlight);
        } else if (resId == R.id.led_banner_layout) {
            searchStore(R.string.more_apps_led_banner);
        } else if (resId == R.id.sound_meter_layout) {
            searchStore(R.string.more_apps_sound_meter);
        } else if (resId == R.id.currency_converter_layout) {
            searchStore(R.string.more_apps_currency_converter);
        } else if (resId == R.id.qr_scanner_layout) {
            searchStore(R.string.more_apps_qr_scanner);
        } else if (resId == R.id.unit_converter_layout) {
            searchStore(R.string.more_apps_unit_converter);
        }
    }

    private void searchStore(int titleRes) {
        // The title is URL-encoded, so spaces and symbols survive in the query.
        String query = Uri.encode(provider.getActivity().getString(titleRes));
        // The market scheme hands the encoded title to a store app's search.
        provider.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query + "&c=apps")));
    }
}
