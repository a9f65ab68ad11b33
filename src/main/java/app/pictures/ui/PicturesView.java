package app.pictures.ui;

import android.app.Activity;

import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;

import java.util.List;

/**
 * Contract for the picture list screen: content, empty state, loading, title and banner.
 */
public interface PicturesView {

    Activity getActivity();

    void showPictures(List<Picture> pictures);

    void showEmpty();

    void showLoading();

    void close();

    void loadBannerAd();

    void showTitle(String title);
}
