/*
 * Message type with three int fields, its default instance registered with i7 at class load. h
 * returns the schema, new instances, l3_2 builders or the default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class o3_2 extends i7 implements K7 {
  private static final o3_2 zzb = new o3_2();
  private int zzd;
  private int zze;
  private int zzf;

  static {
    i7.y(o3_2.class, zzb);
  }

  private o3_2() { }

  static o3_2 z() {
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
          return new l3_2(null);
        }
        return new o3_2();
      }
      // The l7 singletons n3_2.a and m3_2.a sit after the second and fourth strings.
      Object[] objects = new Object[] { "", "", n3_2.a, "", m3_2.a };
      return i7.v(zzb, "", objects);
    }
    return (byte) 1;
  }
}
