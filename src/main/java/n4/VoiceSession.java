package n4;

import android.content.Context;
import android.service.voice.VoiceInteractionSession;

/**
 * A voice interaction session of the app's voice interaction service.
 */
public final class VoiceSession extends VoiceInteractionSession {
    public VoiceSession(Context context) {
        // Adds nothing to the platform's default voice interaction session.
        super(context);
    }
}
