/*
 * Builder whose constructor starts from p4_2's shared default instance.
 */
package com.google.android.gms.internal.consent_sdk;

public final class o4_2 extends f7 implements K7 {
  o4_2(v4_2 val) {
    super(p4_2.z());
  }
}
