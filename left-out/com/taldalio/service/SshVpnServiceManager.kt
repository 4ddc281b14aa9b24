/*
 * Registers this singleton as the starter for the SSH and SSL tunnel modes, and for SSH_DNSTT when
 * the bridge classes are present. startTunnel turns a ServerConfig and its header entries into a
 * relay and handler pipeline, stores it in a TunnelProfile, and then either starts SshVpnService
 * or hands control to the DNSTT bridge. The running service is reached only through the soft
 * reference in serviceRef, and connect() and updateNotification() return early when it is gone.
 * connect() sets currentState, refreshes the foreground notification, replaces the SshSession and
 * starts a new connection thread. Because every field lives in this object, connect() only builds
 * a session after startTunnel has set profile.
 */
package com.taldalio.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.speednetdt.lite.R
import config.HeaderEntry
import config.ServerConfig
import config.TunnelRegistry
import config.TunnelStarter
import dnstt.CallbackHandler
import dnstt.DnsttBridge
import event.EventHandler
import http.HttpRequestBuilder
import java.lang.ref.SoftReference
import java.lang.reflect.Proxy
import kotlin.concurrent.thread
import message.MessageBus
import model.TunnelProfile
import net.Address
import net.Header
import pipeline.PipelineBuilder
import queue.MessageQueue
import relay.Relay
import session.ConnectionTask
import session.SshSession
import socket.SocketSource
import stage.ResponseCheck
import stage.SocketStage
import support.ChannelSetup
import support.ServiceLauncher
import support.SessionCallback
import support.TunnelLogger
import template.Payload
import tls.TlsSource
import tunnel.StateLabels
import tunnel.StateReceiver
import tunnel.TunnelHost
import util.ReceiverUtil

object SshVpnServiceManager : TunnelStarter {

    /**
     * A soft reference, so this object does not keep the service alive on its own; every read
     * copes with get() returning null.
     */
    var serviceRef: SoftReference<TunnelHost>? = null

    // Définissez l'objet profil qui contiendra toutes les variables par défaut
    var profile: TunnelProfile? = null

    var connection: SshSession? = null

    var notificationBuilder: NotificationCompat.Builder? = null

    var stateReceiver: StateReceiver? = null

    var connectThread: Thread? = null

    /**
     * The same instance is passed to every SshSession that connect() creates, so all sessions
     * share it.
     */
    val lock = MessageBus()

    /**
     * A plain state key. updateNotification looks it up in StateLabels.labels for the text and
     * compares it with "CONNECTED" to pick the icon and the chronometer.
     */
    var currentState = "DISCONNECTED"

    var autoReconnect = true

    /**
     * Runs when the object is first accessed. The mode string in ServerConfig is matched against
     * these keys, and "SSH_DNSTT" is registered only when both DnsttBridge classes resolved, so
     * that mode is otherwise unavailable.
     */
    init {
        TunnelRegistry.starters["SSH_DIRECT"] = this
        TunnelRegistry.starters["SSH_PROXY"] = this
        TunnelRegistry.starters["SSL_DIRECT"] = this
        TunnelRegistry.starters["SSL_PROXY"] = this
        if(DnsttBridge.mainClass != null && DnsttBridge.callbackClass != null) TunnelRegistry.starters["SSH_DNSTT"] = this
    }

    // update notification
    fun updateNotification() {
        // Does nothing when no service is attached. The cast throws if the held host is not an
        // SshVpnService.
        val service = (serviceRef?.get() ?: return) as SshVpnService
        // Stays empty below Android O, where notification channels do not exist.
        var channelId = ""
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "QUATANIX_ID"
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is built and registered on every call. Registering an existing
                // channel id again is accepted by NotificationManager.
                val channel = ChannelSetup.create()
                ChannelSetup.applyOptions(channel)
                ChannelSetup.applyFlags(channel)
                ((serviceRef?.get() as SshVpnService?)?.getSystemService("notification") as NotificationManager)
                    .createNotificationChannel(channel)
            }
        }
        // The builder is created once and reused. The title and the reconnect action therefore
        // keep the profile name from the first call, while later calls change only the text, icon,
        // chronometer and timestamp.
        if(notificationBuilder == null) {
            notificationBuilder = NotificationCompat.Builder(service, channelId).apply {
                setContentTitle(profile?.name)
                setPriority(NotificationCompat.PRIORITY_MAX)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                setOnlyAlertOnce(true)
                val context = serviceRef?.get() as SshVpnService?
                val pi = PendingIntent.getService(context, 0, Intent(context, SshVpnService::class.java), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val tit = context?.getString(R.string.reconnect)
                addAction(R.drawable.ic_autorenew, tit, pi)
            }
        }
        val intent = Intent()
        // The activity is named by a class-name string, so it is resolved only when the intent is
        // launched.
        intent.setClassName(service, "com.quatanix.presentation.ui.MainActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        notificationBuilder?.setContentIntent(PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE))
        val connected = currentState == "CONNECTED"
        // Falls back to the raw key when no label is mapped. For example, an unmapped "CONNECTING"
        // is shown as is.
        notificationBuilder?.setContentText(StateLabels.labels[currentState] ?: currentState)
        notificationBuilder?.setSmallIcon(if(connected) R.drawable.ic_rocket_on else R.drawable.ic_rocket_off)
        notificationBuilder?.setUsesChronometer(connected)
        notificationBuilder?.setOngoing(true)
        notificationBuilder?.setWhen(System.currentTimeMillis())
        notificationBuilder?.build()?.apply {
            // Android 14 and later require a foreground service type; older versions are passed 0.
            val serviceType = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE else 0
            // Each call posts under the fixed id 1663, so the same notification is updated rather
            // than a new one added.
            ServiceCompat.startForeground(service, 1663, this, serviceType)
        }
    }

    fun connect() {
        val service = serviceRef?.get() ?: return
        // The receiver is registered only on the first connect; later calls reuse it.
        if(stateReceiver == null) {
            val receiver = StateReceiver()
            stateReceiver = receiver
            ReceiverUtil.register(service as SshVpnService, receiver)
        }
        currentState = "CONNECTING"
        updateNotification()
        // The old session is stopped before a replacement is built. If profile is null, the field
        // keeps the stopped session and no thread starts.
        connection?.stop()
        profile?.also { p ->
            connection = SshSession(service, lock, p).apply { setCallback(SessionCallback(0)) }
            // Any earlier connection thread is interrupted before the new ConnectionTask starts on
            // a fresh thread.
            connectThread?.interrupt()
            connectThread = thread(block = ConnectionTask(2, service))
        }
    }

    /**
     * Builds the pipeline for server.mode. An unknown mode throws IllegalArgumentException before
     * profile is changed, so the previous profile stays in place.
     */
    override fun startTunnel(context: Context, server: ServerConfig, list: List<HeaderEntry>) {
        // set variable
        val sniKey = server.sni
        val proxyTls = server.port
        val relayFactory = EventHandler(3)
        val sourceTls = SocketSource(relayFactory)
        val tunnelHandler = EventHandler(4)
        val name = server.name
        val mode = server.mode
        val sip = (mode == "SSH_DNSTT")
        val host = server.host ?: ""
        // Comes from server.port through proxyTls, not from server.proxyPort; it defaults to 0
        // when the port is null.
        val proxyPort = proxyTls ?: 0
        val username = server.username ?: ""
        val password = server.password ?: ""
        val pub = server.pubKeys
        val dns1 = server.dnsServers
        // Picks one DNS server at random for each start; random() throws NoSuchElementException if
        // the list is empty.
        val dns = dns1.random()
        val httpMaker = HttpRequestBuilder()
        httpMaker.headers = arrayListOf()
        httpMaker.entries = arrayListOf()
        // Default host and port. The SSH_DIRECT, SSH_PROXY and SSL_PROXY branches overwrite
        // target, port and body before build(); SSL_DIRECT and the DNSTT branch never build this
        // request.
        httpMaker.host = "exemple.com"
        httpMaker.port = 80
        val headers = list.map { Header(it.key, it.name, it.value) }
        // Appends the converted headers in order; the cast relies on the ArrayList assigned just
        // above.
        headers.toCollection(httpMaker.headers as ArrayList<Header>)
        val querierHandler = MessageQueue(22, 0.toByte())
        val socketHandler = MessageQueue(21, 0.toByte())
        // run returns whatever build() returns in the chosen branch, and that becomes chain.
        val chain = PipelineBuilder(4).run {
            val tunnelHandlers = handlers as ArrayList<Any?>
            val relayers = relays as ArrayList<Any?>
            socketQueue = socketHandler
            querierQueue = querierHandler
            // connect to the host
            when {
                // Relays are added in order: first a raw Address hop to the server host and port
                // (defaulting to 80), then the HTTP request whose payload template is split on
                // "#".
                mode == "SSH_DIRECT" -> {
                    // initialize requires value
                    val headerAddress = Address(server.port ?: 80, server.host ?: "")
                    val payload = Payload(server.payload ?: "", Regex("#"), 2)
                    val proxyAddress = Payload(server.host ?: "", null, 6)
                    httpMaker.apply {
                        target = proxyAddress
                        port = server.port ?: 80
                        body = payload
                    }
                    val httpAddress = httpMaker.build()
                    // configure proxy requirement
                    relayers.add(Relay(headerAddress, 0.toByte()))
                    relayers.add(Relay(httpAddress))
                    // bind socket
                    tunnelHandlers.add(SocketStage(sourceTls, querierHandler, 0))
                    // check http response
                    tunnelHandlers.add(ResponseCheck(querierHandler, socketHandler, tunnelHandler))
                    eventHandler = tunnelHandler
                    build()
                }
                mode == "SSH_PROXY" -> {
                    // initialize requires value
                    val headerAddress = Address(server.proxyPort ?: 0, server.proxyHost ?: "")
                    val proxyAddress = Payload(server.host ?: "", null, 6)
                    val payload = Payload(server.payload ?: "", Regex("#"), 2)
                    httpMaker.apply {
                        body = payload
                        target = proxyAddress
                        port = server.port ?: 80
                    }
                    val httpAddress = httpMaker.build()
                    // configure proxy requirement
                    relayers.add(Relay(headerAddress, 0.toByte()))
                    relayers.add(Relay(httpAddress))
                    // bind socket
                    tunnelHandlers.add(SocketStage(sourceTls, querierHandler, 0))
                    // check http response
                    tunnelHandlers.add(ResponseCheck(querierHandler, socketHandler, tunnelHandler))
                    eventHandler = tunnelHandler
                    build()
                }
                mode == "SSL_DIRECT" -> {
                    // initialize requires value
                    val headerAddress = Address(server.port ?: 0, server.host ?: "")
                    val proxyAddress = Payload(server.sslPayload ?: "", null, 6)
                    // configure proxy requirement
                    relayers.add(Relay(headerAddress, 0.toByte()))
                    relayers.add(Relay(proxyAddress))
                    // bind socket
                    tunnelHandlers.add(SocketStage(sourceTls, querierHandler, 0))
                    // bind ssl
                    val sourceTunnel = TlsSource(sniKey, tunnelHandler)
                    tunnelHandlers.add(SocketStage(sourceTunnel, querierHandler, 1))
                    eventHandler = tunnelHandler
                    build()
                }
                mode == "SSL_PROXY" -> {
                    // initialize requires value
                    val headerAddress = Address(server.proxyPort ?: 0, server.proxyHost ?: "")
                    val proxyAddress = Payload(server.host ?: "", null, 6)
                    val payload = Payload(server.payload ?: "", Regex("#"), 2)
                    val tunnelAddress = Payload(server.sslPayload ?: "", null, 6)
                    httpMaker.apply {
                        body = payload
                        target = proxyAddress
                        port = server.port ?: 0
                    }
                    val httpAddress = httpMaker.build()
                    // configure proxy requirement
                    relayers.add(Relay(headerAddress, 0.toByte()))
                    relayers.add(Relay(httpAddress))
                    relayers.add(Relay(tunnelAddress))
                    // bind socket
                    tunnelHandlers.add(SocketStage(sourceTls, querierHandler, 0))
                    // bind ssl
                    val sourceTunnel = TlsSource(sniKey, tunnelHandler)
                    tunnelHandlers.add(SocketStage(sourceTunnel, querierHandler, 1))
                    // check http response
                    tunnelHandlers.add(ResponseCheck(querierHandler, socketHandler, tunnelHandler))
                    eventHandler = tunnelHandler
                    build()
                }
                // Only a direct address relay and one plain socket stage; no payload or request is
                // sent.
                sip -> {
                    val headerAddress = Address(server.port ?: 0, server.host ?: "")
                    relayers.add(Relay(headerAddress, 0.toByte()))
                    tunnelHandlers.add(SocketStage(sourceTls, querierHandler, 0))
                    eventHandler = tunnelHandler
                    build()
                }
                else -> throw IllegalArgumentException("Invalid mode: $mode")
            }
        }
        // set default profile variables
        profile = TunnelProfile(name, sip, host, proxyPort, username, password, pub, dns, chain)
        val intent = Intent(context, SshVpnService::class.java)
        // For DNSTT, a dynamic proxy implementing the bridge's callback class routes callbacks to
        // ServiceLauncher and TunnelLogger. The static start method is invoked reflectively, and
        // it is skipped if startMethod is null.
        if(profile?.isDnstt == true) {
            val protectService = ServiceLauncher(context, 0, intent)
            val protectFactory = TunnelLogger(0, tunnelHandler)
            val vpnObject = DnsttBridge.callbackClass
            val vpnService = Proxy.newProxyInstance(vpnObject?.classLoader, arrayOf(vpnObject),
                CallbackHandler(protectService, protectFactory)
            )
            try {
                DnsttBridge.startMethod?.invoke(null, context, server, vpnService)
            } catch(e: Exception) {
                // Reflection wraps failures in an exception whose cause holds the real error, so
                // the cause's message is reported when present.
                protectFactory.onError("${(e.cause ?: e).message}")
                e.printStackTrace()
            }
        } else {
            // start the service
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
