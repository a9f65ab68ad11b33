/*
 * Factory whose b() builds a new b0_2 on every call. It reads an Application, W_2, T0_2, G_2 and
 * r_2 from its B8 providers and a p_2 from a q_2 provider, and it obtains a Handler and an
 * Executor. It then passes them to b0_2 in that order. Instances are made only through the static
 * c, which forwards all eight providers to the private constructor.
 */
package com.google.android.gms.internal.consent_sdk;

import android.app.Application;
import android.os.Handler;

import java.util.concurrent.Executor;

public final class c0_2 implements y8 {
    private final B8 b;
    private final B8 a;
    private final B8 d;
    private final B8 e;
    private final B8 f;
    private final B8 c;

    // The handler and executor providers are not kept; b() obtains both directly.
    private c0_2(
            B8 applicationProvider,
            B8 wProvider,
            B8 handlerProvider,
            B8 executorProvider,
            B8 datCollectionProviderProvider,
            B8 pProvider,
            B8 gProvider,
            B8 rProvider) {
        this.a = applicationProvider;
        this.b = wProvider;
        // Field c takes the fifth argument, called t0Provider in c, and b() casts what it supplies
        // to T0_2.
        this.c = datCollectionProviderProvider;
        this.d = pProvider;
        this.e = gProvider;
        this.f = rProvider;
    }

    public static c0_2 c(
            B8 applicationProvider,
            B8 wProvider,
            B8 handlerProvider,
            B8 executorProvider,
            B8 t0Provider,
            B8 pProvider,
            B8 gProvider,
            B8 rProvider) {
        return new c0_2(
                applicationProvider, wProvider, handlerProvider, executorProvider, t0Provider, pProvider, gProvider, rProvider);
    }

    @Override
    public final b0_2 b() {
        Application application = ((Application) this.a.b());
        W_2 wInstance = (W_2) this.b.b();
        Handler handler = w_2.a();
        Executor executor = y_2.a();
        T0_2 t0Instance = (T0_2) this.c.b();
        // Unlike the other providers, d is cast to q_2 and its own b() yields the p_2, so
        // pProvider must be a q_2 or this throws ClassCastException.
        p_2 secondProvider = ((q_2) this.d).b();
        G_2 gInstance = (G_2) this.e.b();
        r_2 rInstance = (r_2) this.f.b();
        return new b0_2(
                application,
                wInstance,
                handler,
                executor,
                t0Instance,
                secondProvider,
                gInstance,
                rInstance);
    }
}
