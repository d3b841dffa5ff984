/*
 * Stand-in for the ads SDK (com.google.android.gms), an ad service that is not rebuilt here: it
 * serves no ads. Only the members that the app and its ads.i and ads.n call are here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** The ad view: a plain empty view that loads nothing. */
public class f_2 extends View {
    public f_2(Context context) {
        super(context);
    }

    public void setAdSize(e_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Load: no ad is served. */
    public void a(d_2 request) {
    }

    /** Destroy. */
    public void a() {
    }

    /** Pause. */
    public void b() {
    }

    /** Resume. */
    public void c() {
    }
}
