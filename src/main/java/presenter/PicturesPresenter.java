/*
 * initialize sets the title, the loading state and an optional banner. Each resume or deletion
 * queues a reload on the shared thread, which queries MediaStore on Android 10 and above or lists
 * the album directory below that. The list then goes back to the view through the main-thread
 * handler. An empty list, whether there are no pictures or the load failed, shows the empty state.
 */
package presenter;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.ads.AdShowGate;
import app.magnifier.util.CrashReporter;
import app.pictures.ui.PicturesView;
import app.storage.StorageDirs;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.pictures.PreviewActivity;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the pictures the app saved, newest first, off the main thread; the view gets the result
 * on the main thread.
 */
public class PicturesPresenter {

    private final PicturesView view;
    // One thread for all screens, so reloads finish in the order they were asked for.
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so results reach the view on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PicturesPresenter(PicturesView view) {
        this.view = view;
    }

    public void initialize() {
        view.showTitle(view.getActivity().getString(R.string.pictures_title));
        view.showLoading();
        if (AdShowGate.canShowAd()) {
            view.loadBannerAd();
        }
    }

    /**
     * Every resume reloads, the first one included, so pictures saved or deleted elsewhere show.
     */
    public void onResume() {
        loadPictures();
    }

    public void onPictureDeleted() {
        loadPictures();
    }

    public void onPictureClick(Picture picture) {
        PreviewActivity.start(view.getActivity(), picture);
    }

    public void onClick(int id) {
        if (id == R.id.iv_back) {
            view.close();
        }
    }

    private void loadPictures() {
        executor.execute(() -> {
            List<Picture> pictures;
            try {
                // Q is API level 29 (Android 10). Below it, the files are read directly.
                pictures = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? queryMediaStore() : listAlbumFiles();
            } catch (Exception e) {
                CrashReporter.recordException(e);
                // Any failure falls back to an empty list, so the screen still leaves its loading
                // state.
                pictures = new ArrayList<>();
            }
            // An effectively final copy for the lambda, since pictures is assigned in two places.
            List<Picture> result = pictures;
            mainHandler.post(() -> {
                // A load that finishes after the screen is destroyed is dropped instead of
                // touching a dead activity.
                if (view.getActivity().isDestroyed()) {
                    return;
                }
                if (result.isEmpty()) {
                    view.showEmpty();
                } else {
                    view.showPictures(result);
                }
            });
        });
    }

    /**
     * Android 10 and above: the rows the app inserted under its album path. Rows with the same date
     * keep the newer insert first.
     */
    private List<Picture> queryMediaStore() {
        List<Picture> pictures = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED};
        // Only rows whose RELATIVE_PATH equals the album path match. The second sort key orders
        // rows that share a date.
        try (Cursor cursor = view.getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.RELATIVE_PATH + " = ?",
                new String[]{StorageDirs.albumPath},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC, " + MediaStore.Images.Media._ID + " DESC")) {
            // A null cursor reads as no pictures.
            if (cursor == null) {
                return pictures;
            }
            while (cursor.moveToNext()) {
                Picture picture = new Picture();
                long id = cursor.getLong(0);
                // Only the content Uri is set here. PictureActionPresenter likewise uses the Uri
                // on Android 10 and above and the path below.
                picture.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString());
                // DATE_MODIFIED is in seconds.
                picture.setLastModified(cursor.getLong(1) * 1000L);
                pictures.add(picture);
            }
        }
        return pictures;
    }

    /**
     * Android 9 and below: the files of the public album directory.
     */
    private List<Picture> listAlbumFiles() {
        List<Picture> pictures = new ArrayList<>();
        // listFiles returns null when the path is not a readable directory, for example when the
        // album doesn't exist yet.
        File[] files = new File(Environment.getExternalStorageDirectory(), StorageDirs.albumPath).listFiles();
        if (files == null) {
            return pictures;
        }
        // Descending order: a file modified at 2000 ms comes before one at 1000 ms.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            // Subdirectories are sorted with the files but are dropped here.
            if (file.isFile()) {
                Picture picture = new Picture();
                picture.setPath(file.getAbsolutePath());
                picture.setLastModified(file.lastModified());
                pictures.add(picture);
            }
        }
        return pictures;
    }
}
