/*
 * Bundles many small actions into one Producer. produce() switches on kind, casts target to the
 * type that kind needs and runs that action. Side-effect-only cases return Unit.INSTANCE, while
 * kinds 13, 14, 15 and 17 return a value. Kinds 0 to 21 cover UI routing, connection status
 * reporting, job and tunnel teardown, socket creation and VPN control, and any other kind runs an
 * SSH connect on a ConnectTask. Every Throwable from any case leaves produce() unchanged through
 * sneakyThrow, even though produce() declares no checked exceptions.
 */
package unnamed;

import com.speednetdt.lite.R;
import com.taldalio.service.SshVpnService;
import com.trilead.ssh2.crypto.CryptoWishList;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ServiceTask extends FunctionReferenceBase implements Producer {
    public final int kind;

    /**
     * Fixes kind 16. The reference details passed to the base class name stopSelf on
     * SshVpnService, which is what case 16 calls.
     */
    public ServiceTask(final SshVpnService target) {
        super(0, target, SshVpnService.class, "stopSelf", "stopSelf()V", 0, 0);
        this.kind = 16;
    }

    /**
     * General form: the first seven arguments go to FunctionReferenceBase unchanged, and kind
     * picks the branch in produce().
     */
    public ServiceTask(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra, int kind) {
        super(arity, receiver, owner, name, signature, flags, extra);
        this.kind = kind;
    }

    @Override
    public final Object produce() {
        try {
            switch (kind) {
                case 0: {
                    ((MessagingService) target).start();
                    return Unit.INSTANCE;
                }
                // Kinds 1 to 4 each emit one fixed value. Kinds 1, 3 and 4 go to router.actions,
                // and kind 2 goes to router.pages.
                case 1:
                    final MessagingService viewModel = (MessagingService) target;
                    Router.emit(viewModel.router.actions, ViewAction.ShowLogger);
                    return Unit.INSTANCE;
                case 2:
                    final MessagingService viewModel2 = (MessagingService) target;
                    Router.emit(viewModel2.router.pages, Page.OpenPageWebView);
                    return Unit.INSTANCE;
                case 3:
                    final MessagingService viewModel3 = (MessagingService) target;
                    Router.emit(viewModel3.router.actions, ViewAction.ShowMenu);
                    return Unit.INSTANCE;
                case 4:
                    final MessagingService viewModel4 = (MessagingService) target;
                    Router.emit(viewModel4.router.actions, ViewAction.ShowAdsRewarded);
                    return Unit.INSTANCE;
                // Connected path, in this order. It posts a connecting event and then a Connected
                // status, and syncs the username. It starts periodic refresh if enabled and runs
                // the device task while the flag is unset. Last, it plays a sound or posts a
                // connected event when those flags are on.
                case 5: {
                    final DiagnosticsPresenter presenter = (DiagnosticsPresenter) target;
                    final EventBus bus = presenter.bus;
                    bus.post(ConnectingEvent.INSTANCE);
                    bus.post(new StatusEvent(ConnectionStatus.Connected));

                    final UserState userState = presenter.state;
                    final String currentSaved = userState.prefs.getString("CURRENT_USERNAME_SAVE_IN_SERVER", "");
                    final Identity identity = userState.identityStore.load();
                    final PayloadInfo payload = ((PayloadProvider) userState.provider).current();

                    // Candidates are tried in this order: payload username, identity username,
                    // payload server, identity device name. The first non-null, non-blank one
                    // wins, and "unknown" is the fallback. Example: with no payload, a username of
                    // "  " and a device name "d1", the result is "d1".
                    final Iterable candidates = CollectionUtils.listOf(
                            new String[]{payload != null ? payload.info.username : null, identity.username, payload != null ? payload.info.server : null, identity.deviceName}
                    );
                    String currentUser = null;

                    final Iterator iterator2 = candidates.iterator();
                    while (iterator2.hasNext()) {
                        final Object next2 = iterator2.next();
                        final String it2 = (String) next2;
                        if (it2 != null && !Strings2.isBlank(it2)) {
                            currentUser = (String) next2;
                            break;
                        }
                    }
                    if (currentUser == null) {
                        currentUser = "unknown";
                    }

                    // Background work carrying userState and the chosen name is queued only when
                    // the saved value differs. Repeated connects with the same user therefore
                    // queue nothing.
                    if (!RuntimeChecks.areEqual(currentSaved, currentUser)) {
                        ThreadPools.execute(new Task(11, userState, currentUser));
                    }
                    if (((Boolean) userState.autoRefresh.get())) {
                        final Scheduler scheduler = userState.scheduler;
                        final Future future = scheduler.future;
                        // A periodic task is scheduled only when none exists or the last one has
                        // finished, so repeated connects do not stack runs. The executor is
                        // created lazily and kept on the scheduler. With delay 0 the task runs at
                        // once, then 300000 ms (5 minutes) after each run ends.
                        if (future == null || future.isDone()) {
                            ScheduledExecutorService executor2 = scheduler.executor;
                            if (executor2 == null) {
                                executor2 = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(2));
                                scheduler.executor = executor2;
                            }
                            scheduler.future = executor2.scheduleWithFixedDelay(new PeriodicTask(14, scheduler), 0L, 300000L, TimeUnit.MILLISECONDS);
                        }
                    }
                    // HAS_SAVED_DEVICE defaults to false. The launcher task is therefore queued on
                    // every connect while the flag is missing or false.
                    if (!userState.prefs.getBoolean("HAS_SAVED_DEVICE", false)) {
                        ThreadPools.execute(new Launcher(2, userState));
                    }
                    if ((Boolean) presenter.soundEnabled.get()) {
                        presenter.sound.play(R.raw.connected);
                    }
                    if ((Boolean) presenter.notifyEnabled.get()) {
                        bus.post(ConnectedEvent.INSTANCE);
                    }
                    return Unit.INSTANCE;
                }
                // Kinds 6 and 7 both go through the static DiagnosticsPresenter.reset.
                case 6:
                    final DiagnosticsPresenter diagnosticsPresenter = (DiagnosticsPresenter) target;
                    DiagnosticsPresenter.reset(diagnosticsPresenter);
                    return Unit.INSTANCE;
                case 7: {
                    final DiagnosticsPresenter presenter5 = (DiagnosticsPresenter) target;
                    DiagnosticsPresenter.reset(presenter5);
                    return Unit.INSTANCE;
                }
                // Authentication failure: the AuthFailed status is posted before the error event,
                // then the auth_error sound plays if sound is enabled.
                case 8: {
                    final DiagnosticsPresenter presenter6 = (DiagnosticsPresenter) target;
                    final EventBus bus6 = presenter6.bus;
                    bus6.post(new StatusEvent(ConnectionStatus.AuthFailed));
                    bus6.post(AuthErrorEvent.INSTANCE);
                    if ((Boolean) presenter6.soundEnabled.get()) {
                        presenter6.sound.play(R.raw.auth_error);
                    }
                    return Unit.INSTANCE;
                }
                case 9: {
                    final MessagingService service = (MessagingService) target;
                    service.stop();
                    return Unit.INSTANCE;
                }
                case 10:
                    final MessagingService viewModel5 = (MessagingService) target;
                    viewModel5.stop();
                    return Unit.INSTANCE;
                // The bus is cleared before the voice input settings dialog is routed.
                case 11:
                    final MessagingService viewModel6 = (MessagingService) target;
                    viewModel6.bus.clear();
                    Router.emit(viewModel6.router.pages, Page.OpenVoiceInputSettingsDialog);
                    return Unit.INSTANCE;
                // Cancels the scope's job, then disconnects, then closes the manager's channel. A
                // null scope or manager is reported through RuntimeChecks.throwUninitialized with
                // the field name. A scope with no job goes to ScopeErrors.fail.
                case 12: {
                    final ConnectionJob connectionJob = (ConnectionJob) target;
                    final ConnectionScope scope = connectionJob.scope;
                    if (scope == null) {
                        RuntimeChecks.throwUninitialized("coroutineScope");
                        throw null;
                    }
                    final ScopeJob job = (ScopeJob) scope.context.get(ScopeKeys.JOB);
                    if (job != null) {
                        job.cancel(null);
                        connectionJob.disconnect();
                        final ConnectionManager connectionManager = connectionJob.manager;
                        if (connectionManager != null) {
                            connectionManager.channel.close();
                            return Unit.INSTANCE;
                        }
                        RuntimeChecks.throwUninitialized("connectionManager");
                        throw null;
                    }
                    ScopeErrors.fail("Scope cannot be cancelled because it does not have a job: ", scope);
                    return null;
                }
                // Kinds 13 and 14 return a value instead of Unit: the holder's tunnel, or whatever
                // provide() yields.
                case 13:
                    final TunnelHolder tunnelHolder = (TunnelHolder) target;
                    return tunnelHolder.tunnel;
                case 14:
                    return ((ProviderHolder) target).provide();
                // Creates an unconnected socket with the bridge's read timeout in milliseconds,
                // and hands it to bridge.sink before returning it.
                case 15: {
                    final SocketCreator bridge = (SocketCreator) target;
                    bridge.getClass();
                    final Socket socket = new Socket();
                    socket.setSoTimeout(bridge.timeout);
                    bridge.sink.write(socket);
                    return socket;
                }
                case 16: {
                    final SshVpnService vpnService = (SshVpnService) target;
                    vpnService.stopSelf();
                    return Unit.INSTANCE;
                }
                // Returns the static vpnState. getClass() on target throws NullPointerException if
                // target is null.
                case 17: {
                    final SshVpnController vpnController = (SshVpnController) target;
                    vpnController.getClass();
                    return SshVpnController.vpnState;
                }
                case 18:
                    final SshVpnController vpnController2 = (SshVpnController) target;
                    SshVpnController.startVpn();
                    return Unit.INSTANCE;
                // Destroys the tunnel process and interrupts its thread when present, then clears
                // the holder either way. A second call therefore only sets null again.
                case 19: {
                    final TunnelProcessHolder holder = (TunnelProcessHolder) target;
                    final TunnelProcess process = holder.process;
                    if (process != null) {
                        process.process.destroy();
                    }
                    if (process != null) {
                        process.thread.interrupt();
                    }
                    holder.process = null;
                    return Unit.INSTANCE;
                }
                // Fails the connection with a closed-by-user cause while holding the connection's
                // own monitor.
                case 20: {
                    final SshConnection connection = (SshConnection) target;
                    synchronized (connection) {
                        connection.fail(new Throwable("Closed due to user request."));
                        return Unit.INSTANCE;
                    }
                }
                case 21:
                    final SshVpnController vpnController3 = (SshVpnController) target;
                    vpnController3.connect();
                    return Unit.INSTANCE;
            }

            // Any kind not matched above falls through to here, so target must be a ConnectTask.
            // The factory's socket is published to the connection as its socketProvider under the
            // connection's monitor, before the handshake reads it.
            final ConnectTask connectTask = (ConnectTask) target;

            final Socket socket = connectTask.factory.create();
            final SshConnection socketOwner = connectTask.connection;
            final CallbackTask socketProvider = new CallbackTask(9, socket);
            synchronized (socketOwner) {
                socketOwner.socketProvider = socketProvider;
            }

            final SshConnection connection = connectTask.connection;
            final ConnectionCallback callback = new ConnectionCallback(22, connectTask);
            Object state = connection.handshake;
            // A connection that already has a handshake counts as connected. The new socket is
            // closed and an assertion reports the host.
            if (state == null) {
                final ConnectLock lock = new ConnectLock(16);
                final String host = connection.host;
                final int port = connection.port;
                // The handshake gets its own clone of kexVectors, taken under the handshake's
                // lock, so later changes to the connection's vector do not reach it.
                connection.handshake = new TransportHandshake(host, port);
                final TransportHandshake handshake = connection.handshake;
                final Vector algorithms = connection.kexVectors;
                synchronized (handshake) {
                    handshake.algorithms = (Vector) algorithms.clone();
                }
                try {
                    try {
                        final TransportHandshake handshake2 = connection.handshake;
                        final CryptoWishList wishList = connection.wishList;
                        final AuthInfo authInfo = connection.authInfo;
                        // One SecureRandom is created per connection and then reused. If the
                        // algorithm lookup throws NoSuchAlgorithmException, the default
                        // constructor is used instead.
                        if (connection.random == null) {
                            SecureRandom secureRandom;
                            try {
                                secureRandom = SecureRandom.getInstance("");
                            } catch (NoSuchAlgorithmException ex) {
                                secureRandom = new SecureRandom();
                            }
                            connection.random = secureRandom;
                        }
                        handshake2.connect(wishList, callback, authInfo, connection.random, connection.socketProvider);
                    } catch (final SocketTimeoutException ex3) {
                        final SocketTimeoutException ex4 = new SocketTimeoutException("The connect() operation on the socket timed out.");
                        ex4.initCause(ex3);
                        throw ex4;
                    }
                    // TCP_NODELAY is switched off, which leaves Nagle's algorithm on, before the
                    // transport starts.
                    connection.handshake.socket.setTcpNoDelay(false);
                    connection.handshake.start();
                } catch (final SocketTimeoutException ex3) {
                    throw ex3;
                } catch (final IOException ex5) {
                    connection.fail(new Throwable("There was a problem during connect.", ex5));
                    // waits for any current holder of the lock
                    synchronized (lock) {
                    }
                    if (ex5 instanceof InterruptedIOException) {
                        throw ex5;
                    }
                    throw new IOException("There was a problem while connecting to " + connection.host + ':' + connection.port, ex5);
                }
                return Unit.INSTANCE;
            } else {
                socket.close();
                Assertions.check(Texts.concat(new StringBuilder("Connection to "), connection.host, " is already in connected state!"));
                return null;
            }
        } catch (Throwable thrown) {
            // Rethrows unchanged, including a checked IOException that produce() cannot declare.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
