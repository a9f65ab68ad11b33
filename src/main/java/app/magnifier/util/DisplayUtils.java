/*
 * Converts dp to pixels and reads the default display's width, both from the application context.
 */
package app.magnifier.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;

public class DisplayUtils {

  public static int dpToPx(float dp) {
    float scale = MagnifyingGlassApplication.getAppContext().getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
    // 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
    return (int) (dp * scale + 0.5f);
  }

  public static int getScreenWidth() {
    Point point = new Point();
    ((WindowManager) MagnifyingGlassApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getSize(point);
    return point.x;
  }
}
