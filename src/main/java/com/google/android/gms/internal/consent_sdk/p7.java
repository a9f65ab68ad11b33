/*
 * Map entry wrapper whose stored values are s7 objects. Keys pass straight through, and a()
 * exposes the raw s7. setValue accepts only J7 values, delegating them to that s7's c method, and
 * rejects others with IllegalArgumentException.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.Map;

final class p7 implements Map.Entry {
  private final Map.Entry c;

  p7(Map.Entry entry, r7 lazyField) {
    this.c = entry;
  }

  public final s7 a() {
    return (s7) this.c.getValue();
  }

  @Override
  public final Object getKey() {
    return this.c.getKey();
  }

  @Override
  public final Object getValue() {
    if ((s7) this.c.getValue() != null) {
      throw null;
    }
    return null;
  }

  @Override
  public final Object setValue(Object value) {
    if (value instanceof J7) {
      return ((s7) this.c.getValue()).c((J7) value);
    }
    else
      throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
  }
}
