/*
 * Hash helpers: booleans map to fixed codes 1231 or 1237, and byte ranges fold with multiplier 31.
 * It also exposes UTF-8 and a shared empty array.
 */
package com.google.android.gms.internal.consent_sdk;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class o7 {
  static final Charset a = Charset.forName("UTF-8");
  public static final byte[] b;

  public static int a(boolean value) {
    int result;
    if (value) {
      result = 1231;
    }
    else
      result = 1237;
    return result;
  }

  static int b(int hash, byte[] bytes, int offset, int length) {
    for (int i = 0; i < length; ++i) {
      // Example: hash 1 over bytes {2, 3} gives 1*31+2=33, then 33*31+3=1026; bytes are signed.
      hash = hash * 31 + bytes[offset + i];
    }
    return hash;
  }

  static {
    Charset.forName("ISO-8859-1");
    b = new byte[0];
    ByteBuffer.wrap(b);
    int unused = M6.a;
    new K6(b, 0, 0, false, null).a(0);
  }
}
