/*
 * Wraps a single zzxv built from the given Context and passes every load, show, listener and
 * setting call straight to it. loadAd first turns the AdRequest into another form through zzdl()
 * before handing it over. setAdListener may make two calls, one to the general setter and one to
 * the zztz-typed setter.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.OnCustomRenderedAdLoadedListener;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.zztz;
import com.google.android.gms.internal.ads.zzxv;

/**
 * Every call is forwarded unchanged to the wrapped zzxv instance.
 */
public final class i {
    /**
     * Created once in the constructor and never replaced, so every call reaches the same zzxv.
     */
    private final zzxv a;

    public i(Context context) {
        this.a = new zzxv(context);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    public final void loadAd(AdRequest adRequest) {
        // A null adRequest throws NullPointerException here, before zzxv is reached.
        this.a.zza(adRequest.zzdl());
    }

    public final void show() {
        a.show();
    }

    public final void setAdListener(AdListener adListener) {
        a.setAdListener(adListener);
        // The listener always goes to the general setter. It also goes to the zztz setter when it
        // implements zztz, and null clears that slot as well.
        if (adListener != null && adListener instanceof zztz) {
            this.a.zza((zztz)adListener);
        } else if (adListener == null) {
            this.a.zza((zztz)null);
        }

    }

    public final void setImmersiveMode(boolean immersiveModeEnabled) {
        a.setImmersiveMode(immersiveModeEnabled);
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.setAdUnitId(adUnitId);
    }

    public final void setAppEventListener(AppEventListener appEventListener) {
        this.a.setAppEventListener(appEventListener);
    }

    public final void setOnCustomRenderedAdLoadedListener(OnCustomRenderedAdLoadedListener onCustomRenderedAdLoadedListener) {
        this.a.setOnCustomRenderedAdLoadedListener(onCustomRenderedAdLoadedListener);
    }

    public final Bundle getAdMetadata() {
        // Returns whatever Bundle zzxv supplies, with no copy or check.
        return this.a.getAdMetadata();
    }

    public final void a(boolean pause) {
        // Forwards the flag to zzd without changing it.
        this.a.zzd(pause);
    }
}
