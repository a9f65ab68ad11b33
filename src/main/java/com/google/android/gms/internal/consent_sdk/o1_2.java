/*
 * Message type with no fields of its own. Its default instance is registered with i7 at class load
 * and answers the runtime's h requests. Its schema call passes null instead of an object array.
 */
package com.google.android.gms.internal.consent_sdk;

public final class o1_2 extends i7 implements K7 {
  private static final o1_2 zzb = new o1_2();

  static {
    i7.y(o1_2.class, zzb);
  }

  private o1_2() { }

  static o1_2 z() {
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
          // n1_2 serves as this message's builder.
          return new n1_2(null);
        }
        return new o1_2();
      }
      return i7.v(zzb, "", null);
    }
    return (byte) 1;
  }
}
