/*
 * Singleton implementation of l7, reachable only through field a.
 */
package com.google.android.gms.internal.consent_sdk;

final class o5 implements l7 {
  static final l7 a = new o5();

  private o5() {
  }
}
