/*
 * Constructor seeds f7 with x4_2.z(); the v4_2 argument goes unused.
 */
package com.google.android.gms.internal.consent_sdk;

public final class b4_2 extends f7 implements K7 {
    b4_2(v4_2 from) {
        super(x4_2.z());
    }
}
