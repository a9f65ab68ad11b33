/*
 * Constructor seeds f7 with d2_2.z(); the c2_2 argument goes unused.
 */
package com.google.android.gms.internal.consent_sdk;

public final class b2_2 extends f7 implements K7 {
    b2_2(c2_2 from) {
        super(d2_2.z());
    }
}
