/*
 * Message type with two string fields and an int whose bits record which strings were set. One
 * shared default instance is registered with i7 at class load; z() builds an m2_2 builder from it.
 */
package com.google.android.gms.internal.consent_sdk;

public final class n2_2 extends i7 implements K7 {
  private static final n2_2 zzb = new n2_2();
  int zzd;
  String zze = "";
  String zzf = "";

  static {
    i7.y(n2_2.class, zzb);
  }

  private n2_2() { }

  static n2_2 A() {
    return zzb;
  }

  /**
   * Sets bit 1 of zzd, then stores the string; value.getClass() throws NullPointerException on
   * null before any state changes.
   */
  static void access$700(n2_2 message, String value) {
    value.getClass();
    message.zzd |= 1;
    message.zze = value;
  }

  /**
   * Same pattern as access$700, but for zzf, marked by bit 2.
   */
  static void access$800(n2_2 message, String value) {
    value.getClass();
    message.zzd |= 2;
    message.zzf = value;
  }

  public static m2_2 z() {
    return (m2_2) zzb.m();
  }

  // Dispatches on the method ordinal requested by the runtime.
  @Override
  protected final Object h(int method, Object first, Object second) {
    // Ordinal 1 returns byte 1, 3 the schema, 4 a new instance, 5 a builder, 6 the default;
    // anything else reaches throw null.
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
          return new m2_2(null);
        }
        return new n2_2();
      }
      Object[] objects = new Object[] { "", "", "" };
      return i7.v(zzb, "", objects);
    }
    return (byte) 1;
  }
}
