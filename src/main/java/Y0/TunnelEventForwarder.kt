package Y0

import D3.TunnelSession
import com.trilead.ssh2.ConnectionMonitor
import com.velrifen.service.VpnServiceManager

/** Told when a connected session's link to the server breaks: sets the tunnel up again while active. */
class TunnelEventForwarder(private val session: TunnelSession) : ConnectionMonitor {
    override fun connectionLost(reason: Throwable?) {
        // Only the current, connected session reacts. A stopped or replaced session's loss is
        // ignored.
        if (session.status != TunnelStatus.CONNECTED || VpnServiceManager.session !== session) return
        // Marking it stopped first makes a second report for this session return above.
        session.status = TunnelStatus.STOPPED
        session.listener?.invoke("LBL_CONNECTION_LOST " + (reason?.message ?: ""))
        if (VpnServiceManager.active) VpnServiceManager.setupTunnel()
    }
}
