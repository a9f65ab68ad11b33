/*
 * Process-wide holder for a set of LibraryVersion entries. It is created lazily through
 * double-checked locking and read through an unmodifiable view.
 */
package app.heartbeat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HeartBeatRegistry {

    private static volatile HeartBeatRegistry instance;
    private final Set<LibraryVersion> heartBeats = new HashSet<>();

    HeartBeatRegistry() {
    }

    public static HeartBeatRegistry getInstance() {
        // Reading the volatile field once into a local saves a second volatile read on the fast
        // path, and the repeated check inside the lock stops two threads from each creating an
        // instance.
        HeartBeatRegistry localRegistry = instance;
        if (localRegistry == null) {
            synchronized (HeartBeatRegistry.class) {
                localRegistry = instance;
                if (localRegistry == null) {
                    instance = localRegistry = new HeartBeatRegistry();
                }
            }
        }
        return localRegistry;
    }

    Set<LibraryVersion> getHeartBeats() {
        synchronized (heartBeats) {
            // The returned set is a live view, not a copy: later changes to heartBeats show
            // through it, and the lock covers only creating the view, not later reads.
            return Collections.unmodifiableSet(heartBeats);
        }
    }

}
