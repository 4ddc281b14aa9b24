package f7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Registers UI-side receivers for the app's "DT_ACTION_ACTIVITY" broadcasts.
 */
public final class ReceiverUtil {
    private ReceiverUtil() {
    }

    /**
     * The receiver is not exported, so only this app's broadcasts reach it.
     */
    public static void register(Context context, BroadcastReceiver receiver) {
        // ContextCompat applies the flag on the API levels that take it.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter("DT_ACTION_ACTIVITY"), Context.RECEIVER_NOT_EXPORTED);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        // Throws IllegalArgumentException if the receiver is not registered.
        context.unregisterReceiver(receiver);
    }
}
