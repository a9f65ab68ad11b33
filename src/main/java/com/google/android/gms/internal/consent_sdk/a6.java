/*
 * Holds one default a6 with three int fields, registered through i7.y at class load. h returns the
 * byte 1, i7.v output, a new a6, a new Y5, or the default, depending on the selector.
 */
package com.google.android.gms.internal.consent_sdk;

public final class a6 extends i7 implements K7 {
    private static final a6 zzb = new a6();
    private int zzd;
    private int zze;
    private int zzf;

    static {
        i7.y(a6.class, zzb);
    }

    private a6() {
    }

    static a6 z() {
        return zzb;
    }

    @Override
    protected final Object h(int method, Object arg0, Object arg1) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3: {
                // The singletons b6.a and c6.a sit between the strings of the array.
                Object[] objects = new Object[]{"", "", b6.a, "", c6.a};
                return i7.v(zzb, "", objects);
            }
            case 4:
                return new a6();
            case 5:
                return new Y5(null);
            case 6:
                return zzb;
            default:
                throw null;
        }
    }
}
