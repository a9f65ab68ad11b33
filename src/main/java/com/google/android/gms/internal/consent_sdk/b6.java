/*
 * Single l7 instance exposed as a; the private constructor prevents others.
 */
package com.google.android.gms.internal.consent_sdk;

final class b6 implements l7 {
    static final l7 a = new b6();

    private b6() {
    }
}
