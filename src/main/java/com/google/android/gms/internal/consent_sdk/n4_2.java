/*
 * Message type whose default instance is registered with i7 at class load. h serves the runtime
 * its schema, new instances, g4_2 builders or that default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class n4_2 extends i7 implements K7 {
  private static final n4_2 zzb = new n4_2();
  private int zzd;
  private Object zzf;
  private boolean zzg;
  private int zze = 0;

  static {
    i7.y(n4_2.class, zzb);
  }

  private n4_2() { }

  static n4_2 z() {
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
          return new g4_2(null);
        }
        return new n4_2();
      }
      // The schema passes the classes i4_2 and m4_2 to i7.v after four strings.
      Object[] objects = new Object[] { "", "", "", "", i4_2.class, m4_2.class };
      return i7.v(zzb, "", objects);
    }
    return (byte) 1;
  }
}
