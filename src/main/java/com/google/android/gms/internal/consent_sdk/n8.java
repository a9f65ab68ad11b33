/*
 * Concrete o8 that reads and writes primitive values at raw offsets through the base class's
 * Unsafe. Floats and doubles move as their int and long bit patterns. Boolean and byte access goes
 * to p8 helpers, picked by the p8.h flag.
 */
package com.google.android.gms.internal.consent_sdk;

import sun.misc.Unsafe;

final class n8 extends o8 {
  n8(Unsafe unsafe) {
    super(unsafe);
  }

  @Override
  public final double a(Object target, long offset) {
    // Reinterprets the stored 64 bits without numeric conversion, so the value round-trips exactly
    // with e.
    return Double.longBitsToDouble(this.a.getLong(target, offset));
  }

  @Override
  public final float b(Object target, long offset) {
    return Float.intBitsToFloat(this.a.getInt(target, offset));
  }

  @Override
  public final void c(Object target, long offset, boolean value) {
    if (p8.h) {
      // A boolean is written as byte 1 for true and 0 for false.
      p8.d(target, offset, value? (byte) 1: (byte) 0);
      return;
    }
    p8.e(target, offset, value? (byte) 1: (byte) 0);
  }

  @Override
  public final void d(Object target, long offset, byte value) {
    if (p8.h) {
      p8.p(target, offset, value);
      return;
    }
    p8.q(target, offset, value);
  }

  @Override
  public final void e(Object target, long offset, double value) {
    long longBits = Double.doubleToLongBits(value);
    this.a.putLong(target, offset, longBits);
  }

  @Override
  public final void f(Object target, long offset, float value) {
    int intBits = Float.floatToIntBits(value);
    this.a.putInt(target, offset, intBits);
  }

  @Override
  public final boolean g(Object target, long offset) {
    if (p8.h) {
      return p8.y(target, offset);
    }
    return p8.z(target, offset);
  }
}
