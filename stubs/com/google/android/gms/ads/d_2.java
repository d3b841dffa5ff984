/*
 * Stand-in for the ads SDK (com.google.android.gms), an ad service that is not rebuilt here: it
 * serves no ads. Only the members that the app and its ads.i and ads.n call are here.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

/** Ad request, made by its builder {@link a_2}. */
public final class d_2 {
    private final Bundle parameters = new Bundle();

    private d_2() {
    }

    /** The request as the parameters that a load sends. */
    public Bundle a() {
        return parameters;
    }

    public static final class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
