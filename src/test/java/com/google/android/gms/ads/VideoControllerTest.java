/*
 * Tests n with proxy zzxj objects. Callbacks set before or after a(...) must both end up in the
 * proxies' list. With a proxy that throws RemoteException, the test expects a log line instead of
 * an exception.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzxj;
import com.google.android.gms.internal.ads.zzzd;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoControllerTest {
    /**
     * Shared by every proxy in the test, so the entries from early and late land here in call
     * order.
     */
    private final List<zzzd> applied = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /** A video controller that keeps the callbacks it is given, or fails with RemoteException. */
    private zzxj controller(boolean failing) {
        // Any method called on the proxy records its first argument as a zzzd. The test relies on
        // the only call being the one that passes the callbacks.
        return (zzxj) Proxy.newProxyInstance(zzxj.class.getClassLoader(), new Class<?>[] {zzxj.class},
                (proxy, method, args) -> {
                    if (failing) {
                        throw new RemoteException("gone");
                    }
                    applied.add((zzzd) args[0]);
                    return null;
                });
    }

    @Test
    public void callbacksReachTheControllerInEitherOrderAndAFailureIsLogged() {
        VideoController.VideoLifecycleCallbacks callbacks = new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                events.add("end");
            }
        };
        // early calls setVideoLifecycleCallbacks before a, and late calls it after, so both orders
        // are covered.
        n early = new n();
        early.setVideoLifecycleCallbacks(callbacks);
        early.a(controller(false));
        n late = new n();
        late.a(controller(false));
        late.setVideoLifecycleCallbacks(callbacks);
        assertEquals(2, applied.size());
        // Calling each recorded zzzd must reach the test's onVideoEnd once.
        applied.get(0).onVideoEnd();
        applied.get(1).onVideoEnd();
        assertEquals(List.of("end", "end"), events);

        n failing = new n();
        failing.a(controller(true));
        failing.setVideoLifecycleCallbacks(callbacks);
        // The newest log message, rather than a thrown exception, shows that the RemoteException
        // was absorbed.
        assertEquals("Unable to call setVideoLifecycleCallbacks on video controller.",
                ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
    }
}
