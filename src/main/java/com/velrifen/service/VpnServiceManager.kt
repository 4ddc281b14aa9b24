/*
 * Holds process-wide VPN state in a companion object and takes a tunnel from JSON configuration to
 * a running session with a foreground notification. start parses the request into one of five
 * TunnelConfig types stored in tunnel. It then hands DNSTT requests to a reflectively invoked
 * bridge, or starts DtVpnService for the other modes. setupTunnel does nothing unless serviceRef
 * holds a live service; otherwise it registers the state receiver once, retires the previous
 * session, wires a new TunnelSession around the config's engine and a TunnelClient, and launches a
 * fresh worker thread. stopTunnel renders the current state into the foreground notification and
 * broadcasts it, and setupTunnel calls it right after setting CONNECTING.
 */
package com.velrifen.service

import A.NotificationAction
import A.ServiceNotificationBuilder
import A.TaskRunnable
import com.speednetdt.lite.R
import F1.TunnelMessage
import A.ForegroundServiceHelper
import B.ReceiverRegistrar
import B2.ServiceStarter
import D2.ThreadState
import D3.TunnelSession
import F1.TunnelLogger
import I1.ErrorHandler
import K2.JsonArrayConverter
import T1.TunnelStateReceiver
import Y0.TunnelEventForwarder
import Y0.TunnelEventListener
import Y0.TunnelStatus
import Z3.ServiceCallback
import androidx.core.graphics.drawable.IconCompat
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Bundle
import g4.NotificationChannelHelper
import m4.TunnelChannel
import o4.DnsttConfig
import o4.SshDirectConfig
import o4.SshProxyConfig
import o4.SslDirectConfig
import o4.SslProxyConfig
import o4.TunnelConfig
import org.json.JSONException
import org.json.JSONObject
import r4.ServiceBridge
import r4.ServiceInvocationHandler
import s4.TunnelClient
import java.lang.ref.SoftReference
import java.lang.reflect.Proxy
import java.util.Vector

class VpnServiceManager {
    companion object {
        // State variables
        @JvmField
        var active: Boolean = true
        /**
         * Plain string state; stopTunnel maps CONNECTED, DISCONNECTED, AUTH_ERROR and CONNECTING
         * to notification labels, and only CONNECTED switches the icon and chronometer on.
         */
        @JvmField
        var state: String = "DISCONNECTED"
        /**
         * A soft reference can be cleared by the garbage collector under memory pressure;
         * setupTunnel and stopTunnel then return without doing anything.
         */
        @JvmField
        var serviceRef: SoftReference<DtVpnService?>? = null
        /**
         * Overwritten by each successful parse in start; an exception while building a config
         * leaves the previous value in place.
         */
        @JvmField
        var tunnel: TunnelConfig? = null
        /** The tunnel the running session was set up with; [tunnel] stays the last configured one. */
        @JvmField
        var currentConfig: TunnelConfig? = null
        
        // Core components
        @JvmField
        val logger = TunnelLogger()
        /**
         * setupTunnel clears running and interrupts its thread before starting a new worker.
         */
        @JvmField
        val threadState = ThreadState()
        /**
         * Replaced by setupTunnel once a tunnel is configured; the previous session is marked
         * STOPPED and handed to a background TaskRunnable first.
         */
        @JvmField
        var session: TunnelSession? = null

        /**
         * Interrupted, not joined, when setupTunnel starts its replacement, so the old thread may
         * still run briefly.
         */
        @JvmField
        var workerThread: Thread? = null
        /**
         * Registered on the service once and reused; the null check in setupTunnel prevents a
         * second registration.
         */
        @JvmField
        var receiver: TunnelStateReceiver? = null
        /**
         * Built lazily on the first stopTunnel call; later calls only refresh title, text, icon,
         * chronometer and intents, so the stop action is added once.
         */
        @JvmField
        var notificationBuilder: ServiceNotificationBuilder? = null

        // ------------------------------------------------------------------
        // Public API
        // ------------------------------------------------------------------

        /**
         * Entry point to start the VPN service.
         *
         * JSON structure expected:
         * {
         *   "config": { ...TunnelConfig fields... },
         *   "cdns": ["cdn1.example", ...],
         *   "ping": false
         * }
         *
         * Supported tunnel modes:
         *   "SSH_DIRECT", "SSH_PROXY", "SSL_DIRECT", "SSL_PROXY", "SSH_DNSTT"
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun start(context: Context, config: String) {
            // Missing keys or wrong value types make the JSONObject getters throw JSONException,
            // which the method declares and lets reach the caller.
            val root = JSONObject(config)
            val configObj = root.getJSONObject("config")
            val cdnsArray = root.getJSONArray("cdns")
            val cdns: MutableList<String?> = ArrayList<String?>()
            // Copies cdns in order; for ["a", "b"] the list is ["a", "b"], and an empty array
            // gives an empty list that the config still receives.
            for (i in 0..<cdnsArray.length()) {
                cdns.add(cdnsArray.getString(i))
            }
            val ping = root.getBoolean("ping")

            // auth, dns_server, server, mode and config_payload are read for every mode, so even
            // SSH_DNSTT, which uses no payload field, fails without a config_payload object.
            val auth = configObj.getJSONObject("auth")
            val dns = configObj.getJSONObject("dns_server")
            val server = configObj.getJSONObject("server")
            val mode = configObj.getString("mode")
            val configPayload = configObj.getJSONObject("config_payload")

            // An unknown mode throws IllegalArgumentException after all parsing, leaving tunnel at
            // whatever an earlier call set.
            when (mode) {
                "SSH_DIRECT" -> {
                    tunnel = SshDirectConfig(
                        name = configObj.getString("name"),
                        host = server.getString("host"),
                        port = server.getInt("port"),
                        username = auth.getString("username"),
                        password = auth.getString("password"),
                        dns1 = dns.getString("dns1"),
                        dns2 = dns.getString("dns2"),
                        ping = ping,
                        cdns = cdns,
                        udpPorts = JsonArrayConverter.toList(configObj.getJSONArray("udp_ports")),
                        payload = configPayload.getString("payload")
                    )
                }

                "SSH_PROXY" -> {
                    // Proxy modes additionally require a proxy object with host and port.
                    val proxy = configObj.getJSONObject("proxy")
                    tunnel = SshProxyConfig(
                        name = configObj.getString("name"),
                        host = server.getString("host"),
                        port = server.getInt("port"),
                        username = auth.getString("username"),
                        password = auth.getString("password"),
                        dns1 = dns.getString("dns1"),
                        dns2 = dns.getString("dns2"),
                        ping = ping,
                        cdns = cdns,
                        udpPorts = JsonArrayConverter.toList(configObj.getJSONArray("udp_ports")),
                        payload = configPayload.getString("payload"),
                        proxyHost = proxy.getString("host"),
                        proxyPort = proxy.getInt("port")
                    )
                }

                "SSL_DIRECT" -> {
                    // SSL modes take sni from config_payload but tls_version from the top-level
                    // config object.
                    tunnel = SslDirectConfig(
                        name = configObj.getString("name"),
                        host = server.getString("host"),
                        port = server.getInt("port"),
                        username = auth.getString("username"),
                        password = auth.getString("password"),
                        dns1 = dns.getString("dns1"),
                        dns2 = dns.getString("dns2"),
                        ping = ping,
                        cdns = cdns,
                        udpPorts = JsonArrayConverter.toList(configObj.getJSONArray("udp_ports")),
                        sni = configPayload.getString("sni"),
                        tlsVersion = configObj.getString("tls_version")
                    )
                }

                "SSL_PROXY" -> {
                    val proxy = configObj.getJSONObject("proxy")
                    tunnel = SslProxyConfig(
                        name = configObj.getString("name"),
                        host = server.getString("host"),
                        port = server.getInt("port"),
                        username = auth.getString("username"),
                        password = auth.getString("password"),
                        dns1 = dns.getString("dns1"),
                        dns2 = dns.getString("dns2"),
                        ping = ping,
                        cdns = cdns,
                        udpPorts = JsonArrayConverter.toList(configObj.getJSONArray("udp_ports")),
                        sni = configPayload.getString("sni"),
                        tlsVersion = configObj.getString("tls_version"),
                        proxyHost = proxy.getString("host"),
                        proxyPort = proxy.getInt("port"),
                        payload = configPayload.getString("payload")
                    )
                }

                "SSH_DNSTT" -> {
                    tunnel = DnsttConfig(
                        name = configObj.getString("name"),
                        host = server.getString("host"),
                        port = server.getInt("port"),
                        username = auth.getString("username"),
                        password = auth.getString("password"),
                        dns1 = dns.getString("dns1"),
                        dns2 = dns.getString("dns2"),
                        ping = ping,
                        cdns = cdns,
                        udpPorts = JsonArrayConverter.toList(configObj.getJSONArray("udp_ports"))
                    )
                }

                else -> throw IllegalArgumentException("Invalid mode: $mode")
            }

            val currentTunnel = tunnel

            // DNSTT tunnels are started through the reflective service bridge
            if (currentTunnel is DnsttConfig) {
                // The bridge's start method receives the context, the unparsed JSON string and a
                // listener; DtVpnService is not started on this path.
                val args = arrayOfNulls<Any>(3)
                args[0] = context
                args[1] = config
                val callback = ServiceCallback(context, 2)
                val errorHandler = ErrorHandler(9)
                val listenerClass = ServiceBridge.listenerClass
                // A dynamic proxy implements the bridge's listener interface at runtime, routing
                // every call on it to ServiceInvocationHandler with the callback and error handler
                // made above.
                args[2] = Proxy.newProxyInstance(
                    listenerClass.classLoader,
                    arrayOf(listenerClass),
                    ServiceInvocationHandler(callback, errorHandler)
                )
                try {
                    // Passing null as the receiver means startMethod must be static; an exception
                    // thrown inside it arrives wrapped in InvocationTargetException, whose own
                    // message may be null, and is reported to the error handler rather than
                    // rethrown.
                    ServiceBridge.startMethod.invoke(null, *args)
                } catch (e: Exception) {
                    errorHandler.onError("Erro ao iniciar serviço: " + e.message)
                    e.printStackTrace()
                }
                // Returning here keeps DNSTT from also starting DtVpnService.
                return
            }

            // Start service foreground
            val intent = Intent(context, DtVpnService::class.java)
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 a background start must use startForegroundService, after which the
                // service has to call startForeground promptly; stopTunnel makes that call through
                // ForegroundServiceHelper.
                ServiceStarter.startForegroundService(context, intent)
                return
            }
            context.startService(intent)
        }

        // ------------------------------------------------------------------
        // Service lifecycle
        // ------------------------------------------------------------------

        @JvmStatic
        fun setupTunnel() {
            // Without a live service there is nothing to attach a session to, so the call does
            // nothing, not even the state change.
            val service = serviceRef?.get() ?: return

            if (receiver == null) {
                receiver = TunnelStateReceiver(serviceRef)
                val filter = IntentFilter("DT_ACTION_SERVICE")
                // From API 34 on, receivers registered at runtime need an export flag, so the
                // registration goes through ReceiverRegistrar, not exported. Older versions use the
                // plain call.
                if (Build.VERSION.SDK_INT >= 34) {
                    receiver?.let {
                        ReceiverRegistrar.registerReceiver(service, it, filter, Context.RECEIVER_NOT_EXPORTED)
                    }
                } else {
                    service.registerReceiver(receiver, filter)
                }
            }

            // Set before stopTunnel so the notification and broadcast it produces carry
            // CONNECTING.
            state = "CONNECTING"
            // Here stopTunnel only posts the notification and sends the state message; it does not
            // touch the session or threads.
            stopTunnel()
            // The old session is marked STOPPED before its TaskRunnable runs on a separate thread,
            // so the caller does not wait for that work.
            session?.let {
                it.status = TunnelStatus.STOPPED
                Thread(TaskRunnable(7, it)).start()
            }

            // With no configured tunnel the method ends here, leaving state at CONNECTING and the
            // old, stopped session in place.
            tunnel?.let { config ->
                currentConfig = config
                val newSession = TunnelSession()
                newSession.service = service
                newSession.logger = logger
                newSession.config = config
                // Each config type supplies its own engine, while the client is built from the
                // config's host and port.
                val engine = config.createEngine()
                newSession.engine = engine
                val client = TunnelClient(config.host, config.port)
                newSession.client = client
                newSession.status = TunnelStatus.STOPPED

                // Two separate listener instances wrap the same session, one for each engine
                // callback slot.
                engine.stateListener = TunnelEventListener(newSession)
                engine.eventListener = TunnelEventListener(newSession)

                val forwarder = TunnelEventForwarder(newSession)
                // Register the forwarder and hand copies of the monitor list to the active transport parts
                synchronized(client) {
                    client.monitors.addElement(forwarder)
                    val writer = client.writer
                    if (writer != null) {
                        val monitors = client.monitors
                        synchronized(writer) {
                            // Writer and sink get snapshots, so monitors added to client.monitors
                            // later reach them only if copied again; a null writer or sink is
                            // simply skipped.
                            writer.monitors = monitors.clone() as Vector<Any?>
                        }
                    }
                    val sink = client.sink
                    if (sink != null) {
                        sink.monitors = client.monitors.clone() as Vector<Any?>
                    }
                }
                // The session becomes current before its channels are assigned on the next lines.
                session = newSession

                newSession.primaryChannel = TunnelChannel(1)
                newSession.secondaryChannel = TunnelChannel(2)

                // The old worker and the threadState thread are interrupted and running is cleared
                // before the new worker starts; interrupt does not wait, so old and new threads
                // may briefly overlap.
                workerThread?.interrupt()
                threadState.running = false
                threadState.thread?.interrupt()
                threadState.thread = null
                val thread = Thread(TaskRunnable(14, service))
                thread.start()
                workerThread = thread
            }
        }

        @JvmStatic
        fun stopTunnel() {
            // Returns silently if the soft reference was cleared, so no notification or broadcast
            // is sent then.
            val service = serviceRef?.get() ?: return

            // Build notification
            val channelId = if (Build.VERSION.SDK_INT >= 26) {
                // Creating a channel whose id already exists is allowed on Android and does not
                // reset settings the user changed, so repeating it on every call only refreshes
                // it.
                val channel: NotificationChannel = NotificationChannelHelper.createChannel()
                NotificationChannelHelper.configureChannel(channel)
                NotificationChannelHelper.applyChannelSettings(channel)
                (serviceRef?.get()?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannel(channel)
                "QUATANIX_ID"
            } else {
                ""
            }

            // Notification builder
            if (notificationBuilder == null) {
                // PRIORITY_MAX only affects devices before API 26, public visibility shows full
                // content on the lock screen, and FLAG_ONLY_ALERT_ONCE keeps later refreshes from
                // alerting again.
                val builder = ServiceNotificationBuilder(service, channelId).apply {
                    priority = Notification.PRIORITY_MAX
                    visibility = Notification.VISIBILITY_PUBLIC
                    setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true)
                }
                notificationBuilder = builder

                // Stop action
                val interruptIntent = PendingIntent.getService(
                    serviceRef?.get(), 0, Intent(serviceRef?.get(), DtVpnService::class.java).setAction("STOP_VPN_SERVICE"),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                )
                // The stop button sends STOP_VPN_SERVICE to DtVpnService; FLAG_CANCEL_CURRENT on
                // its pending intent replaces any earlier one, and FLAG_IMMUTABLE states the
                // mutability that API 31 targets must declare.
                val action = NotificationAction(
                    IconCompat.createWithResource(service, R.drawable.ic_stop_white_24dp),
                    ServiceNotificationBuilder.limitCharSequenceLength(
                        serviceRef?.get()?.getString(R.string.interrupt)
                    ),
                    interruptIntent,
                    Bundle(),
                    null,
                    null
                )
                builder.actions.add(action)
            }

            // The title follows the tunnel, which a new start may have changed since the builder was made.
            notificationBuilder?.contentTitle = ServiceNotificationBuilder.limitCharSequenceLength(tunnel?.name)

            // Content intent
            val openIntent = Intent().apply {
                // The activity is named by string, so renaming it breaks this tap target without a
                // compile error.
                setClassName(service, "com.quatanix.presentation.ui.MainActivity")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            notificationBuilder?.contentIntent = PendingIntent.getActivity(
                service, 0, openIntent, PendingIntent.FLAG_IMMUTABLE
            )

            // Only the exact CONNECTED value counts; AUTH_ERROR and CONNECTING show the
            // status-false icon with no chronometer.
            val connected = state == "CONNECTED"

            // State label
            val labels = buildMap {
                // A state missing from this map yields a null label for the content text.
                put("CONNECTED", "CONECTADO")
                put("DISCONNECTED", "DESCONECTADO")
                put("AUTH_ERROR", "FALHA NA AUTENTICAÇÃO")
                put("CONNECTING", "CONECTANDO...")
            }
            notificationBuilder?.contentText = ServiceNotificationBuilder.limitCharSequenceLength(labels[state])
            notificationBuilder?.notification?.icon = if (connected) R.drawable.ic_status_true else R.drawable.ic_status_false
            notificationBuilder?.usesChronometer = connected
            notificationBuilder?.setFlag(Notification.FLAG_ONGOING_EVENT, true)
            // With the chronometer on, it counts from this timestamp, so each refresh while
            // CONNECTED restarts it at zero.
            notificationBuilder?.notification?.`when` = System.currentTimeMillis()
            // Reusing the fixed id on every call makes startForeground replace the existing
            // notification rather than add another; the special-use type is passed only on API 34
            // and later.
            notificationBuilder?.build()?.let { notification ->
                ForegroundServiceHelper.startForeground(
                    service, 1663, notification,
                    if (Build.VERSION.SDK_INT >= 34) ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE else 0
                )
            }
            // Every state change passes through here, so the UI side hears each one.
            TunnelMessage.MSG_STATE_CHANGED.send(service, state)
        }
    
}}
