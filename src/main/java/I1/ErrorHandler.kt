package I1

import com.velrifen.service.VpnServiceManager

/** Takes errors reported from outside the service (kind 9: the DNSTT bridge) into the tunnel log. */
class ErrorHandler(private val kind: Int) {
    fun onError(message: String) {
        // Logged with the key LBL_ERROR, so the line reads "LBL_ERROR: message".
        VpnServiceManager.logger.log("LBL_ERROR", message)
    }
}
