/*
 * Converts metering input from the camera preview into Camera1 focus areas. A point in preview
 * pixels becomes a point in the -1000..1000 area space, turned by the sensor-to-view offset. A
 * float rectangle becomes a Camera.Area that carries its weight. The offset and the preview size
 * are fixed at construction, so a new converter is needed when either changes.
 */
package app.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.engine.offset.Axis;
import com.otaliastudios.cameraview.engine.offset.Reference;
import com.otaliastudios.cameraview.metering.MeteringTransform;
import com.otaliastudios.cameraview.size.Size;

public class FocusAreaConverter implements MeteringTransform<Camera.Area> {

    protected final static CameraLogger LOG = CameraLogger.create(FocusAreaConverter.class.getSimpleName());

    private final Size preview;
    private final int rotation;

    public FocusAreaConverter(Angles calculator, Size preview) {
        // Stored negated, in degrees; transformMeteringPoint turns every scaled point by this angle.
        this.rotation = -calculator.offset(Reference.SENSOR, Reference.VIEW, Axis.ABSOLUTE);
        this.preview = preview;
    }

    @Override
    public Camera.Area transformMeteringRegion(RectF rect, int weight) {
        Rect r = new Rect();
        // Each edge is rounded to the nearest integer because Camera.Area takes an integer Rect;
        // no scaling or rotation is applied to regions here.
        rect.round(r);
        return new Camera.Area(r, weight);
    }

    @Override
    public PointF transformMeteringPoint(PointF point) {
        // Scale view coordinates into the -1000..1000 camera area space, then rotate by the sensor offset
        PointF p = new PointF();
        // With a preview 1000 wide, x = 250 gives 0.25 * 2000 - 1000 = -500; the centre maps to 0
        // and the edges to -1000 and 1000.
        p.x = (point.x / preview.getWidth()) * 2000f - 1000f;
        p.y = (point.y / preview.getHeight()) * 2000f - 1000f;
        PointF rp = new PointF();
        // Standard 2D rotation about the origin, with degrees converted to radians; for rotation =
        // -90, (1000, 0) becomes about (0, -1000).
        rp.x = (float) (p.x * Math.cos(rotation * Math.PI / 180) - p.y * Math.sin(rotation * Math.PI / 180));
        rp.y = (float) (p.x * Math.sin(rotation * Math.PI / 180) + p.y * Math.cos(rotation * Math.PI / 180));
        LOG.i("scaled:", p, "rotated:", rp);
        return rp;
    }
}
