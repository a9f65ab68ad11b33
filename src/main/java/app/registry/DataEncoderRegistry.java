/*
 * Keeps data encoders in registration order and returns the first whose registered class is the
 * queried class or a supertype of it.
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class DataEncoderRegistry {
  private final List<Entry<?>> encoders = new ArrayList<>();

  public synchronized <T> void add(Class<T> dataClass, Encoder<T> encoder) {
    encoders.add(new Entry<>(dataClass, encoder));
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public synchronized <T> Encoder<T> get(Class<T> dataClass) {
    // First match wins: an encoder for Object added early would shadow every later, more specific
    // one; no match returns null.
    for (Entry<?> entry : encoders) {
      if (entry.handles(dataClass)) {
        return (Encoder<T>) entry.encoder;
      }
    }
    return null;
  }

  private static final class Entry<T> {
    private final Class<T> dataClass;

    final Encoder<T> encoder;

    Entry(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    boolean handles(@NonNull Class<?> dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
