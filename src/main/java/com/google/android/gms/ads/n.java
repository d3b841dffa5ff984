package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.Hea;
import com.google.android.gms.internal.ads.Zj;
import com.google.android.gms.internal.ads.rfa;

public final class n {
    private final Object a = new Object();
    private Hea b;
    private a_2 c;

    /**
     * If callbacks were registered before the controller arrived, they are applied to it now, so
     * the two setters can be called in either order.
     */
    public final void a(Hea videoController) {
        synchronized(this.a) {
            this.b = videoController;
            if (this.c != null) {
                this.a(this.c);
            }

        }
    }

    public final Hea a() {
        synchronized(this.a) {
            return this.b;
        }
    }

    /**
     * Until a controller exists, the callbacks are only stored. A RemoteException is logged and
     * not rethrown.
     */
    public final void a(a_2 vlc) {
        com.google.android.gms.common.internal.j.a(vlc, "VideoLifecycleCallbacks may not be null.");
        synchronized(this.a) {
            this.c = vlc;
            if (this.b == null) {
                return;
            }

            try {
                this.b.a(new rfa(vlc));
            } catch (RemoteException e) {
                Zj.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }

        }
    }


    /**
     * All methods are empty, so a subclass overrides only the events it needs.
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
