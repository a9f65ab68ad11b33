/*
 * Builder for q2_2 messages with two int and two string setters. Each calls l() first, forwards to
 * a q2_2 access method on the held message x, and returns this for chaining.
 */
package com.google.android.gms.internal.consent_sdk;

public final class p2_2 extends f7 implements K7 {
  private p2_2() {
    super(null);
    throw null;
  }

  public final p2_2 s(int value) {
    this.l();
    q2_2.access$700((q2_2) this.x, value);
    return this;
  }

  public final p2_2 u(String value) {
    this.l();
    q2_2.access$800((q2_2) this.x, value);
    return this;
  }

  public final p2_2 v(String value) {
    this.l();
    q2_2.access$900((q2_2) this.x, value);
    return this;
  }

  public final p2_2 w(int value) {
    this.l();
    q2_2.access$1000((q2_2) this.x, value);
    return this;
  }

  p2_2(v2_2 val) {
    super(q2_2.A());
  }
}
