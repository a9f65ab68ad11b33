/*
 * Abstract base holding an Unsafe for subclasses. It declares reads and writes of double, float,
 * boolean and byte values at raw offsets in a target object.
 */
package com.google.android.gms.internal.consent_sdk;

import sun.misc.Unsafe;

abstract class o8 {
  final Unsafe a;

  o8(Unsafe unsafe) {
    this.a = unsafe;
  }

  public abstract double a(Object target, long offset);

  public abstract float b(Object target, long offset);

  public abstract void c(Object target, long offset, boolean value);

  public abstract void d(Object target, long offset, byte value);

  public abstract void e(Object target, long offset, double value);

  public abstract void f(Object target, long offset, float value);

  public abstract boolean g(Object target, long offset);
}
