/*
 * Abstract holder of one process-wide a_2, built lazily by j_2 from the application context, that
 * exposes u3_2, N_2 and p0_2.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.content.Context;

public abstract class a_2 {
    private static a_2 a;

    public abstract u3_2 b();

    public static a_2 a(Context context) {
        // The class lock makes the check and build atomic, so concurrent first calls create one
        // instance; later calls ignore their context.
        synchronized (a_2.class) {
            if (a_2.a == null) {
                j_2 builder = new j_2(null);
                builder.b((Application) context.getApplicationContext());
                a = builder.a();
            }
            return a;
        }
    }

    public abstract N_2 c();

    public abstract p0_2 d();
}
