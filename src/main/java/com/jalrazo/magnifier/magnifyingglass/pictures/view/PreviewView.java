/*
 * Image view that fits its drawable once, on the first layout that has one, and then lets the user
 * drag it with one finger or pinch to scale and rotate it with two. Two matrices hold the state.
 * mBaseMatrix is a snapshot of the image matrix taken when a gesture starts, and mSuppMatrix is
 * rebuilt from that snapshot on every move and applied after every touch event. mode is switched
 * by down, pointer-down, up and cancel events and picks whether a move translates or scales and
 * rotates. An optional listener is told of each first-finger touch.
 */
package com.jalrazo.magnifier.magnifyingglass.pictures.view;

import app.magnifier.util.DisplayUtils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PreviewView extends AppCompatImageView {

    public PreviewView(Context context) {
        super(context);
        init();
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Straight-line distance in pixels between pointers 0 and 1. The event must hold at least two
     * pointers, as it must for midPoint. For pointers at (0,0) and (30,40) it returns 50.
     */
    public static float distance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void init() {
        mode = TouchMode.NONE;
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        mStartPoint = new PointF();
    }

    public static PointF midPoint(MotionEvent event) {
        float x = (event.getX(1) + event.getX(0)) / 2.0F;
        float y = (event.getY(1) + event.getY(0)) / 2.0F;
        return new PointF(x, y);
    }

    /**
     * Direction of the line from pointer 1 to pointer 0 in degrees, from atan2, so it ranges from
     * -180 to 180. Only its change since pointer-down is used.
     */
    private float angle(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Snapshot of the image matrix at the start of the current gesture. Each move is applied to
     * this afresh, so offsets are not accumulated.
     */
    private Matrix mBaseMatrix;
    /**
     * The matrix actually shown; it is set as the image matrix at the end of every touch event.
     */
    private Matrix mSuppMatrix;

    private PointF mStartPoint;
    private PointF mMidPoint;

    private float mStartDistance;
    private float mStartAngle;
    private float mRotation;

    private TouchMode mode;

    public enum TouchMode {
        NONE, DRAG, ZOOM
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getDrawable() == null) {
            return;
        }

        // Fitting happens once. Later layouts leave any user transform in place.
        if (fit) {
            return;
        }
        fit = true;
        float w = getDrawable().getBounds().width();
        float h = getDrawable().getBounds().height();

        Rect rect = new Rect(left, top, right, bottom);

        float rectWidth = rect.width();
        float rectHeight = rect.height();

        float padding = DisplayUtils.dpToPx(0.0F);

        rectHeight -= padding;

        float bottomContainerHeight = DisplayUtils.dpToPx(44.0F);
        rectHeight -= bottomContainerHeight;

        // Shrink the image only if it does not fit, then center it above the bottom bar
        float widthScale = Math.min(rectWidth / w, 1.0f);
        float heightScale = Math.min(rectHeight / h, 1.0f);
        float scale;
        // Example: with 1080 by 1800 px left after the bottom bar and a 2160 by 1800 image,
        // widthScale 0.5 and heightScale 1.0 give scale 0.5. Then dx = 0 and dy = (1800 - 900) *
        // 0.5 + 0.5 = 450.5, truncated to 450. An image smaller than the area keeps scale 1 and is
        // only centered.
        if (w > rectWidth || h > rectHeight) {
            scale = Math.min(widthScale, heightScale);
        } else {
            scale = 1;
        }

        int dx = (int) ((rectWidth - w * scale) * 0.5f + 0.5f);
        int dy = (int) ((rectHeight - h * scale) * 0.5f + 0.5f);

        mBaseMatrix.set(getImageMatrix());
        mBaseMatrix.setScale(scale, scale);
        mBaseMatrix.postTranslate(dx, dy + padding);
        // Both matrices start at the fitted placement, so the first drag begins from it.
        mSuppMatrix.set(mBaseMatrix);
        setImageMatrix(mSuppMatrix);
    }

    private boolean fit;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = TouchMode.DRAG;
                // Snapshot the current image matrix and touch point. Each move then rebuilds from
                // these using the total offset since the finger went down.
                mBaseMatrix.set(getImageMatrix());
                mStartPoint.set(event.getX(), event.getY());
                postInvalidate();
                if (listener != null) {
                    listener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. Further moves change nothing until a new down
            // or a second pointer far enough away.
            case MotionEvent.ACTION_POINTER_UP:
                mode = TouchMode.NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mStartAngle = angle(event);
                mStartDistance = distance(event);
                // Requiring more than 10 px keeps mStartDistance, later the divisor for scale,
                // away from zero. Closer pointers leave mode as it was.
                if (mStartDistance > 10F) {
                    mode = TouchMode.ZOOM;
                    mMidPoint = midPoint(event);
                    // Re-snapshot so the pinch builds on wherever the drag left the image.
                    mBaseMatrix.set(getImageMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == TouchMode.DRAG) {

                    float dx = event.getX() - mStartPoint.x;
                    float dy = event.getY() - mStartPoint.y;

                    mSuppMatrix.set(mBaseMatrix);
                    mSuppMatrix.postTranslate(dx, dy);
                } else if (mode == TouchMode.ZOOM) {
                    mRotation = angle(event) - mStartAngle;

                    float newDistance = distance(event);

                    if (newDistance > 10f) {
                        // Scale is relative to the pinch start: fingers 200 px apart moving to 300
                        // px give 1.5, applied around the midpoint fixed at pointer-down.
                        float scale = newDistance / mStartDistance;

                        mSuppMatrix.set(mBaseMatrix);
                        mSuppMatrix.postScale(scale, scale, mMidPoint.x, mMidPoint.y);

                        mSuppMatrix.postRotate(mRotation, mMidPoint.x, mMidPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = TouchMode.NONE;
                break;
        }

        // Applied on every event, including ones that change nothing. Returning true keeps the
        // view receiving the rest of the gesture.
        setImageMatrix(mSuppMatrix);
        return true;
    }

    private OnTouchDownListener listener;

    public void setListener(OnTouchDownListener listener) {
        this.listener = listener;
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }
}
