/*
 * Pairs a zzxj controller with VideoLifecycleCallbacks under one lock, so the two can arrive in
 * either order. Callbacks set before any controller is present are kept in c. a(zzxj) later
 * registers them on the controller. A controller that is already present receives them at once.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.zzazh;
import com.google.android.gms.internal.ads.zzxj;
import com.google.android.gms.internal.ads.zzzd;

public final class n {
    /**
     * Lock guarding both b and c. Every read and write of either field is made while holding it.
     */
    private final Object a = new Object();
    private zzxj b;
    private VideoController.VideoLifecycleCallbacks c;

    public final void a(zzxj videoController) {
        synchronized(this.a) {
            this.b = videoController;
            if (this.c != null) {
                // Re-registers the stored callbacks with the new controller. Calling back in while
                // holding the lock is allowed because Java monitors are reentrant.
                this.setVideoLifecycleCallbacks(this.c);
            }

        }
    }

    public final zzxj a() {
        synchronized(this.a) {
            return this.b;
        }
    }

    public final void setVideoLifecycleCallbacks(VideoController.VideoLifecycleCallbacks vlc) {
        // Null is rejected before locking, so c is never set to null.
        Preconditions.checkNotNull(vlc, "VideoLifecycleCallbacks may not be null.");
        synchronized(this.a) {
            this.c = vlc;
            if (this.b == null) {
                // No controller yet. The callbacks remain in c until a(zzxj) supplies one.
                return;
            }

            try {
                this.b.zza(new zzzd(vlc));
            } catch (RemoteException e) {
                // The failure is logged and swallowed. c still keeps the callbacks for a later
                // controller.
                zzazh.zzc("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }

        }
    }


    /**
     * Every method has an empty body, so an instance of this class does nothing on any call.
     */
    public static class a_2 {
        public void b() {
        }

        public void c() {
        }

        public void d() {
        }

        public void a() {
        }

        public void a(boolean isMuted) {
        }
    }
}
