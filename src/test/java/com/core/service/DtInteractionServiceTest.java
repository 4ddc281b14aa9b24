/*
 * Robolectric tests of the interaction services. One walks DtInteractionService through create,
 * onReady and destroy and checks its receiver registration. The other checks that
 * DtInteractionSessionService builds a fresh VoiceSession on each call.
 */
package com.core.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;

import n4.VoiceSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DtInteractionServiceTest {
    /**
     * Scans the shadow application's registered receivers for this exact instance with a filter
     * holding DT_ACTION_ACTIVITY. It compares identity, not equals.
     */
    private static boolean registered(BroadcastReceiver receiver) {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.broadcastReceiver == receiver && w.intentFilter.hasAction("DT_ACTION_ACTIVITY"))
                return true;
        return false;
    }

    @Test public void createReadyDestroy() {
        ServiceController<DtInteractionService> controller = Robolectric.buildService(DtInteractionService.class);
        DtInteractionService service = controller.create().get();
        assertTrue(registered(service.stateListener));

        service.onReady();
        assertTrue(service.isReady);

        // Destroy must unregister that same receiver, so the check after it expects false.
        controller.destroy();
        assertFalse(registered(service.stateListener));
    }

    @Test public void eachSessionIsNew() {
        DtInteractionSessionService service = Robolectric.buildService(DtInteractionSessionService.class).create().get();
        Object first = service.onNewSession(null);
        Object second = service.onNewSession(null);
        assertTrue(first instanceof VoiceSession);
        assertTrue(second instanceof VoiceSession);
        // assertNotSame compares identity, so handing back one cached session would fail here.
        assertNotSame(first, second);
    }
}
