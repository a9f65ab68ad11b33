/*
 * Message type with three int fields and an m7 list that starts as the value from i7.r(). The
 * default instance is registered at class load. h serves the schema, new instances, l6 builders or
 * the default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class o6 extends i7 implements K7 {
  private static final o6 zzb = new o6();
  private int zzd;
  private int zze;
  private int zzf;
  private m7 zzg = i7.r();

  static {
    i7.y(o6.class, zzb);
  }

  private o6() { }

  static o6 z() {
    return zzb;
  }

  // Dispatches on the method ordinal requested by the runtime.
  @Override
  protected final Object h(int method, Object first, Object second) {
    int index = method - 1;
    if (index != 0) {
      if (index != 2) {
        if (index != 3) {
          if (index != 4) {
            if (index != 5) {
              throw null;
            }
            return zzb;
          }
          return new l6(null);
        }
        return new o6();
      }
      Object[] objects = new Object[6];
      objects[0] = "";
      objects[1] = "";
      objects[2] = "";
      // The same m6.a singleton fills slots 3 and 5, reused from the assignment expression.
      l7 verifier = (l7) (objects[3] = m6.a);
      objects[4] = "";
      objects[5] = verifier;
      return i7.v(zzb, "", objects);
    }
    return (byte) 1;
  }
}
