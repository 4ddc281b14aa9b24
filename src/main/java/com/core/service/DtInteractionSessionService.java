/*
 * Supplies sessions to the system's voice interaction framework: each call to onNewSession ignores
 * the passed bundle and returns a new VoiceSession bound to this service.
 */
package com.core.service;

import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;

import n4.VoiceSession;

public final class DtInteractionSessionService extends VoiceInteractionSessionService {
    @Override public final VoiceInteractionSession onNewSession(Bundle bundle) {
        return new VoiceSession(this);  // Start a new voice session.
    }
}
