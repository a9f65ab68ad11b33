/*
 * Forwards an alpha layer save straight to a Canvas, returning the canvas's save count, and
 * declares a callback for code that draws onto a canvas.
 */
package app.drawing;

import android.graphics.Canvas;

public class CanvasUtils {

    public static int saveLayerAlpha(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }

    public interface DrawCallback {
        void draw(Canvas canvas);
    }
}
