package D3

import F1.TunnelLogger
import Y0.TunnelStatus
import com.velrifen.service.DtVpnService
import com.velrifen.service.VpnServiceManager
import m4.TunnelChannel
import o4.TunnelConfig
import o4.TunnelEngine
import s4.TunnelClient

/** One SSH session: the config, the mode's engine, the SSH client and its channels. */
class TunnelSession {
    var service: DtVpnService? = null
    var logger: TunnelLogger? = null
    var config: TunnelConfig? = null
    var engine: TunnelEngine? = null
    var client: TunnelClient? = null
    @Volatile
    var status = TunnelStatus.STOPPED
    var primaryChannel: TunnelChannel? = null
    var secondaryChannel: TunnelChannel? = null
    /** Takes the session's state changes. */
    var callback: ((String) -> Unit)? = { state ->
        VpnServiceManager.state = state
        VpnServiceManager.stopTunnel()
    }
    /** Takes the session's log lines. */
    var listener: ((String) -> Unit)? = { line -> logger?.log(line) }

    /** Closes the forwarder, the SSH client and the mode's socket. */
    fun stop() {
        // Status is set first, so a lost link reported while closing finds the session not
        // CONNECTED and does not reconnect.
        status = TunnelStatus.STOPPED
        primaryChannel?.close()
        secondaryChannel?.close()
        // The channels close before the client, and the engine's socket closes last.
        client?.close()
        engine?.close()
    }
}
