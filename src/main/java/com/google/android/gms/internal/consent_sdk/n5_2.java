/*
 * Singleton implementation of l7, reachable only through field a.
 */
package com.google.android.gms.internal.consent_sdk;

final class n5_2 implements l7 {
  static final l7 a = new n5_2();

  private n5_2() {
  }
}
