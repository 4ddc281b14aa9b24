/*
 * End-to-end tests for DtVpnService. Each test starts a tunnel through VpnServiceManager.start,
 * runs the resulting service start through a ServiceController, and polls the main looper until
 * VpnServiceManager.state reaches the expected value. Local hosts from Hosts serve as the SSH
 * server, HTTP and TLS fronts, DNS server and web server, and traffic is pushed through the
 * tunnel's SOCKS port. A receiver registered in setUp records every MSG_STATE_CHANGED value, so
 * tests can assert the exact sequence of states. The Recording shadow keeps the last established
 * builder so routes can be read, and stop() tears down by a chosen path and returns the final
 * notification text.
 */
package com.velrifen.service

import android.app.Application
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.RouteInfo
import android.net.VpnService
import android.os.Looper
import com.google.android.gms.internal.measurement.DnsForwarder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import vpnhost.ShadowVpnServiceBuilder
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DtVpnServiceTest.Recording::class])
@ConscryptMode(ConscryptMode.Mode.OFF)
class DtVpnServiceTest {
    /** The TUN shadow, keeping the builder it established so the routes can be read. */
    @Implements(VpnService.Builder::class)
    class Recording : ShadowVpnServiceBuilder() {
        /**
         * Records the builder after a real establish, so its routes can still be read after the
         * tunnel is stopped.
         */
        @Implementation
        override fun establish() = super.establish().also { last = realBuilder }

        /** The test's DNS host is on loopback, which the platform refuses as a DNS server. */
        @Implementation
        override fun addDnsServer(address: String) = if (address == DNS) realBuilder else super.addDnsServer(address)

        /**
         * Static, so it outlives both the service and the shadow instance; it holds the builder of
         * the most recent establish.
         */
        companion object { var last: VpnService.Builder? = null }
    }

    /**
     * Loopback address of the test DNS host; Recording lets it through addDnsServer without the
     * platform check.
     */
    companion object { const val DNS = "127.0.0.35" }

    private val app: Application = org.robolectric.RuntimeEnvironment.getApplication()
    private val states = mutableListOf<String>()
    private var controller: ServiceController<DtVpnService>? = null

    @Before
    fun setUp() {
        // Points the native library dir at stubs/vpnhost so the service finds its helper there;
        // helperThatCannotStartDisconnects points it elsewhere.
        app.applicationInfo.nativeLibraryDir = File("stubs/vpnhost").absolutePath
        DnsForwarder.bindAddress = "127.0.0.1"
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                // Only state changes are kept, in arrival order; connect() clears the list before
                // each start.
                if (i.getStringExtra("message") == "MSG_STATE_CHANGED") states.add(i.getStringExtra("data")!!)
            }
        }, IntentFilter("DT_ACTION_ACTIVITY"), Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Lazy, so this shared SSH host starts on first use.
     */
    private val ssh by lazy { Hosts.sshd() }

    @After
    fun tearDown() {
        stop()
        ssh.stop()
    }

    /**
     * Default path calls shutdown(); stopTearsDown passes in the other paths. Returns null when no
     * controller is held, so tearDown does nothing after a test that already stopped.
     */
    private fun stop(how: (DtVpnService) -> Unit = { it.shutdown() }): String? {
        val c = controller ?: return null
        how(c.get())
        // Waits for the DISCONNECTED broadcast before reading the notification, so the text read
        // is the final one.
        await { states.lastOrNull() == "DISCONNECTED" }
        val shown = text(c.get())
        c.destroy()
        controller = null
        return shown
    }

    /**
     * All TunnelLogger log lines seen so far in the test that start with the prefix.
     */
    private fun logged(prefix: String) = ShadowLog.getLogsForTag("TunnelLogger").map { it.msg }.filter { it.startsWith(prefix) }

    private fun json(mode: String, port: Int, proxy: Int = 0, payload: String = "", pass: String = "secret", ping: Boolean = false) =
        JSONObject().put("cdns", JSONArray()).put("ping", ping).put("config", JSONObject()
            .put("name", "Test").put("mode", mode).put("tls_version", "TLSv1.2")
            .put("auth", JSONObject().put("username", "user").put("password", pass))
            .put("dns_server", JSONObject().put("dns1", "192.0.2.1").put("dns2", "0.0.0.0"))
            .put("server", JSONObject().put("host", "127.0.0.1").put("port", port))
            .put("proxy", JSONObject().put("host", "127.0.0.1").put("port", proxy))
            .put("udp_ports", JSONArray().put(7300))
            .put("config_payload", JSONObject().put("payload", payload).put("sni", "sni.example"))).toString()

    private fun connect(json: String, state: String = "CONNECTED"): DtVpnService {
        states.clear()
        VpnServiceManager.start(app, json)
        // If no start is pending yet, waits until one appears, then takes it.
        val intent = shadowOf(app).nextStartedService ?: run { await { shadowOf(app).peekNextStartedService() != null }; shadowOf(app).nextStartedService }
        // Uses start id 1; stopTearsDown issues later commands to the same controller with ids 2
        // and 3.
        controller = Robolectric.buildService(DtVpnService::class.java, intent).create().startCommand(0, 1)
        // Waits on the manager's state rather than the broadcast list, so callers can also expect
        // AUTH_ERROR or DISCONNECTED.
        await { VpnServiceManager.state == state }
        return controller!!.get()
    }

    /**
     * Idles the main looper on each pass so broadcasts reach receivers, then checks the condition;
     * it polls every 50 ms and fails after 20 seconds.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    private fun text(service: DtVpnService): String {
        // Also checks that the text comes from the foreground notification posted with id 1663.
        assertEquals(1663, shadowOf(service).lastForegroundNotificationId)
        return shadowOf(service).lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

    /**
     * Opens a SOCKS connection through the tunnel's proxy port to the web host and reads the whole
     * HTTP/1.0 reply until the server closes.
     */
    private fun fetch(socksPort: Int, webPort: Int) =
        Socket(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", socksPort))).use {
            it.connect(InetSocketAddress("127.0.0.1", webPort))
            it.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".toByteArray())
            String(it.getInputStream().readBytes())
        }

    @Test
    fun sshDirectConnectsTunnel() {
        val ssh = Hosts.sshd()
        // The front's port is given as the server port, so the payload reaches the front first;
        // seen records the request it received.
        val (front, seen) = Hosts.front(ssh.port, "HTTP/1.1 200 OK\r\n\r\n")
        val payload = "GET / HTTP/1.1\r\nHost: sni.example\r\nUpgrade: websocket\r\n\r\n"
        val service = connect(json("SSH_DIRECT", front, payload = payload))

        val socksPort = VpnServiceManager.tunnel!!.socksPort.value
        assertEquals("HTTP/1.0 200 OK\r\n\r\nhello", fetch(socksPort, Hosts.web()))
        assertEquals(payload, seen.request)
        await { logged("tun2socks ").isNotEmpty() }
        assertEquals("tun2socks --netif-ipaddr 172.16.0.2 --netif-netmask 255.255.255.0 " +
            "--socks-server-addr 127.0.0.1:$socksPort --tunmtu 1500 --sock ${File(app.filesDir, "sock_path")} " +
            "--loglevel 3 --udpgw-transparent-dns --udpgw-remote-server-addr 127.0.0.1:7300 --dnsgw 172.16.0.1:5502",
            logged("tun2socks ").single())
        // Binding 5502 fails while connected, which shows the DNS forwarder holds that port.
        assertTrue(runCatching { java.net.DatagramSocket(InetSocketAddress("127.0.0.1", 5502)) }.isFailure)
        // A registering client gets the current state broadcast again, which gives the second
        // CONNECTED in the list below.
        app.sendBroadcast(Intent("DT_ACTION_SERVICE").setPackage(app.packageName).putExtra("message", "MSG_REGISTER_CLIENT"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("CONNECTING", "CONNECTED", "CONNECTED"), states)
        assertEquals("CONECTADO", text(service))
        // The notification's first action is the stop button.
        assertEquals("Interromper", shadowOf(service).lastForegroundNotification.actions[0].title)
    }

    @Test
    fun otherModesConnect() {
        val web = Hosts.web()
        val ok = "HTTP/1.1 200 Connection established\r\n\r\n"
        // The proxy modes send a CONNECT payload that asks the proxy to reach the SSH port.
        val payload = "CONNECT 127.0.0.1:${ssh.port} HTTP/1.1\r\n\r\n"
        val (proxy, proxySeen) = Hosts.front(ssh.port, ok)
        // In proxy modes the server is the SSH port, and the proxy port is where the first
        // connection goes.
        connect(json("SSH_PROXY", ssh.port, proxy, payload))
        assertEquals(payload, proxySeen.request)
        assertEquals("HTTP/1.0 200 OK\r\n\r\nhello", fetch(VpnServiceManager.tunnel!!.socksPort.value, web))
        stop()

        val (tls, tlsSeen) = Hosts.front(ssh.port, null, tls = true)
        // With ping set, a pinger thread runs and logs LBL_PING_OK.
        connect(json("SSL_DIRECT", tls, ping = true))
        assertEquals("sni.example" to "TLSv1.2", tlsSeen.sni to tlsSeen.protocol)
        await { logged("LBL_PING_OK").isNotEmpty() }
        val pinger = VpnServiceManager.threadState.thread!!
        assertTrue(pinger.isAlive)
        stop()
        pinger.join(2000)
        // Stopping ends the pinger thread and clears threadState.running.
        assertTrue(!pinger.isAlive && !VpnServiceManager.threadState.running)

        val (tlsProxy, tlsProxySeen) = Hosts.front(tls, ok)
        // Reset so the next assertion shows the SNI was sent again during the SSL_PROXY run.
        tlsSeen.sni = ""
        // The chain here is the HTTP proxy front, then the TLS front, then SSH.
        connect(json("SSL_PROXY", ssh.port, tlsProxy, payload))
        assertEquals(payload to "sni.example", tlsProxySeen.request to tlsSeen.sni)
        stop()

        connect(json("SSH_DNSTT", ssh.port))
        assertEquals("HTTP/1.0 200 OK\r\n\r\nhello", fetch(VpnServiceManager.tunnel!!.socksPort.value, web))
        stop()
        // A port bound and released at once, so nothing listens there.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        VpnServiceManager.start(app, json("SSH_DNSTT", closed))
        await { logged("LBL_ERROR: DNSTT: ").isNotEmpty() }
        // A DNSTT failure is logged, and no service start is made.
        assertEquals(null, shadowOf(app).nextStartedService)

        val (refusing, _) = Hosts.front(ssh.port, "HTTP/1.1 403 Forbidden\r\n\r\n")
        // A non-200 proxy reply ends the attempt in DISCONNECTED, and the status line is logged.
        connect(json("SSH_PROXY", ssh.port, refusing, payload), "DISCONNECTED")
        assertEquals(listOf("CONNECTING", "DISCONNECTED"), states)
        assertTrue(logged("LBL_ERROR Proxy refused: HTTP/1.1 403").isNotEmpty())
    }

    @Test
    fun refusedPasswordGivesAuthError() {
        val service = connect(json("SSH_DIRECT", ssh.port, pass = "wrong"), "AUTH_ERROR")
        assertEquals(listOf("CONNECTING", "AUTH_ERROR"), states)
        assertEquals("FALHA NA AUTENTICAÇÃO", text(service))
        // An authentication failure leaves no TUN interface.
        assertEquals(null, service.tunInterface)
    }

    @Test
    fun helperThatCannotStartDisconnects() {
        app.applicationInfo.nativeLibraryDir = File("target").absolutePath // no libtun2socks5.so there
        val service = connect(json("SSH_DIRECT", ssh.port), "DISCONNECTED")
        // The manager's state can reach DISCONNECTED before the broadcast is recorded, so the list
        // is awaited separately.
        await { states.size == 2 }
        assertEquals(listOf("CONNECTING", "DISCONNECTED"), states)
        // Nothing of the half-built tunnel is left: the TUN, the session and the DNS forwarder are
        // all null.
        assertEquals(listOf(null, null, null), listOf(service.tunInterface, service.tunnelSession, service.dnsForwarder))
    }

    /** An SSH_DIRECT config on [host] whose server socket is connected, as a session hands it to startVpn. */
    private fun connectedConfig(host: String, dns: String): o4.SshDirectConfig {
        // A backlog of 1 is enough for the one client socket below, which makes the config look
        // already connected.
        val server = java.net.ServerSocket(0, 1, InetAddress.getByName(host))
        return o4.SshDirectConfig("T", host, server.localPort, "u", "p", dns, "0.0.0.0", false, listOf(), listOf(7300), "")
            .apply { connection().socket = Socket(host, server.localPort) }
    }

    @Test
    fun routesLeaveOutPrivateRangesAndServer() {
        // Calls startVpn directly, without a service start command, so only the TUN setup is
        // exercised.
        val service = Robolectric.buildService(DtVpnService::class.java).create().get()
        service.startVpn(connectedConfig("127.0.0.2", "192.0.2.1"))
        service.stopTunnel()
        // mRoutes is read by reflection from the builder that Recording kept.
        val routes = ReflectionHelpers.getField<List<RouteInfo>>(Recording.last, "mRoutes")
        // Counts routes whose destination prefix contains the address, so overlapping routes would
        // count more than once.
        fun count(ip: String) = routes.count { it.destination.contains(InetAddress.getByName(ip)) }
        // Each address outside the exclusions is routed once; loopback never is (the platform refuses it).
        assertEquals(listOf(1, 1, 1, 1, 1, 1, 1), listOf("8.8.8.8", "11.0.0.0", "172.15.255.255", "172.32.0.0", "192.167.255.255", "192.169.0.0", "223.255.255.255").map(::count))
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 0), listOf("10.1.2.3", "127.0.0.3", "172.16.0.1", "172.31.255.255", "192.168.200.1", "224.0.0.1", "255.255.255.255").map(::count))
        // The server address is masked in the log and appears as a /32 exclusion.
        assertTrue(logged("LBL_ROUTES_INFO_EXCL").last().contains("***/32"))
    }

    @Test
    fun forwarderOfAnImmediateRestartAnswers() = Hosts.dns(DNS).use {
        val service = Robolectric.buildService(DtVpnService::class.java).create().get()
        val config = connectedConfig("127.0.0.1", DNS)
        service.startVpn(config)
        service.stopTunnel()
        // Restarts at once with the same config; the new forwarder must bind 5502 again and
        // answer.
        service.startVpn(config)
        val query = byteArrayOf(0x12, 0x34, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        val reply = java.net.DatagramSocket().use { udp ->
            udp.soTimeout = 5000
            udp.send(java.net.DatagramPacket(query, query.size, InetSocketAddress("127.0.0.1", 5502)))
            // Keeps only the received bytes out of the 512-byte buffer.
            java.net.DatagramPacket(ByteArray(512), 512).also(udp::receive).let { it.data.copyOf(it.length) }
        }
        service.stopTunnel()
        assertEquals(query.copyOf().also { it[2] = 0x81.toByte() }.toList(), reply.toList())
    }

    @Test
    fun stopTearsDown() {
        // Four ways to stop: the notification's action intent, a STOP_VPN_SERVICE start command,
        // onRevoke, and a MSG_STOP_SERVICE broadcast. Each must give the same teardown.
        val stops = listOf<(DtVpnService) -> Unit>(
            { controller!!.withIntent(shadowOf(shadowOf(it).lastForegroundNotification.actions[0].actionIntent).savedIntent).startCommand(0, 2) },
            { controller!!.withIntent(Intent(app, DtVpnService::class.java).setAction("STOP_VPN_SERVICE")).startCommand(0, 2) },
            { it.onRevoke() },
            { app.sendBroadcast(Intent("DT_ACTION_SERVICE").setPackage(app.packageName).putExtra("message", "MSG_STOP_SERVICE")) })
        for (how in stops) {
            val service = connect(json("SSH_DIRECT", ssh.port))
            // The helper process is captured before stopping so its exit can be checked
            // afterwards.
            val process = service.tunnelSession!!.process!!
            val socks = VpnServiceManager.tunnel!!.socksPort.value
            assertEquals("DESCONECTADO", stop(how))
            assertTrue(process.waitFor(5, java.util.concurrent.TimeUnit.SECONDS))
            assertEquals(listOf(null, null, null, null), listOf(service.tunInterface, service.dnsForwarder, VpnServiceManager.session, VpnServiceManager.receiver))
            // The SOCKS port must close and 5502 must become free again; both are awaited because
            // release can lag the state broadcast.
            await { runCatching { Socket("127.0.0.1", socks).close() }.isFailure }
            await { runCatching { java.net.DatagramSocket(InetSocketAddress("127.0.0.1", 5502)).close() }.isSuccess }
        }
        states.clear()
        app.sendBroadcast(Intent("DT_ACTION_SERVICE").setPackage(app.packageName).putExtra("message", "MSG_REGISTER_CLIENT"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String>(), states) // the receiver went with the service
        // The last tunnel stays, so a plain start of the service (the tile's) connects it again.
        controller = Robolectric.buildService(DtVpnService::class.java, Intent(app, DtVpnService::class.java)).create().startCommand(0, 3)
        await { VpnServiceManager.state == "CONNECTED" }
    }

    @Test
    fun badJsonChangesNothing() {
        VpnServiceManager.start(app, json("SSH_DIRECT", 22))
        // Discards the start made from the good JSON, so any start seen later could only come from
        // bad input.
        shadowOf(app).clearStartedServices()
        val before = VpnServiceManager.tunnel
        val good = json("SSH_PROXY", 22)
        // Each edit breaks the JSON in one way: ping missing, a non-numeric port, or no proxy in a
        // proxy mode.
        val bad = listOf<JSONObject.() -> Unit>(
            { remove("ping") },
            { getJSONObject("config").getJSONObject("server").put("port", "x") },
            { getJSONObject("config").remove("proxy") })
        for (b in bad) assertThrows(JSONException::class.java) { VpnServiceManager.start(app, JSONObject(good).apply(b).toString()) }
        val e = assertThrows(IllegalArgumentException::class.java) { VpnServiceManager.start(app, json("SSH_X", 22)) }
        assertEquals("Invalid mode: SSH_X", e.message)
        // Failed starts leave the previous tunnel object in place and queue no start.
        assertTrue(before === VpnServiceManager.tunnel && shadowOf(app).nextStartedService == null)
    }
}
