/*
 * Reports the Kotlin runtime version as a string, or null when Kotlin's classes are absent at
 * runtime.
 */
package app.heartbeat;

import kotlin.KotlinVersion;

public final class VersionInfo {
    public static String getVersion() {
        try {
           return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
