/*
 * Builds dependency-container components that each add a LibraryVersion to a set. The version
 * string is either fixed up front or computed from the Context that the container supplies.
 */
package app.heartbeat;

import android.content.Context;

import components.Component;
import components.Dependency;

public class ComponentFactory {

    public static Component<?> createComponent(String libName, String versionName) {
        return Component.intoSet(LibraryVersion.create(libName, versionName), LibraryVersion.class);
    }

    public static Component<?> createComponentWith(String libName,
            ValueProvider<Context> valueProvider) {
        // The version is computed inside the factory, after the container resolves the required
        // Context, so valueProvider is not called while the component is built, only when the
        // container runs the factory.
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory((c) -> LibraryVersion.create(
                        libName, valueProvider.provide(
                                c.get(Context.class))))
                .build();
    }

    public interface ValueProvider<T> {
        String provide(T input);
    }

}
