package app.registry;

import E1.j_2;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassListCache {
  private final AtomicReference<j_2> keyRef = new AtomicReference<>();
  private final androidx.collection.a_2<j_2, List<Class<?>>> cache = new androidx.collection.a_2<>();

  public List<Class<?>> get(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    // This borrows the shared key. While another thread holds it, keyRef is null and a new key is
    // built instead.
    j_2 key = keyRef.getAndSet(null);
    if (key == null) {
      key = new j_2(dataClass, resourceClass, transcodeClass);
    } else {
      key.a(dataClass, resourceClass, transcodeClass);
    }

    List<Class<?>> result;
    synchronized (cache) {
      result = cache.get(key);
    }
    keyRef.set(key);

    // The result is null when no list was put for these three classes.
    return result;
  }

  public void put(
      Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, List<Class<?>> classes) {
    synchronized (cache) {
      cache.put(new j_2(dataClass, resourceClass, transcodeClass), classes);
    }
  }
}
