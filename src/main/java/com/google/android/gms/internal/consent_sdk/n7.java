/*
 * Random-access List contract adding a capacity-taking O returning another n7.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.List;
import java.util.RandomAccess;

public interface n7 extends List, RandomAccess {
  n7 O(int capacity);

  void b();

  boolean d();
}
