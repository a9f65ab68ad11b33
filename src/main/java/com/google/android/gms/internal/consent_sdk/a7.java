package com.google.android.gms.internal.consent_sdk;

final class a7 {
    private static final Y6 a = new Z6();

    static {
        // Reading D6.a makes sure D6 is initialized.
        int ignored = D6.a;
    }

    static Y6 a() {
        return a;
    }
}
