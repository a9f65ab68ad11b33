package app.ads;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test public void t() throws Exception {
        System.out.println("A " + System.currentTimeMillis() + " " + new java.util.Date().getTime() + " " + android.os.SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.out.println("B " + System.currentTimeMillis() + " " + new java.util.Date().getTime()+ " " + android.os.SystemClock.uptimeMillis());
        Thread.sleep(1000);
        System.out.println("C " + System.currentTimeMillis() + " " + new java.util.Date().getTime()+ " " + android.os.SystemClock.uptimeMillis());
    }
}
