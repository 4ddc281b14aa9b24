/*
 * Produces one value per call to run, picked by the kind code fixed at construction; the cases are
 * independent of each other. Most cases fetch a typed entry from Config. Others build helper
 * objects, look up non-public SQLiteDatabase methods by reflection, return a Handler for the main
 * thread, build a map from names to tokens, stop the current session worker, or return the
 * controller's current service. The reflection and looper cases return null on failure instead of
 * throwing. Kind 24 always throws, and kinds 6 and 7 only return VoidResult.INSTANCE.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.taldalio.service.SshVpnService;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ConfigValueSupplier implements Producer {
    public final int kind;

    public ConfigValueSupplier(int value) {
        this.kind = value;
    }

    @Override
    public final Object run() {
        Object result = null;
        switch (this.kind) {
            case 0:
                return Platform.INSTANCE.version(2147418112) + 65536;
            case 1:
                // Converts the seconds setting to milliseconds. Multiplying by 1000L makes the
                // product a long, so it cannot overflow an int; for example, 30 gives 30000L.
                return ((Number) Config.get(ConfigKeys.TIMEOUT_SECONDS)).intValue() * 1000L;
            case 2:
                return (Boolean) Config.get(ConfigKeys.ENABLED);
            case 3:
                return new ByteBuffer2();
            case 4:
                // Hidden SQLiteDatabase method; stays null when it cannot be reached
                try {
                    // A null parameter-type array makes getDeclaredMethod look up the method that
                    // takes no arguments.
                    AccessibleObject declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", (Class<?>[]) null);
                    declaredMethod.setAccessible(true);
                    result = declaredMethod;
                } catch (Throwable th) {
                }
                return result;
            case 5:
                // beginTransaction of the session type returned by getThreadSession
                try {
                    // Uses the lazily held getThreadSession method. When that is null, no lookup
                    // happens and null is returned.
                    Method threadSession = (Method) ReflectiveLookup.LAZY_METHOD.getValue();
                    if (threadSession != null) {
                        Class<?> returnType = threadSession.getReturnType();
                        if (returnType != null) {
                            // The four parameter types must match the declaration exactly.
                            // Otherwise NoSuchMethodException is thrown and caught, and the result
                            // stays null.
                            result = returnType.getDeclaredMethod("beginTransaction", new Class[]{int.class, SQLiteTransactionListener.class, int.class, CancellationSignal.class});
                        }
                    }
                } catch (Throwable th) {
                }
                return result;
            case 6:
            case 7:
                return VoidResult.INSTANCE;
            case 8:
                {
                    Strings strings = Strings.INSTANCE;
                    SwitchTask task = new SwitchTask(0, strings, Strings.class, "snapshot", "snapshot()Lcom/core/app/AppTextList;", 0, 0, 29);
                    return new FlowAdapter(task);
                }
            case 9:
                return (Boolean) Config.get(ConfigKeys.RECONNECT);
            case 10:
                return (Boolean) Config.get(ConfigKeys.AUTO_CONNECT);
            case 11:
                return (Boolean) Config.get(ConfigKeys.KEEP_ALIVE);
            case 12:
                return (Boolean) Config.get(ConfigKeys.FEATURE_TOGGLE);
            case 13:
                return (String) Config.get(ConfigKeys.SERVER_ADDRESS);
            case 14:
                {
                    Config prefs = Prefs.INSTANCE;
                    return (String) Config.get(ConfigKeys.DEFAULT_PROFILE);
                }
            case 15:
                {
                    Object mainLooper;
                    // A failure from getMainLooper is captured as a ResultFailure instead of being
                    // thrown, so this case yields null rather than failing.
                    try {
                        mainLooper = Looper.getMainLooper();
                    } catch (Throwable th) {
                        mainLooper = new ResultFailure(th);
                    }
                    Looper looper = (Looper) (mainLooper instanceof ResultFailure ? null : mainLooper);
                    return looper != null ? new Handler(looper) : null;
                }
            case 16:
                return (Boolean) Config.get(ConfigKeys.ENABLED);
            case 17:
                return (Boolean) Config.get(ConfigKeys.SERVICE_TOGGLE);
            case 18:
                return (Boolean) Config.get(ConfigKeys.KEEP_ALIVE);
            case 19:
                {
                    // The list starts empty, so the isEmpty check leaves tagList null and
                    // Tags.EMPTY is what gets returned.
                    ArrayList<Tag> arrayList = new ArrayList<>(0);
                    List<Tag> tagList = null;
                    if (!arrayList.isEmpty()) {
                        tagList = arrayList;
                    }
                    if (tagList != null) {
                        Tag[] tags = tagList.toArray(new Tag[0]);
                        if (tags != null) {
                            return tags;
                        }
                    }
                    return Tags.EMPTY;
                }
            case 20:
                return new LifecycleProducer2(LifecycleHub.INSTANCE);
            case 21:
                return Boolean.TRUE;
            case 22:
                {
                    // Tokens keyed by their upper-case name, plus an XRAY alias
                    UpperCaseMapBuilder builder = new UpperCaseMapBuilder();
                    for (NamedToken namedToken : (List<NamedToken>) ListUtils.asList(new NamedToken[]{AlphaToken.INSTANCE, BetaToken.INSTANCE, GammaToken.INSTANCE, DeltaToken.INSTANCE, EpsilonToken.INSTANCE, ZetaToken.INSTANCE, EtaToken.INSTANCE, XrayToken.INSTANCE, ThetaToken.INSTANCE})) {
                        // Names are upper-cased with Locale.ROOT, so the keys do not change with
                        // the device's language settings.
                        String upperCase = namedToken.name.toUpperCase(Locale.ROOT);
                        builder.put(upperCase, namedToken);
                    }
                    builder.put("XRAY", XrayToken.INSTANCE);
                    return builder.build();
                }
            case 23:
                {
                    Config prefs = Prefs.INSTANCE;
                    return (String) Config.get(ConfigKeys.FALLBACK_PROFILE);
                }
            case 24:
                // Always throws: this kind stands for a worker that provides no foreground info
                // for an expedited request.
                throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for `getForegroundInfo()`");
            case 25:
                {
                    // The worker is read once into a local, so the destroy and the interrupt both
                    // act on the same worker.
                    SessionWorker sessionWorker = PayloadConverter.current;
                    if (sessionWorker != null) {
                        sessionWorker.session.destroy();
                    }
                    if (sessionWorker != null) {
                        sessionWorker.thread.interrupt();
                    }
                    // The static reference is cleared even when no worker was set.
                    PayloadConverter.current = null;
                    return VoidResult.INSTANCE;
                }
            case 26:
                {
                    // The kind-27 supplier falls through to the default case, so the task returns
                    // the current service and runs on the immediate scheduler.
                    ConfigValueSupplier supplier = new ConfigValueSupplier(27);
                    Guards guards = new Guards(29);
                    TaskScheduler scheduler = TaskSchedulers.IMMEDIATE;
                    return new SchedulingTask(supplier, scheduler, guards);
                }
            default:
                {
                    // Reached by kind 27 and by any kind above 26.
                    SshVpnService sshVpnService = SshVpnController.service;
                    return sshVpnService;
                }
        }
    }

    /**
     * The second argument is ignored; kind alone selects the value.
     */
    public ConfigValueSupplier(int value, Object unused) {
        this.kind = value;
    }
}
