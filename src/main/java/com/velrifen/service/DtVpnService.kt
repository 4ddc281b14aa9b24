/*
 * Runs the device VPN. It builds a TUN interface whose routes cover IPv4 minus the private ranges
 * and the server's own address, then starts a native tun2socks helper process that forwards the
 * interface's packets to a local SOCKS port, with a UDP gateway and an optional DNS forwarder.
 * onStartCommand hands start-up to VpnServiceManager.setupTunnel. startVpn stores the config, runs
 * setupTunnel and then empties the shared route and DNS lists whether or not setup succeeded.
 * shutdown, reached from a STOP action or a revocation, tears down the helper, forwarder and
 * interface through stopTunnel, resets VpnServiceManager's shared state and stops the service;
 * onDestroy then drops the notification and the wake lock taken in onCreate.
 */
package com.velrifen.service

import A.TaskRunnable
import D2.Tun2SocksSession
import F1.TunnelLogger
import F1.TunnelMessage
import Y0.TunnelStatus
import A3.IpPrefix
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.PowerManager
import android.os.StrictMode
import androidx.lifecycle.VpnBuilderSettings
import com.google.android.gms.internal.measurement.DnsForwarder
import j1.RouteTable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import o4.DnsttConfig
import o4.TunnelConfig
import p4.ConfigMap
import p4.NetworkCallback
import r4.RouteEntry
import r4.ServiceBridge
import java.io.File
import java.io.IOException
import java.lang.ref.SoftReference
import java.math.BigInteger
import java.net.Inet6Address
import java.net.InetAddress
import java.util.PriorityQueue
import java.util.TreeSet
import java.util.Vector

class DtVpnService : VpnService(), ConfigMap {

    companion object {
        const val defaultFlag = 0
    }

    var tunnelSession: Tun2SocksSession? = null
    var dnsForwarder: DnsForwarder? = null
    var serverConfig: TunnelConfig? = null
    /**
     * A non-null value makes setupTunnel return at once, so a second start does nothing until
     * stopTunnel closes and clears it.
     */
    var tunInterface: ParcelFileDescriptor? = null
    var wakeLock: PowerManager.WakeLock? = null
    /**
     * IPv4 DNS addresses collected during setupTunnel; clearRoutesAndDns empties it after each
     * startVpn, so lists from earlier runs do not pile up.
     */
    val dnsServers = Vector<String>()
    val routeTable = RouteTable(12)
    val logger: TunnelLogger = TunnelLogger()
    /**
     * These are lazy so each returns one shared instance: the callback passed to requestNetwork is
     * the same object shutdown later unregisters.
     */
    val networkRequest = lazy { NetworkRequest.Builder().build() }
    val connectivityManager = lazy { getSystemService(ConnectivityManager::class.java) }
    val networkCallback = lazy { NetworkCallback(this) }

    override fun onCreate() {
        super.onCreate()
        // shutdown reads this reference back; once the collector clears it, shutdown skips all of
        // the manager cleanup and only stops the tunnel and the service.
        VpnServiceManager.serviceRef = SoftReference(this)
        // Lifts StrictMode limits for this thread, so blocking work such as InetAddress.getByName
        // raises no policy violation here.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        // Initialize WakeLock
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock with no timeout keeps the CPU running until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "QuataNix:tag")
        wakeLock?.acquire()
    }

    override fun onRevoke() {
        shutdown()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "STOP_VPN_SERVICE") {
            shutdown()
            return START_NOT_STICKY
        }
        // Same API 28 gate as in shutdown, so the callback is only unregistered on versions where
        // it was registered.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                connectivityManager.value!!.requestNetwork(networkRequest.value, networkCallback.value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        VpnServiceManager.setupTunnel()
        // After a restart by the system the intent may be null; intent?.action is then null and
        // the STOP branch is skipped.
        return START_STICKY
    }

    fun shutdown() {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                connectivityManager.value!!.unregisterNetworkCallback(networkCallback.value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Cleared before stopTunnel, so a later setupTunnel without startVpn fails on the host
        // lookup instead of reusing the old config.
        serverConfig = null
        stopTunnel()
        val context = VpnServiceManager.serviceRef?.get()
        // Only the service reference gates the shared cleanup; stopSelf below runs either way.
        if (context != null) {
            VpnServiceManager.logger.log("LBL_STATE_STOPPING")
            TunnelMessage.MSG_STATE_STOPPING.send(context, "")
            val currentConfig = VpnServiceManager.currentConfig
            if (currentConfig != null && currentConfig.pingEnabled) {
                VpnServiceManager.logger.log("LBL_PING_STOPPED")
                // The ping worker is stopped by clearing its flag, interrupting its thread and
                // dropping the thread reference.
                val pinger = VpnServiceManager.threadState
                pinger.running = false
                pinger.thread?.interrupt()
                pinger.thread = null
            }
            // This check must come before currentConfig is nulled below, or the bridge's stop
            // method would never run.
            if (VpnServiceManager.currentConfig is DnsttConfig) {
                try {
                    ServiceBridge.stopMethod.invoke(null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            VpnServiceManager.currentConfig = null
            VpnServiceManager.active = false
            // The session is captured into a local first because VpnServiceManager.session is
            // nulled right after.
            val activeSession = VpnServiceManager.session
            activeSession?.callback = null
            activeSession?.listener = null
            activeSession?.let {
                it.status = TunnelStatus.STOPPED
                Thread(TaskRunnable(7, it)).start()
            }
            VpnServiceManager.session = null
            VpnServiceManager.workerThread?.interrupt()
            Thread(TaskRunnable(15, context)).start()
            val receiver = VpnServiceManager.receiver
            if (receiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, so the failure is swallowed and the field is still cleared.
                runCatching { context.unregisterReceiver(receiver) }
                VpnServiceManager.receiver = null
            }
        }
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(1663)
        stopForeground(true)
        VpnServiceManager.notificationBuilder = null
        wakeLock?.let {
            // Releasing a wake lock that is not held throws, hence the isHeld check.
            if (it.isHeld) it.release()
        }
    }

    @Throws(PackageManager.NameNotFoundException::class, IOException::class)
    fun startVpn(config: TunnelConfig) {
        this.serverConfig = config
        try {
            setupTunnel()
        } catch (e: Exception) {
            logger.log("LBL_ERROR_INTERFACE_TUN")
            logger.log("LBL_ERROR", e.message ?: "Failed to create TUN interface")
            e.printStackTrace()
            throw e
        } finally {
            // Runs on success and on failure, so the next startVpn begins with an empty route
            // table and DNS list.
            clearRoutesAndDns()
        }
    }

    @Throws(PackageManager.NameNotFoundException::class, IOException::class)
    fun setupTunnel() {
        if (tunInterface != null) return
        logger.log("LBL_OPENING_INTERFACE_TUN")

        // 1. CREATE BUILDER
        val builder = Builder()
        if (Build.VERSION.SDK_INT >= 29) {
            VpnBuilderSettings.setNotMetered(builder)
        }

        val localIp = "172.16.0.1"
        builder.addAddress(localIp, 12)

        // 2. DETERMINE ROUTES
        val vpnHostAddress = serverConfig?.let {
            it.connection().socket?.inetAddress?.hostAddress
                ?: throw IllegalStateException("Failed to obtain host")
        }!!
        val routes = routeTable.routes
        // The whole IPv4 space is included, then 10/8, 192.168/16 and 172.16/12 are excluded, so
        // LAN traffic stays off the tunnel.
        routes.add(RouteEntry(IpPrefix("0.0.0.0", 0), true))
        routes.add(RouteEntry(IpPrefix("10.0.0.0", 8), false))
        routes.add(RouteEntry(IpPrefix("192.168.0.1", 16), false))
        routes.add(RouteEntry(IpPrefix("172.16.0.0", 12), false))
        // The server's IPv4 address gets an excluded /32, so the connection to the server itself
        // does not enter the tunnel.
        if (vpnHostAddress != "0.0.0.0" && vpnHostAddress != "127.0.0.1") {
            val inetAddress = InetAddress.getByName(vpnHostAddress)
            if (inetAddress is Inet6Address) {
                routes.add(RouteEntry(inetAddress))
            } else {
                routes.add(RouteEntry(IpPrefix(vpnHostAddress, 32), false))
            }
        }
        val multicastRange = RouteEntry(IpPrefix("224.0.0.0", 3), true)

        // 3. MERGE OVERLAPPING ROUTES
        val queue = PriorityQueue(routes)
        val mergedRoutes = TreeSet<RouteEntry>()
        var current: RouteEntry? = queue.poll()
        while (current != null) {
            val currentIsIpv4 = current.isIpv4
            val currentPrefix = current.prefixLength
            val currentIncluded = current.included
            val next: RouteEntry? = queue.poll()
            if (next != null) {
                val nextIsIpv4 = next.isIpv4
                val nextIncluded = next.included
                val nextPrefix = next.prefixLength
                val currentEnd = current.lastAddress()!!
                val nextStart = next.firstAddress()!!
                // BigInteger.compareTo returns -1, 0 or 1, so this means current's last address is
                // at or after next's first, i.e. they overlap.
                if (currentEnd.compareTo(nextStart) != -1) {
                    // Here current is the wider block or starts earlier, so next lies inside it.
                    if (current.firstAddress() != next.firstAddress() || currentPrefix < nextPrefix) {
                        // Different types: split the current network in halves, otherwise the next one is dropped
                        if (currentIncluded != nextIncluded) {
                            val lower = RouteEntry(current.firstAddress(), currentPrefix + 1, currentIncluded, currentIsIpv4)
                            val upper = RouteEntry(lower.lastAddress()!!.add(BigInteger.ONE), currentPrefix + 1, currentIncluded, currentIsIpv4)
                            if (upper.prefixLength == nextPrefix) {
                                queue.add(next)
                            } else {
                                queue.add(upper)
                                queue.add(next)
                            }
                            current = lower
                        }
                        // With the same inclusion, next adds nothing inside current; it is
                        // discarded and current is compared with the following entry.
                        continue
                    }
                    // Different types: split the next network in halves
                    if (currentIncluded != nextIncluded) {
                        val lower = RouteEntry(next.firstAddress(), nextPrefix + 1, nextIncluded, nextIsIpv4)
                        val upper = RouteEntry(lower.lastAddress()!!.add(BigInteger.ONE), nextPrefix + 1, nextIncluded, nextIsIpv4)
                        if (!queue.contains(upper)) {
                            queue.add(upper)
                        }
                        // The lower half is skipped when it ends where current ends, i.e. equals
                        // current, or when it is already queued, so nothing is split twice.
                        if (lower.lastAddress() == current.lastAddress() || queue.contains(lower)) {
                            continue
                        }
                        queue.add(lower)
                        continue
                    }
                } else {
                    // No overlap, so current is final and next becomes the one to check.
                    mergedRoutes.add(current)
                }
            } else {
                mergedRoutes.add(current)
            }
            // Also reached when next covers current with the same inclusion, which drops current
            // in favour of next.
            current = next
        }
        // Only included blocks become routes; excluded ones just cut holes into them.
        val positiveRoutes = Vector<RouteEntry>()
        for (entry in mergedRoutes) {
            if (entry.included) {
                positiveRoutes.add(entry)
            }
        }

        // 4. ADD ROUTES
        for (route in positiveRoutes) {
            try {
                val multicastStart = multicastRange.firstAddress()
                val multicastEnd = multicastRange.lastAddress()
                val routeStart = route.firstAddress()
                val routeEnd = route.lastAddress()
                val startsInside = multicastStart!! <= routeStart!!
                val endsInside = multicastEnd!! >= routeEnd!!
                // Routes inside the multicast range are skipped
                if (startsInside && endsInside) {
                    continue
                }
                builder.addRoute(route.ipString(), route.prefixLength)
            } catch (_: IllegalArgumentException) {
                logger.log("LBL_ROUTES_INFO_EXCL", route.ipString())
            }
        }
        var hasIpv4Dns = false

        serverConfig?.let { tunnelConfig ->
            val primaryDns = tunnelConfig.dnsPrimary.takeIf { it != "0.0.0.0" }
            primaryDns?.let { dns ->
                builder.addDnsServer(dns)
                if (InetAddress.getByName(dns) !is Inet6Address) {
                    dnsServers.add(dns)
                    // Added after the routes were applied to the builder, so these /32 entries
                    // show up only in the route logs below.
                    routes.add(RouteEntry(IpPrefix(dns, 32), true))
                    hasIpv4Dns = true
                }
            }
        }

        serverConfig?.let { tunnelConfig ->
            val secondaryDns = tunnelConfig.dnsSecondary.takeIf { it != "0.0.0.0" }
            secondaryDns?.let { dns ->
                builder.addDnsServer(dns)
                if (InetAddress.getByName(dns) !is Inet6Address) {
                    dnsServers.add(dns)
                    routes.add(RouteEntry(IpPrefix(dns, 32), true))
                    hasIpv4Dns = true
                }
            }
        }

        logger.log(if (hasIpv4Dns) "LBL_DNS_FORWARDING_ENABLED" else "LBL_DNS_FORWARDING_DISABLED")
        logger.log("LBL_LOCAL_IP_INFO", localIp, 12, 1500)
        if (dnsServers.isNotEmpty()) {
            logger.log("LBL_DNS_SERVER_INFO", dnsServers.joinToString(", "))
        }
        logger.log("LBL_ROUTES_INFO_INCL", routes.filter { it.included }.joinToString(", "))
        // The server address is masked as *** in the logged exclusions.
        logger.log("LBL_ROUTES_INFO_EXCL",
            routes.filter { !it.included }.joinToString(", ").replace(vpnHostAddress, "***")
        )

        // 5. VPN CONFIGURATION
        if (serverConfig is DnsttConfig) {
            // With a DnsttConfig this app's own traffic bypasses the VPN.
            builder.addDisallowedApplication(applicationContext.packageName)
        }
        builder.setMtu(1500)
        builder.setSession(serverConfig?.sessionName ?: "QuataNix")

        // 6. ESTABLISH & START
        tunInterface = builder.establish() ?: throw IllegalStateException("Failed to establish VPN connection")
        val tunnelConfig = serverConfig
        // If serverConfig was cleared meanwhile, the fresh interface is closed again and nothing
        // is started.
        if (tunnelConfig == null) {
            stopTunnel()
            return
        }

        val socksServer = "127.0.0.1:${tunnelConfig.socksPort.value}"
        // random() throws NoSuchElementException when udpgwPorts is empty.
        val udpGatewayAddr = "127.0.0.1:${tunnelConfig.udpgwPorts.random()}"
        val dnsGatewayAddr = if (hasIpv4Dns) {
            val dnsList = dnsServers.toTypedArray()
            // toTypedArray copies the list, so the forwarder keeps its servers after
            // clearRoutesAndDns empties dnsServers.
            dnsForwarder = DnsForwarder(this@DtVpnService, dnsList).apply { start() }
            "172.16.0.1:5502"
        } else null

        val session = Tun2SocksSession(this@DtVpnService, tunInterface!!, socksServer, udpGatewayAddr, dnsGatewayAddr, hasIpv4Dns)
        tunnelSession = session
        session.listener = { log: String -> logger.log(log) }
        val scope = session.scope
        val nativeLibraryDir = applicationInfo.nativeLibraryDir
        val args = arrayListOf(
            File(nativeLibraryDir, "libtun2socks5.so").absolutePath,
            "--netif-ipaddr",
            "172.16.0.2",
            "--netif-netmask",
            "255.255.255.0",
            "--socks-server-addr",
            socksServer,
            "--tunmtu",
            1500.toString(),
            "--sock",
            File(applicationContext.filesDir, "sock_path").absolutePath,
            "--loglevel",
            "3"
        )
        if (hasIpv4Dns) {
            args.add("--udpgw-transparent-dns")
        }
        if (udpGatewayAddr != null) {
            args.add("--udpgw-remote-server-addr")
            args.add(udpGatewayAddr)
        }
        if (dnsGatewayAddr != null) {
            args.add("--dnsgw")
            args.add(dnsGatewayAddr)
        }
        try {
            // stderr is merged into stdout, so one reader coroutine logs everything while another
            // watches the process.
            val process = ProcessBuilder(args).redirectErrorStream(true).start()
            session.process = process
            if (process != null) {
                scope.launch { session.logProcessOutput(process) }
            }
            scope.launch { session.monitorProcess() }
        } catch (e: Exception) {
            session.listener?.invoke("Error starting process: " + e.message)
            // Without the helper nothing forwards the interface's traffic, so it is closed again
            // and the failure reaches the caller (startVpn prints its stack trace).
            stopTunnel()
            throw e
        }
    }

    private fun clearRoutesAndDns() {
        routeTable.routes.clear()
        dnsServers.clear()
    }

    fun stopTunnel() {
        // The helper process is destroyed and its descriptor closed before the scope is cancelled,
        // then the forwarder is told to stop.
        tunnelSession?.apply {
            running = false
            process?.destroy()
            pfd?.close()
            pfd = null
            scope.cancel()
        }
        tunnelSession = null

        dnsForwarder?.apply {
            running = false
        }
        dnsForwarder = null

        try {
            // If close throws, the exception is printed and tunInterface is not set to null.
            tunInterface?.close()
            tunInterface = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
