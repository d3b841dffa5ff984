package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.rfa;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoControllerTest {
    private final List<rfa> applied = new ArrayList<>();

    @Test
    public void callbacksReachTheControllerInEitherOrderAndAFailureIsLogged() {
        n.a_2 callbacks = new n.a_2();
        n early = new n();
        early.a(callbacks);
        early.a(applied::add);
        n late = new n();
        late.a(applied::add);
        late.a(callbacks);
        assertEquals(2, applied.size());
        assertSame(callbacks, applied.get(0).callbacks);
        assertSame(callbacks, applied.get(1).callbacks);

        n failing = new n();
        failing.a(controller -> {
            throw new RemoteException("gone");
        });
        failing.a(callbacks);
        assertEquals("Unable to call setVideoLifecycleCallbacks on video controller.",
                ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg);
    }
}
