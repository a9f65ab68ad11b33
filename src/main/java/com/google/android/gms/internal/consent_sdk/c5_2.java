/*
 * Holds one default c5_2, registered through i7.y at class load, with int, a5_2, String and m7
 * fields. h returns the byte 1, i7.v output, a new instance, a new Y4_2, or the default, according
 * to the selector.
 */
package com.google.android.gms.internal.consent_sdk;

public final class c5_2 extends i7 implements K7 {
    private static final c5_2 zzb = new c5_2();
    private int zzd;
    private int zze;
    private int zzf;
    private int zzg;
    private int zzh;
    private a5_2 zzk;
    /**
     * zzj starts as an empty string and zzi as i7.r(), so every new instance, the default
     * included, has both set, while zzk starts null.
     */
    private String zzj = "";
    private m7 zzi = i7.r();

    static {
        i7.y(c5_2.class, zzb);
    }

    private c5_2() {
    }

    static c5_2 z() {
        return zzb;
    }

    @Override
    protected final Object h(int method, Object arg0, Object arg1) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3: {
                // The values from s6.a(), w6.a(), u6.a() and q6.a() are placed between the string
                // entries.
                Object[] objects = new Object[]{"", "", "", s6.a(), "", w6.a(), "", u6.a(), "", q6.a(), "", ""};
                return i7.v(
                        zzb,
                        "",
                        objects);
            }
            case 4:
                return new c5_2();
            case 5:
                return new Y4_2(null);
            case 6:
                return zzb;
            default:
                throw null;
        }
    }
}
