/*
 * Reads the picture from the launching intent and shows it with a first-use hint and an optional
 * banner. The back click closes the screen; the menu click opens MoreDialog with the view's sender
 * launcher.
 */
package presenter;

import android.content.Intent;
import android.view.View;

import app.ads.AdShowGate;
import app.magnifier.util.AppPreferences;
import app.pictures.ui.PictureActionView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;
import com.jalrazo.magnifier.magnifyingglass.pictures.view.MoreDialog;

public class PreviewPresenter {

    private final PictureActionView view;
    private Picture picture;

    public PreviewPresenter(PictureActionView view) {
        this.view = view;
    }

    public void initialize(Intent intent) {
        picture = (Picture) intent.getSerializableExtra("PICTURE");
        // A missing extra closes the screen before any call that needs the picture.
        if (picture == null) {
            view.close();
            return;
        }
        view.onPictureChosen(picture);
        // The hint shows until the first touch has set the preview scale flag.
        view.setHintVisibility(AppPreferences.getInstance().getPreviewScale() ? View.GONE : View.VISIBLE);
        if (AdShowGate.canShowAd()) {
            view.loadBannerAd();
        }
    }

    public void onClick(int id) {
        if (id == R.id.iv_back) {
            view.close();
        } else if (id == R.id.iv_menu) {
            // A new dialog is built on every tap, with the current picture.
            new MoreDialog(view.getActivity(), picture, view.getSenderLauncher()).show();
        }
    }
}
