/*
 * Checks how FocusAreaConverter maps points and rectangles from the view into the camera's
 * metering area space, and how it turns a point by the sensor offset.
 */
package app.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.size.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusAreaConverterTest {

    @Test
    public void scalesViewPointsIntoTheAreaSpaceAndRotatesBySensorOffset() {
        Size preview = new Size(1000, 500);
        FocusAreaConverter straight = new FocusAreaConverter(new Angles(), preview);
        // With no offset, (750, 125) in a 1000x500 view maps to 750/1000*2000-1000 = 500 and
        // 125/500*2000-1000 = -500, in a space that runs from -1000 to 1000.
        PointF p = straight.transformMeteringPoint(new PointF(750, 125));
        assertEquals(500f, p.x, 0.01f);
        assertEquals(-500f, p.y, 0.01f);

        Angles angles = new Angles();
        angles.setSensorOffset(Facing.BACK, 90);
        FocusAreaConverter turned = new FocusAreaConverter(angles, preview);
        // The sensor is 90 degrees from the view: the point turns by -90 degrees.
        PointF q = turned.transformMeteringPoint(new PointF(750, 250));
        assertEquals(0f, q.x, 0.01f);
        assertEquals(-500f, q.y, 0.01f);
    }

    @Test
    public void roundsTheRegionIntoAnArea() {
        Camera.Area area = new FocusAreaConverter(new Angles(), new Size(10, 10))
                .transformMeteringRegion(new RectF(-10.4f, 0.6f, 99.5f, 200.2f), 700);
        assertEquals(new Rect(-10, 1, 100, 200), area.rect);
        assertEquals(700, area.weight);
    }
}
