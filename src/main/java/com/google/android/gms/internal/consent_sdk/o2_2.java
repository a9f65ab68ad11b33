/*
 * Builder for w2_2 messages. Each setter calls l() first, forwards the value to a matching w2_2
 * access method on the message held in x, and returns this for chaining. Only the v2_2
 * constructor, seeded from w2_2.A(), completes.
 */
package com.google.android.gms.internal.consent_sdk;

public final class o2_2 extends f7 implements K7 {
  private o2_2() {
    super(null);
    throw null;
  }

  public final o2_2 s(String value) {
    this.l();
    w2_2.access$700((w2_2) this.x, value);
    return this;
  }

  public final o2_2 u(String value) {
    this.l();
    w2_2.access$800((w2_2) this.x, value);
    return this;
  }

  public final o2_2 v(n2_2 value) {
    this.l();
    w2_2.access$900((w2_2) this.x, value);
    return this;
  }

  public final o2_2 w(q2_2 value) {
    this.l();
    w2_2.access$1000((w2_2) this.x, value);
    return this;
  }

  public final o2_2 x(s2_2 value) {
    this.l();
    w2_2.access$1100((w2_2) this.x, value);
    return this;
  }

  public final o2_2 y(u2_2 value) {
    this.l();
    w2_2.access$1200((w2_2) this.x, value);
    return this;
  }

  o2_2(v2_2 val) {
    super(w2_2.A());
  }
}
