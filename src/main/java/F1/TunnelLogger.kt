package F1

import android.util.Log
import com.velrifen.service.VpnServiceManager

/** The tunnel's log: each line goes to logcat and, while the service runs, to the UI as MSG_LOG. */
class TunnelLogger {
    fun log(key: String, vararg args: Any?) {
        // With arguments the line is "key: a b", so log("LBL_ERROR", "x") gives "LBL_ERROR: x".
        val line = if (args.isEmpty()) key else key + ": " + args.joinToString(" ")
        Log.i("TunnelLogger", line)
        VpnServiceManager.serviceRef?.get()?.let { TunnelMessage.MSG_LOG.send(it, line) }
    }
}
