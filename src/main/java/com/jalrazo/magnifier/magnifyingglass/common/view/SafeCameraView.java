/*
 * CameraView subclass that keeps touch handling from crashing and builds the Camera1 engine
 * itself. An IllegalStateException raised while the parent class handles a touch is sent to
 * Crashlytics. The event is then treated as consumed. Other engine types are still created by the
 * parent class.
 */
package com.jalrazo.magnifier.magnifyingglass.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Engine;
import com.otaliastudios.cameraview.engine.Camera1Engine;
import com.otaliastudios.cameraview.engine.CameraEngine;

public class SafeCameraView extends CameraView {
    public SafeCameraView(Context context) {
        super(context);
    }

    public SafeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Only IllegalStateException is caught; any other exception still propagates to the
            // caller.
            return super.onTouchEvent(event);
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Returning true marks the event as consumed, so it is not passed on to other views.
            return true;
        }
    }

    // Builds the Camera1 engine itself when that engine is requested
    @Override
    protected CameraEngine instantiateCameraEngine(Engine engine, CameraEngine.Callback callback) {
        if (engine == Engine.CAMERA1) {
            return new Camera1Engine(callback);
        } else {
            // Any engine other than CAMERA1 falls back to the parent's own factory.
            return super.instantiateCameraEngine(engine, callback);
        }
    }
}
