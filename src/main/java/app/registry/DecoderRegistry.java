/*
 * Groups resource decoders into named buckets and answers lookups by walking buckets in priority
 * order, then each bucket's entries in registration order. add creates a bucket on first use and
 * appends it to the end of the priority list, and setBucketPriorityList reorders that list without
 * dropping known buckets. Every public method synchronizes on the registry.
 */
package app.registry;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//用于注册资源解码器
public class DecoderRegistry {
  private final List<String> bucketPriorityList = new ArrayList<>();
  private final Map<String, List<Entry<?, ?>>> decoders = new HashMap<>();

  private synchronized List<Entry<?, ?>> getOrAddEntryList(
      @NonNull String bucket) {
    if (!bucketPriorityList.contains(bucket)) {
      bucketPriorityList.add(bucket);
    }
    List<Entry<?, ?>> entries = decoders.get(bucket);
    if (entries == null) {
      entries = new ArrayList<>();
      decoders.put(bucket, entries);
    }
    return entries;
  }

  public synchronized <T, R> void add(
      @NonNull String bucket,
      @NonNull ResourceDecoder<T, R> decoder,
      @NonNull Class<T> dataClass,
      @NonNull Class<R> resourceClass) {
    List<Entry<?, ?>> entries = getOrAddEntryList(bucket);
    entries.add(new Entry<>(dataClass, resourceClass, decoder));
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public synchronized <T, R> List<ResourceDecoder<T, R>> getDecoders(
      Class<T> dataClass, Class<R> resourceClass) {
    List<ResourceDecoder<T, R>> result = new ArrayList<>();
    // A bucket named in setBucketPriorityList but never used by add has no entry list, hence the
    // null skip.
    for (String bucket : bucketPriorityList) {
      List<Entry<?, ?>> entries = decoders.get(bucket);
      if (entries == null) {
        continue;
      }
      for (Entry<?, ?> entry : entries) {
        if (entry.handles(dataClass, resourceClass)) {
          result.add((ResourceDecoder<T, R>) entry.decoder);
        }
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public synchronized <T, R> List<Class<R>> getResourceClasses(
      Class<T> dataClass, Class<R> resourceClass) {
    List<Class<R>> result = new ArrayList<>();
    for (String bucket : bucketPriorityList) {
      List<Entry<?, ?>> entries = decoders.get(bucket);
      if (entries == null) {
        continue;
      }
      for (Entry<?, ?> entry : entries) {
        // Each resource class appears once, at its first matching position, even when several
        // decoders produce the same class.
        if (entry.handles(dataClass, resourceClass)
            && !result.contains((Class<R>) entry.resourceClass)) {
          result.add((Class<R>) entry.resourceClass);
        }
      }
    }
    return result;
  }

  public synchronized void setBucketPriorityList(List<String> buckets) {
    // Example: priority [a, b, c] set to [c, x] becomes [c, x, a, b]; the named buckets come first
    // in the given order and the rest keep their old order.
    List<String> previousBuckets = new ArrayList<>(bucketPriorityList);
    bucketPriorityList.clear();
    for (String bucket : buckets) {
      bucketPriorityList.add(bucket);
    }
    for (String bucket : previousBuckets) {
      if (!buckets.contains(bucket)) {
        bucketPriorityList.add(bucket);
      }
    }
  }

  private static class Entry<T, R> {
    private final Class<T> dataClass;
    final Class<R> resourceClass;
    final ResourceDecoder<T, R> decoder;

    public Entry(@NonNull Class<T> dataClass, @NonNull Class<R> resourceClass,
        @NonNull ResourceDecoder<T, R> decoder) {
      this.dataClass = dataClass;
      this.resourceClass = resourceClass;
      this.decoder = decoder;
    }

    /**
     * The queried data class must be the registered one or a subclass, while the registered
     * resource class must be the requested one or a subclass; asking for Object accepts any
     * decoder whose data class fits.
     */
    public boolean handles(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
      return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(
          this.resourceClass);
    }
  }
}
