/*
 * Comparable interface with five accessors: two booleans, zzsz, zzta, int.
 */
package com.google.android.gms.internal.consent_sdk;

public interface b7 extends Comparable {
    boolean c();

    zzsz b();

    boolean g();

    zzta d();

    int a();
}
