/*
 * Stand-in for the ads SDK (com.google.android.gms), an ad service that is not rebuilt here: it
 * serves no ads. Only the members that the app and its ads.i and ads.n call are here.
 */
package com.google.android.gms.common.internal;

/** Preconditions. */
public final class j {
    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
