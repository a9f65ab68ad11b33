/*
 * Constructor seeds f7 with d4_2.z(); the v4_2 argument goes unused.
 */
package com.google.android.gms.internal.consent_sdk;

public final class c4_2 extends f7 implements K7 {
    c4_2(v4_2 from) {
        super(d4_2.z());
    }
}
