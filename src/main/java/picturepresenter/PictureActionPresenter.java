package picturepresenter;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import app.magnifier.util.CrashReporter;
import event.PictureDeleteEvent;
import pictureview.DismissableView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;

import java.io.File;

/**
 * Delete and edit for one picture, behind MoreDialog.
 */
public class PictureActionPresenter {

    private final Activity activity;
    private final DismissableView view;
    private final Picture picture;
    private final ActivityResultLauncher<IntentSenderRequest> resultLauncher;

    public PictureActionPresenter(Activity activity, DismissableView view, Picture picture,
                                  ActivityResultLauncher<IntentSenderRequest> resultLauncher) {
        this.activity = activity;
        this.view = view;
        this.picture = picture;
        this.resultLauncher = resultLauncher;
    }

    public void onClick(int id) {
        if (id == R.id.delete) {
            delete();
        } else if (id == R.id.edit) {
            edit();
        }
        // Each action, and a tap on the dialog's root outside them, closes the dialog.
        view.close();
    }

    private void delete() {
        ContentResolver resolver = activity.getContentResolver();
        boolean deleted;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deleted = resolver.delete(Uri.parse(picture.getUri()), null, null) > 0;
            } else {
                // The file goes first; its media row, if it was scanned, follows.
                deleted = new File(picture.getPath()).delete();
                resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + " = ?", new String[]{picture.getPath()});
            }
        } catch (SecurityException e) {
            // A picture the app does not own: the system asks the user, and the launcher's result
            // posts the delete event when confirmed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                resultLauncher.launch(new IntentSenderRequest.Builder(
                        ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender()).build());
            } else {
                CrashReporter.recordException(e);
            }
            return;
        }
        if (deleted) {
            new PictureDeleteEvent().post();
        }
    }

    private void edit() {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Uri.parse(picture.getUri()) : findMediaUri(picture.getPath());
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.edit_with)));
    }

    /**
     * Android 9 and below keep only the file path; other apps get the picture's media Uri instead,
     * or nothing while the file is not scanned yet.
     */
    private Uri findMediaUri(String path) {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        }
        return null;
    }
}
