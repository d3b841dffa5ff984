/*
 * Stand-in for the ads SDK (com.google.android.gms), an ad service that is not rebuilt here: it
 * serves no ads. Only the members that the app and its ads.i and ads.n call are here.
 */
package com.google.android.gms.ads;

/** Ad size. */
public final class e_2 {
    /** The banner as wide as the screen. */
    public static final e_2 g = new e_2();

    private e_2() {
    }
}
