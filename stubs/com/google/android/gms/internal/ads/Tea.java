/*
 * Stand-in for the ads SDK (com.google.android.gms), an ad service that is not rebuilt here: it
 * serves no ads. Only the members that the app and its ads.i and ads.n call are here.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.f.d;

/** The ad client behind ads.i: it loads and shows no ad. */
public final class Tea {
    public Tea(Context context) {
    }

    /** Load: no ad is served. */
    public void a(Bundle request) {
    }

    /** Show: there is no loaded ad to show. */
    public void b() {
    }

    public void a(b_2 adListener) {
    }

    public void a(hda clickListener) {
    }

    public void b(boolean immersiveMode) {
    }

    public void a(String adUnitId) {
    }

    public void a(d appEventListener) {
    }

    public void a(com.google.android.gms.ads.f.a_2 customRenderedListener) {
    }

    public Bundle a() {
        return new Bundle();
    }

    public void a(boolean paused) {
    }
}
