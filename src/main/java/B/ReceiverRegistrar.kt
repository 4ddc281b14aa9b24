package B

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

object ReceiverRegistrar {
    /** Registers with the export flags (e.g. RECEIVER_NOT_EXPORTED) where the platform takes them. */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, flags: Int) {
        // Below API 33 the flags are dropped and the two-argument form is used.
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, flags)
        else context.registerReceiver(receiver, filter)
    }
}
