/*
 * Exercises MainPresenter through a camera screen launched by CameraScreen, with preferences
 * written before each launch. The tests cover the rating prompt schedule and the open counter, the
 * exclusive zoom, exposure and mode panels and which panel comes back on relaunch, the refusal to
 * capture in video focus mode, and a capture that overwrites an album picture with the same name.
 */
package app.main;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.ContentValues;

import app.magnifier.util.AppPreferences;
import app.storage.StorageDirs;
import files.FileNames;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.rating.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;

import testing.CameraDevice;
import testing.CameraScreen;
import testing.ShadowCameraDevice;

/** The rules MainPresenter applies on the camera screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class MainPresenterTest {

    private static final long HOUR = 3600_000L;
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = CameraScreen.freshProcess(true);
        prefs = AppPreferences.getInstance();
    }

    /** Opens the screen once and tells whether the rating prompt came up. */
    private boolean promptShown(int openCount, long lastShown, boolean rated) {
        // These values are stored before the launch so that this open of the screen decides the
        // prompt from them.
        prefs.setAppOpenCount(openCount);
        prefs.setRatingDialogShowTime(lastShown);
        prefs.setRatingOkClicked(rated);
        // Clears the recorded dialogs, so a prompt left from an earlier launch cannot be taken for
        // this one's.
        ShadowDialog.reset();
        CameraScreen s = CameraScreen.launch(true);
        boolean shown = ShadowDialog.getLatestDialog() instanceof RatingDialog;
        s.close();
        return shown;
    }

    @Test
    public void ratingPromptFirstTimeThenAfter24HoursUntilRated_openCountCappedAt8() {
        long now = System.currentTimeMillis();
        // A count of 0 and a show time of -1 mean a first open: the prompt shows and the count
        // goes to 1.
        assertTrue(promptShown(0, -1, false));
        assertEquals(1, prefs.getAppOpenCount());
        // 23 hours since the last prompt is under 24, so no prompt; the count still goes from 3 to
        // 4.
        assertFalse(promptShown(3, now - 23 * HOUR, false));
        assertEquals(4, prefs.getAppOpenCount());
        // 25 hours have passed, so the prompt shows again, and the count stays at 8 instead of
        // reaching 9.
        assertTrue(promptShown(8, now - 25 * HOUR, false));
        assertEquals(8, prefs.getAppOpenCount());
        // Once the user has rated, the prompt never shows, however long ago it last appeared.
        assertFalse(promptShown(8, now - 25 * HOUR, true));
    }

    @Test
    public void panelsAreExclusiveAndTheOpenOneIsRestored() {
        CameraScreen s = CameraScreen.launch(true);
        assertTrue(s.visible(R.id.zoom_layout));
        // Zoom is open by default; opening exposure and then mode leaves only the mode panel
        // showing, and only its filter flag is stored as true.
        s.click(R.id.exposure_button);
        assertFalse(s.visible(R.id.zoom_layout));
        assertTrue(s.visible(R.id.exposure_layout));
        s.click(R.id.mode_button);
        assertFalse(s.visible(R.id.exposure_layout));
        assertTrue(s.visible(R.id.mode_layout));
        assertFalse(prefs.getZoomShow() || prefs.getBrightnessShow());
        assertTrue(prefs.getFilterShow());
        s.close();
        // After a relaunch the stored flags bring back the mode panel alone.
        s = CameraScreen.launch(true);
        assertTrue(s.visible(R.id.mode_layout));
        assertFalse(s.visible(R.id.zoom_layout) || s.visible(R.id.exposure_layout));
        s.click(R.id.zoom_button);
        assertTrue(s.visible(R.id.zoom_layout));
        assertFalse(s.visible(R.id.mode_layout));
    }

    @Test
    public void captureRefusedInVideoFocusMode() {
        // With focus mode 1 the capture button gives the video_mode_no_capture toast and no
        // picture is taken.
        prefs.setFocusMode(1);
        CameraScreen s = CameraScreen.launch(true);
        s.click(R.id.right_button);
        assertEquals(app.getString(R.string.video_mode_no_capture), ShadowToast.getTextOfLatestToast());
        assertFalse(s.camera().isTakingPicture());
    }

    /** A capture named like an existing picture of the album overwrites it instead of adding one. */
    @Test
    public void captureWithTheSameNameOverwrites() throws Exception {
        CameraScreen s = CameraScreen.launch(true);
        // The loop retries at most three times; a fourth attempt runs the assertions whatever the
        // outcome.
        for (int attempt = 0; ; attempt++) {
            // Start right after a second turns, so the capture gets the name given here.
            while (System.currentTimeMillis() % 1000 > 100) {
                Thread.sleep(5);
            }
            // The capture is expected to get this same name, provided it is named within the same
            // second.
            String name = FileNames.getFileName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, StorageDirs.albumPath);
            // A three-byte image is inserted under that name in the album, so an overwrite can be
            // told apart from an added row.
            Uri old = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = app.getContentResolver().openOutputStream(old)) {
                out.write(new byte[]{1, 2, 3});
            }
            ShadowToast.reset();
            s.click(R.id.right_button);
            // The capture is taken as finished once a toast has been shown.
            assertTrue(CameraDevice.await(() -> ShadowToast.shownToastCount() > 0));
            byte[] data;
            try (InputStream in = app.getContentResolver().openInputStream(old)) {
                data = in.readAllBytes();
            }
            // Still three bytes means the capture landed in the next second under another name.
            if (data.length == 3 && attempt < 3) {
                continue; // the second turned before the capture was named: try again
            }
            // The old uri now holds the test camera's JPEG frame, and a query by that name finds
            // one row, so no row was added.
            assertEquals(ShadowCameraDevice.jpegFrame().length, data.length);
            try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.DISPLAY_NAME + " = ?", new String[]{name}, null)) {
                assertEquals(1, rows.getCount());
            }
            return;
        }
    }
}
