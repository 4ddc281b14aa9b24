/*
 * Runs one of three background jobs, picked by kind, on whatever thread runs it. The connect job
 * reads the current session from VpnServiceManager, opens the mode's socket, runs SSH over it and
 * authenticates. It then wraps the connection in a SOCKS forwarder held by the session's primary
 * channel, starts the VPN and, if enabled, keepalive pings. Throughout, it compares its session
 * with VpnServiceManager.session, so a session replaced in the meantime is stopped rather than
 * made live.
 */
package A

import D3.TunnelSession
import Y0.TunnelStatus
import android.util.Log
import com.trilead.ssh2.Connection
import com.velrifen.service.DtVpnService
import com.velrifen.service.VpnServiceManager
import s4.SocksForwarder

/**
 * The service's background tasks, chosen by kind: 7 stops a session, 14 is the session worker
 * (connects for the mode, SSH, SOCKS forwarder, then the VPN), 15 is the tail of a shutdown.
 */
class TaskRunnable(private val kind: Int, private val target: Any) : Runnable {

    override fun run() {
        // Kinds other than 7, 14 and 15 do nothing, and the target must have the type the kind
        // expects or the cast throws.
        when (kind) {
            7 -> (target as TunnelSession).stop()
            14 -> connect(target as DtVpnService)
            15 -> {
                VpnServiceManager.state = "DISCONNECTED"
                VpnServiceManager.stopTunnel()
            }
        }
    }

    private fun connect(service: DtVpnService) {
        // If any part of the session is missing, the job ends quietly before active is set.
        val session = VpnServiceManager.session ?: return
        val config = session.config ?: return
        val engine = session.engine ?: return
        val client = session.client ?: return
        VpnServiceManager.active = true
        try {
            val socket = engine.connect()
            val connection = client.connect(socket)
            session.listener?.invoke("LBL_SSH_AUTHENTICATING")
            if (!connection.authenticateWithPassword(config.username, config.password)) {
                engine.stateListener?.onStateChanged("AUTH_ERROR")
                client.close()
                return
            }
            val forwarder = SocksForwarder(connection, config.socksPort.value)
            session.primaryChannel?.stream = forwarder
            // If another session took over during the connect, this one is closed and the VPN is
            // not started for it.
            if (VpnServiceManager.session !== session) {
                session.stop()
                return
            }
            service.startVpn(config)
            session.status = TunnelStatus.CONNECTED
            engine.stateListener?.onStateChanged("CONNECTED")
            if (config.pingEnabled) startPing(connection)
        } catch (e: Exception) {
            Log.w("TaskRunnable", "connect", e)
            session.listener?.invoke("LBL_ERROR " + e.message)
            // Only a session that is still current is torn down and reported as disconnected; a
            // replaced one is left to its successor.
            if (VpnServiceManager.session === session) {
                session.stop()
                engine.stateListener?.onStateChanged("DISCONNECTED")
            }
        }
    }

    /** Pings the server over SSH while connected, so idle tunnels stay up. */
    private fun startPing(connection: Connection) {
        // The loop stops when running is cleared or on the first failed ping, which is logged; an
        // interrupt ends it without a log line.
        val pinger = VpnServiceManager.threadState
        pinger.running = true
        val thread = Thread {
            try {
                while (pinger.running) {
                    connection.ping()
                    VpnServiceManager.logger.log("LBL_PING_OK")
                    Thread.sleep(pingInterval)
                }
            } catch (_: InterruptedException) {
            } catch (e: Exception) {
                VpnServiceManager.logger.log("LBL_PING_FAILED", e.message)
            }
        }
        pinger.thread = thread
        thread.start()
        VpnServiceManager.logger.log("LBL_PING_STARTED")
    }

    companion object {
        @JvmField
        var pingInterval = 5000L
    }
}
