/*
 * Holds one default a5_2, built when the class loads and handed to i7.y. h maps its selector to
 * the byte 1, i7.v over a two-entry array, a new instance, a new Z4_2, or the default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class a5_2 extends i7 implements K7 {
    private static final a5_2 zzb = new a5_2();
    private int zzd;
    private boolean zze;

    static {
        i7.y(a5_2.class, zzb);
    }

    private a5_2() {
    }

    static a5_2 z() {
        return zzb;
    }

    @Override
    protected final Object h(int method, Object arg0, Object arg1) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3: {
                Object[] objects = new Object[]{"", ""};
                return i7.v(zzb, "", objects);
            }
            case 4:
                return new a5_2();
            case 5:
                return new Z4_2(null);
            case 6:
                return zzb;
            // Selectors other than 1, 3, 4, 5 and 6 end in throw null, which raises a
            // NullPointerException.
            default:
                throw null;
        }
    }
}
