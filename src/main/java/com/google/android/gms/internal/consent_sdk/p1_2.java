/*
 * Message type holding an int, an m1_2 and an o1_2 field, with its default instance registered
 * with i7 at class load. h hands the runtime a three-string schema, new instances, f1_2 builders
 * or the default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class p1_2 extends i7 implements K7 {
  private static final p1_2 zzb = new p1_2();
  private int zzd;
  private m1_2 zze;
  private o1_2 zzf;

  static {
    i7.y(p1_2.class, zzb);
  }

  private p1_2() { }

  static p1_2 z() {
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
          return new f1_2(null);
        }
        return new p1_2();
      }
      Object[] objects = new Object[] { "", "", "" };
      return i7.v(zzb, "", objects);
    }
    return (byte) 1;
  }
}
