/*
 * Robolectric tests of the picture preview: the touch hint that shows once, and the menu's edit
 * and delete actions. open builds a Picture that holds only a URI and passes it in the PICTURE
 * extra, the key the gallery also uses. touch sends a down and up pair, and openMenu taps the menu
 * button and returns the dialog it showed. One test follows the whole path from the camera shutter
 * through the gallery to a delete. Another registers a content provider that refuses deletion with
 * a RecoverableSecurityException, so the system confirmation flow runs.
 */
package com.jalrazo.magnifier.magnifyingglass.pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.magnifier.util.AppPreferences;
import testing.CameraDevice;
import testing.CameraScreen;
import testing.ShadowCameraDevice;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * Runs before every test, so each starts from CameraScreen.freshProcess(false).
     */
    @Before
    public void freshProcess() {
        CameraScreen.freshProcess(false);
    }

    private static PreviewActivity open(String uri) {
        Picture picture = new Picture();
        picture.setUri(uri);
        // setup() drives the activity through create, start and resume, so the returned preview is
        // already visible and has begun loading its picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("PICTURE", picture);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static void touch(View view) {
        // Both events use one timestamp and the point (10, 10), so down followed by up forms a
        // single tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static Dialog openMenu(Activity activity) {
        activity.findViewById(R.id.iv_menu).performClick();
        // This is the most recent dialog shown, and the assertion stops the test early if the menu
        // did not open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsThePictureAndHidesTheHintForGoodAfterTheFirstTouch() throws Exception {
        PreviewActivity activity = open(Album.save("IMG_1.jpg").toString());
        View image = activity.findViewById(R.id.pv_image);
        // The image loads off the main thread, so the test waits until the ImageView has a
        // drawable.
        Album.await(() -> ((android.widget.ImageView) image).getDrawable() != null);
        View hint = activity.findViewById(R.id.iv_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());

        touch(image);
        assertEquals(View.GONE, hint.getVisibility());
        // After the first touch getPreviewScale is true, and the second preview opened below
        // starts with the hint already gone.
        assertTrue(AppPreferences.getInstance().getPreviewScale());

        PreviewActivity again = open(Album.save("IMG_2.jpg").toString());
        assertEquals(View.GONE, again.findViewById(R.id.iv_hint).getVisibility());

        again.findViewById(R.id.iv_back).performClick();
        assertTrue(again.isFinishing());
    }

    /** Acceptance: two pictures taken on the camera screen; tap one, delete it from the menu; the gallery lists one. */
    @Test
    @Config(shadows = ShadowCameraDevice.class)
    public void deleteClosesThePreviewAndTheGalleryListsOneFewer() throws Exception {
        // Adds the back and front cameras and the CAMERA permission before the camera screen
        // launches; the method's @Config makes takePicture answer with a JPEG.
        CameraDevice.install(RuntimeEnvironment.getApplication());
        CameraScreen camera = CameraScreen.launch(true);
        for (int i = 0; i < 2; i++) {
            // Each round captures the current whole second and spins the looper until it has
            // passed. For example, a shot in second 100 is followed by one in second 101 or later.
            long second = System.currentTimeMillis() / 1000;
            Album.await(() -> System.currentTimeMillis() / 1000 > second); // pictures are named by the second
            // Resetting first means the wait below only counts the toast from this round's shot,
            // which marks that save as done.
            ShadowToast.reset();
            camera.click(R.id.right_button);
            Album.await(() -> ShadowToast.shownToastCount() > 0);
        }
        PicturesActivity gallery = Robolectric.buildActivity(PicturesActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.ptr_gv);
        Album.await(() -> grid.getAdapter().getCount() == 2);
        // Position 0 holds the newest picture, which is the second shot.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        // The recorded intent is replayed into a real PreviewActivity, because the shadow only
        // records it and launches nothing.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();

        openMenu(preview).findViewById(R.id.delete).performClick();
        assertTrue(preview.isFinishing());
        // The gallery activity is still alive behind the preview, and waiting on its grid shows it
        // reloaded from 2 entries to 1.
        Album.await(() -> grid.getAdapter().getCount() == 1);
        // The menu dialog is closed as part of the delete.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editOpensAnEditorChooserAndATapOutsideCloses() throws Exception {
        Uri uri = Album.save("IMG_1.jpg");
        PreviewActivity activity = open(uri.toString());

        // Edit goes through a chooser, and the ACTION_EDIT intent with the picture's URI travels
        // inside the chooser's EXTRA_INTENT.
        openMenu(activity).findViewById(R.id.edit).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent edit = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(uri, edit.getData());
        assertFalse(activity.isFinishing());

        Dialog dialog = openMenu(activity);
        // R.id.layout is the dialog's outer area, so clicking it stands for a tap outside the
        // menu; the dialog closes and the screen stays open.
        dialog.findViewById(R.id.layout).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** A picture the app does not own: the platform asks the user first. */
    @Test
    public void deleteOfAForeignPictureGoesThroughTheSystemConfirmation() {
        // Registers ForeignPictures under the authority foreign, so the URI below resolves to it
        // and its delete throws.
        Robolectric.setupContentProvider(ForeignPictures.class, "foreign");
        PreviewActivity activity = open("content://foreign/images/7");

        openMenu(activity).findViewById(R.id.delete).performClick();
        // The refusal leads to an intent sender request, which the shadow records, and the preview
        // stays open while no answer has come.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertNotNull(request);
        assertFalse(activity.isFinishing());

        // The answer is delivered through the activity result registry under the recorded request
        // code, and a cancel keeps the screen open.
        activity.getActivityResultRegistry().dispatchResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        // A second delete asks again, and this time RESULT_OK finishes the preview.
        openMenu(activity).findViewById(R.id.delete).performClick();
        request = shadowOf(activity).getLastIntentSenderRequest();
        activity.getActivityResultRegistry().dispatchResult(request.requestCode, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    /** Answers a delete as the platform does for media another app owns. */
    public static class ForeignPictures extends ContentProvider {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Every delete throws RecoverableSecurityException carrying a user action around an
            // immutable PendingIntent, so no row is removed and no count is returned.
            PendingIntent action = PendingIntent.getActivity(getContext(), 0, new Intent("confirm"), PendingIntent.FLAG_IMMUTABLE);
            throw new RecoverableSecurityException(new SecurityException("not owned"), "Allow delete?",
                    new RemoteAction(Icon.createWithData(new byte[0], 0, 0), "Allow", "Allow", action));
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // These are the remaining operations the abstract ContentProvider requires; they
            // return null results or 0 rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
