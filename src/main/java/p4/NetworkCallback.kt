package p4

import android.net.ConnectivityManager
import android.net.Network
import android.net.VpnService

/** Keeps the VPN's underlying network on the one the system gives. */
class NetworkCallback(private val service: VpnService) : ConnectivityManager.NetworkCallback() {
    /**
     * Null lets the VPN follow the system's default network again.
     */
    override fun onAvailable(network: Network) {
        service.setUnderlyingNetworks(arrayOf(network))
    }

    override fun onLost(network: Network) {
        service.setUnderlyingNetworks(null)
    }
}
