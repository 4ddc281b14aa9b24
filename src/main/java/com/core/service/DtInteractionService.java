package com.core.service;

import android.service.voice.VoiceInteractionService;

import e5.StateReceiver;

import f7.ReceiverUtil;

/**
 * Voice interaction service that keeps a state receiver registered for its whole lifetime and
 * records when the system reports it ready.
 */
public final class DtInteractionService extends VoiceInteractionService {
    /**
     * Set only by onReady and never cleared here, so it stays true after the service is destroyed.
     */
    public boolean isReady;

    // Receiver kept registered while the service is alive.
    public final StateReceiver stateListener = new StateReceiver(4, this, false);

    /**
     * Registration follows super.onCreate so the service context is set up before the receiver is
     * attached.
     */
    @Override public final void onCreate() {
        super.onCreate();
        // Register receiver.
        ReceiverUtil.register(this, stateListener);
    }

    /**
     * Unregistering here pairs with the registration in onCreate; skipping it would leak the
     * receiver past the service's life.
     */
    @Override public final void onDestroy() {
        super.onDestroy();
        // Unregister receiver.
        ReceiverUtil.unregister(this, stateListener);
    }

    /**
     * Service is now ready.
     */
    @Override public final void onReady() {
        super.onReady();
        this.isReady = true;
    }
}
