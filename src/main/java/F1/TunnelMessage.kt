package F1

import android.content.Context
import android.content.Intent

/** Messages from the VPN side to the UI side ("DT_ACTION_ACTIVITY"). */
enum class TunnelMessage {
    MSG_STATE_CHANGED,
    MSG_STATE_STOPPING,
    MSG_LOG;

    fun send(context: Context, data: String) {
        // setPackage keeps the broadcast inside this app. The enum's name goes in "message".
        context.sendBroadcast(
            Intent("DT_ACTION_ACTIVITY").setPackage(context.packageName)
                .putExtra("message", name).putExtra("data", data)
        )
    }
}
