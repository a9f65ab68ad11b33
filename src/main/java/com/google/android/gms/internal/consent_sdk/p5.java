/*
 * Builder whose constructor starts from q5's shared default instance.
 */
package com.google.android.gms.internal.consent_sdk;

public final class p5 extends f7 implements K7 {
  p5(u5 val) {
    super(q5.z());
  }
}
