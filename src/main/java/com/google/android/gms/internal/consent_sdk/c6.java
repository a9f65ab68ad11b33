/*
 * Single l7 instance exposed as a; the private constructor prevents others.
 */
package com.google.android.gms.internal.consent_sdk;

final class c6 implements l7 {
    static final l7 a = new c6();

    private c6() {
    }
}
