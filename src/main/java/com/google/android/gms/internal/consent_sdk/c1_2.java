/*
 * Holds one default c1_2 with two long fields, registered through i7.y at class load. h returns
 * the byte 1, i7.v output over a three-entry array, a new c1_2, a new a1_2, or the default.
 */
package com.google.android.gms.internal.consent_sdk;

public final class c1_2 extends i7 implements K7 {
    private static final c1_2 zzb = new c1_2();
    private int zzd;
    private long zze;
    private long zzf;

    static {
        i7.y(c1_2.class, zzb);
    }

    private c1_2() {
    }

    static c1_2 z() {
        return zzb;
    }

    @Override
    protected final Object h(int method, Object arg0, Object arg1) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3: {
                Object[] objects = new Object[]{"", "", ""};
                return i7.v(zzb, "", objects);
            }
            case 4:
                return new c1_2();
            case 5:
                return new a1_2(null);
            case 6:
                return zzb;
            // Any selector outside 1, 3, 4, 5 and 6 throws a NullPointerException through throw
            // null.
            default:
                throw null;
        }
    }
}
