package app.heartbeat;

import version.RuntimeVersion;

public final class VersionInfo {
    public static String getVersion() {
        try {
           return RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
