/*
 * Stand-in for the ads SDK (com.google.android.gms), an ad service that is not rebuilt here: it
 * serves no ads. Only the members that the app and its ads.i and ads.n call are here.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

/** Logging. */
public final class Zj {
    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
