/*
 * Keeps resource encoders in registration order and returns the first whose registered class is
 * the queried resource class or a supertype; null if none matches.
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {
  private final List<Entry<?>> encoders = new ArrayList<>();

  public synchronized <Z> void add(@NonNull Class<Z> resourceClass, @NonNull ResourceEncoder<Z> encoder) {
    encoders.add(new Entry<>(resourceClass, encoder));
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public synchronized <Z> ResourceEncoder<Z> get(@NonNull Class<Z> resourceClass) {
    int size = encoders.size();
    // Scans by index in insertion order, so an earlier, broader registration hides later ones: an
    // Object entry added first would answer every query.
    for (int i = 0; i < size; i++) {
      Entry<?> entry = encoders.get(i);
      if (entry.handles(resourceClass)) {
        return (ResourceEncoder<Z>) entry.encoder;
      }
    }
    return null;
  }

  private static final class Entry<T> {
    private final Class<T> resourceClass;

    final ResourceEncoder<T> encoder;

    Entry(@NonNull Class<T> resourceClass, @NonNull ResourceEncoder<T> encoder) {
      this.resourceClass = resourceClass;
      this.encoder = encoder;
    }

    boolean handles(@NonNull Class<?> targetResourceClass) {
      return resourceClass.isAssignableFrom(targetResourceClass);
    }
  }
}
