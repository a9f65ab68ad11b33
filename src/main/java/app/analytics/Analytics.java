/*
 * Parses key and value pairs from an XML resource into a static map, then reads them as boolean or
 * long. init must run before the getters, or every key reads as missing. App events are only
 * written to the log.
 */
package app.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import app.magnifier.util.CrashReporter;

import com.jalrazo.magnifier.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote values with their in-app defaults (res/xml/remote_config_defaults.xml) and app events,
 * which are written to the log. A key with no value reads as false or 0.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    private static final Map<String, String> values = new HashMap<>();

    public static void init() {
        values.clear();
        XmlResourceParser parser = MagnifyingGlassApplication.getAppContext().getResources().getXml(R.xml.remote_config_defaults);
        try {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // The open element's name decides whether the next text is a key or a value.
                    // An end tag clears it, so text between elements is ignored.
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    // A value pairs with the latest key. A value before any key is dropped, and a
                    // repeated key keeps its last value.
                    values.put(key, parser.getText().trim());
                }
            }
        } catch (Exception e) {
            // On a parse error, the map keeps the pairs read before it.
            CrashReporter.recordException(e);
        } finally {
            parser.close();
        }
    }

    public static boolean getBoolean(String key) {
        // parseBoolean is true only for "true", ignoring case; any other text reads as false.
        return Boolean.parseBoolean(values.get(key));
    }

    public static long getLong(String key) {
        String value = values.get(key);
        // A stored value that is not a whole number throws NumberFormatException here.
        return value == null ? 0 : Long.parseLong(value);
    }

    public static void logAppStart(Context context) {
        Log.i(TAG, "event: app_start");
    }
}
