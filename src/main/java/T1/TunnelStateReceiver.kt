/*
 * Answers UI broadcasts on the VPN side. A register request gets the current state back as
 * MSG_STATE_CHANGED, and a stop request shuts the service down.
 */
package T1

import F1.TunnelMessage
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.velrifen.service.DtVpnService
import com.velrifen.service.VpnServiceManager
import java.lang.ref.SoftReference

/** The VPN side's receiver on "DT_ACTION_SERVICE": answers the state, stops on request. */
class TunnelStateReceiver(private val serviceRef: SoftReference<DtVpnService?>?) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Other messages are ignored, and a stop request does nothing when the reference is null
        // or has been cleared.
        when (intent.getStringExtra("message")) {
            "MSG_REGISTER_CLIENT" -> TunnelMessage.MSG_STATE_CHANGED.send(context, VpnServiceManager.state)
            "MSG_STOP_SERVICE" -> serviceRef?.get()?.shutdown()
        }
    }
}
