/*
 * Broadcasts a media-scan request for the file at the given path, so the media store indexes it.
 */
package app.magnifier.util;

import android.content.Intent;
import android.net.Uri;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;

import java.io.File;

public class MediaScanner {
  public static void scanMediaFile(String filePath) {
    Uri mediaScanIntentUri = Uri.fromFile(new File(filePath));
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaScanIntentUri);
    MagnifyingGlassApplication.getAppContext().sendBroadcast(mediaScanIntent);
  }
}
