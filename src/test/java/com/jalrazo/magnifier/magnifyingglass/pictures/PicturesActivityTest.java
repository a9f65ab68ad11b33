/*
 * Robolectric tests of the gallery screen: ordering, opening a preview, reloading after a delete
 * event or on resume, and the empty state. Each test starts from a fresh process set up before it
 * runs. Album.save writes the pictures into MediaStore. The gallery loads off the main thread, so
 * every check on the loaded list first waits with Album.await, which idles the main looper until
 * the condition holds.
 */
package com.jalrazo.magnifier.magnifyingglass.pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.pictures.bean.Picture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import event.PictureDeleteEvent;
import testing.CameraScreen;

@RunWith(RobolectricTestRunner.class)
public class PicturesActivityTest {

    /**
     * Runs before every test in the class, so each one starts from the same
     * CameraScreen.freshProcess(false) state.
     */
    @Before
    public void freshProcess() {
        CameraScreen.freshProcess(false);
    }

    @Test
    public void listsSavedPicturesNewestFirst() throws Exception {
        // IMG_1 is inserted before IMG_2, so with newest first the newer URI is expected at index
        // 0 and the older one at index 1.
        Uri older = Album.save("IMG_1.jpg");
        Uri newer = Album.save("IMG_2.jpg");

        // Only create() has run here, so the screen can be checked before start and resume.
        ActivityController<PicturesActivity> controller = Robolectric.buildActivity(PicturesActivity.class).create();
        PicturesActivity activity = controller.get();
        // Loading until the first resume's load answers.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_loading).getVisibility());
        assertEquals("My pictures", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Resuming starts the load, and the wait below polls until the grid has turned visible.
        controller.start().resume().visible();
        GridView grid = activity.findViewById(R.id.ptr_gv);
        Album.await(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer.toString(), ((Picture) grid.getAdapter().getItem(0)).getUri());
        assertEquals(older.toString(), ((Picture) grid.getAdapter().getItem(1)).getUri());

        // A tap opens the preview of that picture.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Item position 1 is the older picture, so the preview intent must carry the older URI in
        // its PICTURE extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(older.toString(), ((Picture) next.getSerializableExtra("PICTURE")).getUri());

        // A delete elsewhere reloads.
        RuntimeEnvironment.getApplication().getContentResolver().delete(newer, null, null);
        // The row is removed from MediaStore before the event is posted, so the reload the event
        // triggers finds one picture and the count drops from 2 to 1.
        new PictureDeleteEvent().post();
        Album.await(() -> grid.getAdapter().getCount() == 1);

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsEmptyStateWithoutPictures() throws Exception {
        // No picture was saved in this test, so the load ends with the empty view shown and both
        // the grid and the loading view gone.
        PicturesActivity activity = Robolectric.buildActivity(PicturesActivity.class).setup().get();
        View empty = activity.findViewById(R.id.ll_empty);
        Album.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ptr_gv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
    }

    @Test
    public void returningToTheScreenReloads() throws Exception {
        ActivityController<PicturesActivity> controller = Robolectric.buildActivity(PicturesActivity.class).setup();
        PicturesActivity activity = controller.get();
        Album.await(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        // The picture is saved while the screen is paused, so only the reload on resume can make
        // it appear in the grid.
        controller.pause();
        Album.save("IMG_3.jpg");
        controller.resume();
        GridView grid = activity.findViewById(R.id.ptr_gv);
        Album.await(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(1, grid.getAdapter().getCount());
    }
}
