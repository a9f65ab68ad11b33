package app.registry;

import E1.j_2;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {
  /**
   * This is stored in place of a null path, so a triple already found to have no path can be told
   * apart from one never cached, for which get returns null.
   */
  private static final LoadPath<?, ?, ?> EMPTY_PATH =
      new LoadPath<>(
          Object.class,
          Object.class,
          Object.class,
          Collections.singletonList(
              new DecodePath<>(
                  Object.class,
                  Object.class,
                  Object.class,
                  Collections.emptyList(),
                  new x1.g_2<>(),
                  null)),
          null);
  private final androidx.collection.a_2<j_2, LoadPath<?, ?, ?>>
      cache = new androidx.collection.a_2<>();

  private final AtomicReference<j_2> keyRef = new AtomicReference<>();

  private j_2 getKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    // This takes the shared key out of keyRef so two threads never use it at once. A concurrent
    // caller finds null and builds its own key.
    j_2 key = keyRef.getAndSet(null);
    if (key == null) {
      key = new j_2();
    }
    key.a(dataClass, resourceClass, transcodeClass);
    return key;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
      Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
    j_2 key = getKey(dataClass, resourceClass, transcodeClass);
    LoadPath<Data, TResource, Transcode> result;
    synchronized (cache) {
      result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
    }
    keyRef.set(key);
    return result;
  }

  public boolean isEmptyPath(@Nullable LoadPath<?, ?, ?> path) {
    return EMPTY_PATH.equals(path);
  }

  public void put(
      Class<?> dataClass,
      Class<?> resourceClass,
      Class<?> transcodeClass,
      LoadPath<?, ?, ?> path) {
    synchronized (cache) {
      // A fresh key is stored because the shared key from keyRef is handed to later lookups and
      // would then sit inside the map.
      cache.put(new j_2(dataClass, resourceClass, transcodeClass),
              path != null ? path : EMPTY_PATH);
    }
  }
}
