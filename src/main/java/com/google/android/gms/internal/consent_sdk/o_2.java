/*
 * Factory whose b() asks the held B8 for an Application and wraps it in a fresh n_2 on every call.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;

public final class o_2 implements y8 {
  private final B8 a;

  private o_2(B8 provider) {
    this.a = provider;
  }

  public static o_2 a(B8 provider) {
    return new o_2(provider);
  }

  @Override
  public final Object b() {
    Application value = (Application) this.a.b();
    return new n_2(value);
  }
}
