/*
 * Holds process-wide VPN state and turns a saved profile into an SSH tunnel that it starts and
 * stops for the connection kinds it registers at init. startService checks the profile, builds a
 * ServiceConfig and stores it in `connection` as a Producer, then launches SshVpnService or an
 * external client. connect starts a NetworkMonitor once, pushes the connecting state and runs a
 * new tunnel on a worker thread. disconnect cancels monitoring, pushes the stopping state and
 * hands off the stop work. connect and startVpn return without effect until startService has set
 * `connection`, and connect also needs CurrentService.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.taldalio.service.SshVpnService
import java.lang.reflect.Proxy
import kotlin.reflect.KClass

object SshVpnController : VpnController {
    /**
     * connect returns at once while this is null, and disconnect only cancels the monitor's
     * watcher when it is set.
     */
    var CurrentService: SshVpnService? = null
    /**
     * Holds the config, the tunnel factory, the current tunnel and its worker thread; startService
     * replaces it and disconnect clears it.
     */
    var connection: Producer? = null
    /**
     * Created by the first connect after a disconnect and cleared by disconnect, so each session
     * gets a new monitor.
     */
    var monitor: NetworkMonitor? = null

    val logger: LoggerImpl = LoggerImpl()
    val executor = ThreadPool(3)
    val serviceBinder: SshServiceBinder =
        SshServiceBinder(
            14,
            com.taldalio.service.SshVpnService::class.java,
        )

    /**
     * Read by updateNotification for the notification label; the state notifier's callback names
     * setVpnState on this object.
     */
    var vpnState: VpnConnectionState = VpnConnectionState.Disconnected

    /**
     * Routes state changes to setVpnState on this controller and log output to logger.log.
     */
    val stateNotifier =
        ConnectionStateListener(
            callback =
                StateCallback(
                    arity = 1,
                    instance = this,
                    kClass = SshVpnController::class.java,
                    name = "setVpnState",
                    descriptor = "setVpnState(Lcom/core/vpn/VpnConnectionState;)V",
                    flags = 0,
                    type = 0,
                    callArity = 3,
                ),
            sequence = StateSink(8),
            elements = LogCallback(1, logger, LoggerImpl::class.java, "log", "log(Ljava/lang/String;[Ljava/lang/Object;)V", 0, 2),
        )

    val lazyNotifier: LazyNotifier = LazyNotifier(Dispatcher(26))

    /**
     * Registering this object for each SSH kind lets registry lookups for those kinds reach this
     * controller.
     */
    init {
        val registry = ConnectionRegistry

        registry.register(ConnectionKinds.SSH_DIRECT, this)
        registry.register(ConnectionKinds.SSH_TLS, this)
        registry.register(ConnectionKinds.XHTTP_TUNNEL, this)
        registry.register(ConnectionKinds.SSH_HTTP_TUNNEL, this)
        registry.register(ConnectionKinds.SSH_TLS_TUNNEL, this)

        // The external client mode is only offered when its classes could be loaded
        if (ExternalClient.entryPoint != null &&
            ExternalClient.callbackType != null
        ) {
            registry.register(ConnectionKinds.SSH_KAC_TUNNEL, this)
        }
    }

    fun disconnect(vc: VpnCallback) {
        val service = CurrentService
        val ch = connection

        // The watcher is only cancelled while a service is bound, but monitor is cleared either
        // way.
        if (service != null) {
            monitor?.let {
                it.watcher?.cancel()
                it.watcher = null
            }
        }
        monitor = null

        stateNotifier.update(ConnectionStates.stopping)

        // With no connection the stop work runs at once on the caller's thread; otherwise it goes
        // to the connection's execute and the field is cleared, so later startVpn and connect
        // calls return early.
        val y = Stopper(8, ch, vc)
        if (ch == null) {
            y.invoke()
        } else {
            ch.execute(Runner(10, y))
            connection = null
        }
    }

    fun startVpn() {
        val ch = connection ?: return
        val hw = ch.config as ServiceConfig

        val event = ConnectionStates.connecting
        val onState = stateNotifier.onState
        val newState = event.state
        // The state is pushed only when both the event carries a state and a listener is set.
        if (newState != null && onState != null) {
            onState.invoke(newState)
        }
        updateNotification()

        // For an external client its static notify method is called first; any error it throws is
        // swallowed so the tunnel still starts.
        if (hw.isExternal) {
            val notify = ExternalClient.notifyMethod
            if (notify != null) {
                try {
                    notify.invoke(null)
                } catch (e: Throwable) {
                    // failures of the external client are ignored
                }
            }
        }

        // Reads the field again rather than ch, so nothing runs if disconnect cleared it in the
        // meantime.
        connection?.execute(Starter(hw, 0))
    }

    fun updateNotification() {
        val state = vpnState
        val notifier = lazyNotifier.value as VpnNotifier
        // Uses the profile name when a connection exists, else a fixed default title.
        val title = (connection?.config as ServiceConfig?)?.name ?: "QuataNix"
        notifier.show(title, Labels.describe(state), state)
    }

    override fun startService(
        context: Context,
        pq: ProfileSource,
        list: List<Any?>,
    ) {
        val ki: KeyInfo = KeyInfo(context)

        val nx = Assertions(27)
        val bb = EventRelay(nx)

        val nx2 = Assertions(28)

        // Only the SSH kinds are handled by this controller
        val mode: ConnectionKinds = pq.mode()

        // Non-SSH kinds fail with ConfigException; any other kind outside the six SSH kinds fails
        // with NoWhenBranchMatchedException.
        if (mode == ConnectionKinds.NON_SSH_PRIMARY ||
            mode == ConnectionKinds.NON_SSH_SECONDARY ||
            mode == ConnectionKinds.NON_SSH_TERTIARY ||
            mode is ConnectionKinds.NonSshVariant
        ) {
            throw ConfigException("Unsupported SSH mode: ${mode.name}")
        }

        if (mode != ConnectionKinds.SSH_DIRECT &&
            mode != ConnectionKinds.SSH_TLS &&
            mode != ConnectionKinds.XHTTP_TUNNEL &&
            mode != ConnectionKinds.SSH_KAC_TUNNEL &&
            mode != ConnectionKinds.SSH_HTTP_TUNNEL &&
            mode != ConnectionKinds.SSH_TLS_TUNNEL
        ) {
            throw NoWhenBranchMatchedException()
        }

        val host = ProfileChecks.requireText(pq.serverHost, "serverHost")
        val serverPort = ProfileChecks.requireInt(pq.serverPort, "serverPort")

        // sni and tlsVersion are only required for kinds where usesTls is true; otherwise both
        // stay null.
        val mto =
            when {
                !mode.usesTls() -> TlsSettings(null, null)
                else -> {
                    val sni = ProfileChecks.requireText(pq.sni, "sni")
                    val tlsVersion = ProfileChecks.requireText(pq.tlsVersion, "tlsVersion")
                    TlsSettings(sni, tlsVersion)
                }
            }

        val name = ProfileChecks.requireText(pq.name, "name")
        val isHuperapp = mode == ConnectionKinds.SSH_KAC_TUNNEL
        val username = ProfileChecks.requireText(pq.username, "username")
        val password = ProfileChecks.requireText(pq.password, "password")
        val servers = pq.servers
        val udpServers = pq.udpServers
        // Checked before pick, which therefore always gets at least one entry.
        if (udpServers.isEmpty()) {
            throw ConfigException("Missing udpServers")
        }
        val udpServer = CollectionHelpers.pick(udpServers) as String
        // A missing payload becomes an empty string, while a missing proxyHost stays null.
        val payload = ProfileChecks.optional(pq.payload) ?: ""
        val proxyHost = ProfileChecks.optional(pq.proxyHost)
        val proxyPort = pq.proxyPort
        val transport = if (mode == ConnectionKinds.XHTTP_TUNNEL) "xhttp" else "tcp"

        val dx =
            ServerSettings(
                name,
                mode,
                isHuperapp,
                host,
                serverPort,
                username,
                password,
                servers,
                udpServer,
                payload,
                mto.sni,
                mto.tlsVersion,
                proxyHost,
                proxyPort,
                transport,
            )

        // Proxy fields are checked only for proxy kinds; a failure throws before `connection` is
        // replaced.
        if (mode.usesProxy()) {
            ProfileChecks.requireText(proxyHost, "proxyHost")
            ProfileChecks.requireInt(proxyPort, "proxyPort")
        }

        val ot =
            OnTunnel(
                dx,
                list,
                ki,
                bb,
                nx2,
                1,
            )

        val hw =
            ServiceConfig(
                name,
                isHuperapp,
                host,
                serverPort,
                username,
                password,
                servers,
                udpServer,
                ot,
            )

        val lx = Starter(hw, 1)
        // Set before any launch so the service or external client finds this config through
        // `connection`.
        connection = Producer(hw, lx)

        val intent = Intent(context, SshVpnService::class.java)

        // The external path does not launch the service here; it gives the client a dynamic proxy
        // whose Handler wraps the service start (context and intent) and the StateSink.
        if (hw.isExternal) {
            val y = Stopper(7, context, intent)

            val uu = StateSink(7)

            val b = ExternalClient.callbackType
            val c = ExternalClient.startMethod

            if (b != null && c != null) {
                val proxy =
                    Proxy.newProxyInstance(
                        b.classLoader,
                        arrayOf(b),
                        Handler(y, uu),
                    )

                val s10 = Holder(22, uu)

                // An exception from the start method goes to the Holder instead of propagating.
                runCatching { c.invoke(null, context, pq, proxy) }
                    .exceptionOrNull()
                    ?.let { s10.invoke(it) }
                return
            }

            // Without the client's callback type or start method, a resolved message is passed to
            // the StateSink and nothing is started.
            val resource = SimpleSerializationSchemas.resolve(Keys.externalClientUnavailable)
            val requested: KClass<*> = String::class
            // requested is always String::class, so the first branch supplies the text.
            val message: String =
                when (requested) {
                    String::class -> resource.text as String
                    CharSequence::class -> resource.asCharSequence() as String
                    else -> error("Type ${String::class} not supported")
                }

            uu.invoke(message)
            return
        }

        ServiceLauncher.start(context, intent)
    }

    fun connect() {
        val service = CurrentService ?: return
        val ch = connection ?: return

        // The monitor is built and started once per session, polling getVpnState and calling
        // restartDtPoint.
        if (monitor == null) {
            val created =
                NetworkMonitor(
                    VpnCallback(0, this, SshVpnController::class.java, "getVpnState", "getVpnState()Lcom/core/vpn/VpnConnectionState;", 0, 0, 17),
                    ServiceTask(service, 2),
                    VpnCallback(0, this, SshVpnController::class.java, "restartDtPoint", "restartDtPoint()V", 0, 0, 18),
                    MonitorTask(5),
                )
            monitor = created
            created.start(service)
        }

        val event = ConnectionStates.connecting
        val onState = stateNotifier.onState
        val newState = event.state
        if (newState != null && onState != null) {
            onState.invoke(newState)
        }
        updateNotification()

        val vc = VpnCallback(0, this, SshVpnController::class.java, "startDtPoint", "startDtPoint()V", 0, 0, 21)

        // Stop the previous tunnel on its own thread
        val previous = ch.current as SshTunnel?
        if (previous != null) {
            // The old tunnel is marked with phase 4 and stopped on its own thread so building the
            // new tunnel is not blocked.
            previous.phase = 4
            Scheduler.spawn(true, "SshConnection-Stop", Runner(9, previous), 20)
        }

        // The Starter stored in startService builds a fresh tunnel; a null result marks the
        // connection inactive.
        val tunnel = (ch.factory as Starter).invoke() as SshTunnel?
        if (tunnel == null) {
            ch.current = null
            ch.active = false
        } else {
            // New tunnels call startDtPoint on reconnect, and the old worker thread is
            // interrupted.
            tunnel.onReconnect = vc
            ch.current = tunnel
            ch.active = true
            (ch.worker as WorkerThread?)?.interrupt()
        }

        // The state was already pushed as connecting, yet no worker is started here.
        if (tunnel == null) {
            logger.log("ServiceControl unavailable")
            return
        }

        val runner = SessionRunner(tunnel, ch, service, 2)
        // The worker is stored in ch.worker so the next connect can interrupt it.
        val current = ch.current as SshTunnel?
        if (current != null) {
            ch.worker = Scheduler.spawn(false, "SshVpnConnection", Stopper(6, runner, current), 20)
        }
    }
}
