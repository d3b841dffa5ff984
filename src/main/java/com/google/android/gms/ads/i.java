package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.f.d;
import com.google.android.gms.internal.ads.Tea;
import com.google.android.gms.internal.ads.hda;

/**
 * Every call is forwarded unchanged to the wrapped Tea instance.
 */
public final class i {
    private final Tea a;

    public i(Context context) {
        this.a = new Tea(context);
        com.google.android.gms.common.internal.j.a(context, "Context cannot be null");
    }

    public final void a(d_2 adRequest) {
        this.a.a(adRequest.a());
    }

    public final void b() {
        a.b();
    }

    public final void a(b_2 adListener) {
        a.a(adListener);
        // The listener always goes to the general setter. It also goes to the hda setter when it
        // implements hda, and null clears that slot as well.
        if (adListener != null && adListener instanceof hda) {
            this.a.a((hda)adListener);
        } else if (adListener == null) {
            this.a.a((hda)null);
        }

    }

    public final void b(boolean shouldShow) {
        a.b(shouldShow);
    }

    public final void a(String adUnitId) {
        this.a.a(adUnitId);
    }

    public final void a(d appEventListener) {
        this.a.a(appEventListener);
    }

    public final void a(com.google.android.gms.ads.f.a_2 onCustomRenderedAdLoadedListener) {
        this.a.a(onCustomRenderedAdLoadedListener);
    }

    public final Bundle a() {
        return this.a.a();
    }

    public final void a(boolean pause) {
        this.a.a(pause);
    }
}
