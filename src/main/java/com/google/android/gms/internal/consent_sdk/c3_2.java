/*
 * Constructor seeds f7 with k3_2.z(); the p3_2 argument goes unused.
 */
package com.google.android.gms.internal.consent_sdk;

public final class c3_2 extends f7 implements K7 {
    c3_2(p3_2 from) {
        super(k3_2.z());
    }
}
