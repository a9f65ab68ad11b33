/*
 * Robolectric tests of how PreviewView sets its image matrix. A ShapeDrawable with a set intrinsic
 * size gives the view an image of known dimensions. values pulls scale and translation out of the
 * matrix, and touch builds multi-pointer events along the line y = 500. The tests check the
 * one-time fit into the area above the bottom bar, the centring of an image that already fits, and
 * pinch zoom by the ratio of finger distances.
 */
package com.jalrazo.magnifier.magnifyingglass.pictures.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewViewTest {

    private static ShapeDrawable image(int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    /**
     * Keeps scale X, scale Y, translate X and translate Y in that order, which is the order the
     * expected arrays use, and drops the skew and perspective entries.
     */
    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[]{values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y], values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    /**
     * A 200x100 image in a 1000x1544 view gets 1000x1500 above the 44px bar, so it fits without
     * scaling.
     */
    private static PreviewView smallPictureLaidOut() {
        PreviewView view = new PreviewView(RuntimeEnvironment.getApplication());
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageDrawable(image(200, 100));
        view.layout(0, 0, 1000, 1544);
        return view;
    }

    /** Density 1 here, so the bottom bar is 44px: a 1000x1544 view leaves 1000x1500 above it. */
    @Test
    public void fitsOnceIntoTheSpaceAboveTheBar() {
        PreviewView view = new PreviewView(RuntimeEnvironment.getApplication());
        view.setScaleType(ImageView.ScaleType.MATRIX);
        // A layout pass without a picture does not use up the fit.
        view.layout(0, 0, 500, 500);

        view.setImageDrawable(image(2000, 1000));
        // Fit worked through: 2000x1000 into 1000x1500 gives scale min(1000/2000, 1500/1000) =
        // 0.5, so the image becomes 1000x500, with x = 0 and y = (1500 - 500) / 2 = 500.
        view.layout(0, 0, 1000, 1544);
        // Shrunk to half, centred above the bar.
        assertArrayEquals(new float[]{0.5f, 0.5f, 0f, 500f}, values(view.getImageMatrix()), 0.001f);

        // Later layouts keep the matrix.
        view.layout(0, 0, 800, 800);
        // The values are unchanged, although an 800x800 area would give a scale of 0.4 if the fit
        // ran again.
        assertArrayEquals(new float[]{0.5f, 0.5f, 0f, 500f}, values(view.getImageMatrix()), 0.001f);
    }

    @Test
    public void aPictureThatFitsKeepsItsSizeAndIsCentred() {
        PreviewView view = smallPictureLaidOut();
        // Centred without scaling: x = (1000 - 200) / 2 = 400 and y = (1500 - 100) / 2 = 700.
        assertArrayEquals(new float[]{1f, 1f, 400f, 700f}, values(view.getImageMatrix()), 0.001f);
    }

    private static MotionEvent touch(int action, float... xs) {
        int count = xs.length;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 500f;
        }
        // There is one pointer per x, with ids 0 to n-1 and all at y = 500; down and event times
        // are 0, and the x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    private static float scaleAfterPinch(PreviewView view, float secondFinger, float movedTo) {
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 400f));
        // POINTER_DOWN carries the new pointer's index, 1, in the bits above
        // ACTION_POINTER_INDEX_SHIFT.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400f, secondFinger));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400f, movedTo));
        // Lifting ends the gesture so the next pinch starts with a fresh ACTION_DOWN; the returned
        // value is the matrix's X scale.
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 400f));
        return values(view.getImageMatrix())[0];
    }

    /** A second finger 10px or less from the first gives no zoom; a wider pinch scales by the distance ratio. */
    @Test
    public void onlyAPinchWiderThanTenPixelsScales() {
        PreviewView view = smallPictureLaidOut();

        // 405 lands 5px from 400, at or under the 10px limit, so moving to 500 leaves the scale at
        // 1.
        assertEquals(1f, scaleAfterPinch(view, 405f, 500f), 0.001f);
        // The distance grows from 100 (400 to 500) to 200 (400 to 600), a ratio of 2, so the scale
        // goes from 1 to 2.
        assertEquals(2f, scaleAfterPinch(view, 500f, 600f), 0.001f);
        // After that pinch, a close landing still leaves the scale as it is.
        assertEquals(2f, scaleAfterPinch(view, 405f, 500f), 0.001f);
    }
}
