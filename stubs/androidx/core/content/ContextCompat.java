// Stand-in for androidx.core.content.ContextCompat (AndroidX core): registerReceiver with export flags.
package androidx.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class ContextCompat {
    public static final int RECEIVER_VISIBLE_TO_INSTANT_APPS = 1;

    private ContextCompat() {
    }

    /**
     * Registers with the export flags (RECEIVER_EXPORTED 2, RECEIVER_NOT_EXPORTED 4) where the
     * platform takes them: all flags from API 33, only the instant-apps flag on API 26 to 32.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // Flags go unchecked here. AndroidX throws unless exactly one export flag is set.
        if (Build.VERSION.SDK_INT >= 33)
            return context.registerReceiver(receiver, filter, flags);
        if (Build.VERSION.SDK_INT >= 26)
            return context.registerReceiver(receiver, filter, null, null, flags & RECEIVER_VISIBLE_TO_INSTANT_APPS);
        return context.registerReceiver(receiver, filter);
    }
}
