/*
 * Stand-in for the ads SDK (com.google.android.gms), an ad service that is not rebuilt here: it
 * serves no ads. Only the members that the app and its ads.i and ads.n call are here.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.n;

/** Carries video lifecycle callbacks to a video controller. */
public final class rfa {
    public final n.a_2 callbacks;

    public rfa(n.a_2 callbacks) {
        this.callbacks = callbacks;
    }
}
