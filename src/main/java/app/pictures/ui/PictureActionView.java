/*
 * Contract a screen implements so that picture actions can reach its activity, close it, load a
 * banner, launch intent-sender requests, report a chosen picture and set a hint's visibility.
 */
package app.pictures.ui;

import android.app.Activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;

public interface PictureActionView {

    Activity getActivity();

    void close();

    void loadBannerAd();

    ActivityResultLauncher<IntentSenderRequest> getSenderLauncher();

    void onPictureChosen(Picture picture);

    void setHintVisibility(int visibility);

}
