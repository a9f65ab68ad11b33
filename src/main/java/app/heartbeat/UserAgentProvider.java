/*
 * Produces a user-agent string of space-separated name/version pairs. Pairs from the container's
 * LibraryVersion set are joined once at construction, and pairs from the shared HeartBeatRegistry
 * are appended on every request.
 */
package app.heartbeat;

import java.util.Iterator;
import java.util.Set;

import components.Component;
import components.Dependency;

public class UserAgentProvider implements UserAgentPublisher {
    private final String baseAgent;
    private final HeartBeatRegistry heartBeats;

    UserAgentProvider(Set<LibraryVersion> set, HeartBeatRegistry heartBeats) {
        // Joined eagerly, so later changes to the passed set do not reach baseAgent.
        this.baseAgent = joinHeartBeats(set);
        this.heartBeats = heartBeats;
    }

    public static Component<UserAgentPublisher> provideComponent() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory((container) ->
                        new UserAgentProvider(
                                container.setOf(LibraryVersion.class), HeartBeatRegistry.getInstance()))
                .build();
    }

    /**
     * Example: entries (a,1) and (b,2) give "a/1 b/2". Order follows the set's iterator, and an
     * empty set gives "".
     */
    private static String joinHeartBeats(Set<LibraryVersion> heartBeats) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<LibraryVersion> iterator = heartBeats.iterator(); iterator.hasNext(); ) {
            LibraryVersion libraryVersion = iterator.next();
            sb.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // The registry is read twice, once for the empty check and once to join. With a non-empty
        // registry the result is baseAgent, a space, then the registry pairs, so an empty
        // baseAgent yields a leading space.
        return heartBeats.getHeartBeats().isEmpty()
                ? baseAgent
                : baseAgent + ' ' + joinHeartBeats(heartBeats.getHeartBeats());
    }
}
