/*
 * Static helpers for work scheduling. They cover argument and condition checks that fail through
 * Assertions, a limit check on content-URI trigger work, and moving the work database files to the
 * no-backup directory. They also handle coroutine context and continuation plumbing, and a
 * trace-enabled check that falls back to reflection below API 29. Reflection lookups are cached in
 * static fields, so only the first isTraceEnabled call pays for them. Subclasses implement the
 * abstract node-update and task start/finish hooks.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Trace;
import android.util.Log;

import androidx.work.impl.WorkDatabase;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.logging.Level;

public abstract class WorkerUtils {
    public static final int[] STATE_CODES = {13, 15, 14};
    public static Method asyncBeginMethod;
    public static Method asyncEndMethod;
    /**
     * isTraceEnabled sets traceTagApp before isTagEnabledMethod, so a non-null method means the
     * tag value is already cached.
     */
    public static Method isTagEnabledMethod;
    public static long traceTagApp;

    // 检查条件
    public static void checkCondition(String msg, boolean condition) {
        if (condition) {
            return;
        }
        Assertions.fail(msg);
    }

    // 强制 URI 限制
    public static final void enforceContentUriLimit(WorkDatabase workDatabase, final nu configuration, bu2 workRequest) {
        // The getClass calls only dereference their arguments, so a null database or configuration
        // fails here with NullPointerException.
        workDatabase.getClass();
        configuration.getClass();
        // The worklist starts with just workRequest. Each pass takes one element via hr.P, and
        // parents are appended, so the whole parent chain is visited.
        ArrayList pending = ir.x(new bu2[]{workRequest});
        int i = 0;
        while (!pending.isEmpty()) {
            bu2 current = (bu2) hr.P(pending);
            List work = current.d;
            int count;
            if (work.isEmpty()) {
                count = 0;
            } else {
                Iterator iterator = work.iterator();
                count = 0;
                while (iterator.hasNext()) {
                    // Counts entries whose b.j.i collection is non-empty, reported below as
                    // content-URI trigger workers. The ++count < 0 test catches int overflow and
                    // throws instead of wrapping.
                    if (!((zo1) iterator.next()).b.j.i.isEmpty() && ++count < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
            // i sums over the request and all its parents. Example: two triggered entries in the
            // request and one in a parent give i = 3.
            i += count;
            // The parents' work is enqueued with this continuation, so it is counted as well.
            List parents = current.g;
            if (parents != null) {
                pending.addAll(parents);
            }
        }
        // With no triggered work in this operation, the database query is skipped entirely.
        if (i == 0) {
            return;
        }
        // Validate content URI trigger workers limit.
        int intValue = ((Number) sz2.j(workDatabase.v().a, true, false, new uu2(3))).intValue();
        final int value = configuration.j;
        // The stored count read through sz2.j plus i may equal configuration.j but not exceed it.
        // Example: limit 8 with 6 stored and 3 new gives 9 and fails, while 5 stored gives exactly
        // 8 and passes.
        if (intValue + i > value) {
            StringBuilder sb = new StringBuilder();

            sb.append("Too many workers with contentUriTriggers are enqueued:\n");

            sb.append("contentUriTrigger workers limit: ");
            sb.append(value);

            sb.append(";\n");
            sb.append("already enqueued count: ");
            sb.append(intValue);
            sb.append(";\n");
            sb.append("current enqueue operation count: ");
            sb.append(i);
            sb.append(".\n");
            sb.append("To address this issue you can: \n");
            sb.append("1. enqueue less workers or batch some of workers with content uri triggers together;\n");
            sb.append("2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;\n");
            sb.append("Please beware that workers with content uri triggers immediately occupy slots in JobScheduler so no updates to content uris are missed.");

            Assertions.fail(sb.toString());
        }
    }

    // 调用异常处理
    public static void handleReflectionError(String methodName, Exception e) {
        // Unwraps InvocationTargetException so the invoked method's own exception reaches the
        // caller. A RuntimeException is thrown directly, and anything else goes through
        // ThrowHelper.rethrow.
        if (e instanceof InvocationTargetException) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            ThrowHelper.rethrow(cause);
            return;
        }

        // Any other reflection failure, such as a missing field or method, is only logged at
        // verbose level under the Trace tag, so the caller carries on.
        Log.v("Trace", "Unable to call " + methodName + " via reflection", e);
    }

    // 检查空值
    public static void requireNotNull(Object obj) {
        checkNotNull("Argument must not be null", (Object) obj);
    }

    // 检查空值（附带消息）
    public static void checkNotNull(String msg, Object obj) {
        if (obj != null) {
            return;
        }
        Assertions.failNull(msg);
    }

    // 合并协程上下文
    public static final fy mergeContexts(fy original, fy appended, boolean flag) {
        // Each side is folded with bu(7) from FALSE. When neither yields true, the two are joined
        // with t as they are. Otherwise original is refolded with bu(8) from fg0.a, appended is
        // refolded with bu(9) only if it yielded true, and the results are joined with t.
        Object leftover = appended;
        Boolean initial = Boolean.FALSE;
        boolean hasLeft = (Boolean) original.r(initial, new bu(7));
        boolean hasRight = (Boolean) appended.r(initial, new bu(7));
        if (!hasLeft && !hasRight) {
            return original.t(appended);
        }
        bu foldLeft = new bu(8);
        fg0 empty = fg0.a;
        return ((fy) original.r(empty, foldLeft)).t((fy) (hasRight ? ((fy) appended).r(empty, new bu(9)) : leftover));
    }

    // 解析上下文
    public static final fy resolveContext(ny scopeCoroutine, fy context) {
        // Merges the scope's b() context with the given one. It then adds z90.a unless the result
        // is z90.a itself or already holds an element under key ax0.d.
        fy mergedContext = mergeContexts(scopeCoroutine.b(), context, true);
        return mergedContext != z90.a && mergedContext.x(ax0.d) == null ? mergedContext.t(z90.a) : mergedContext;
    }

    /**
     * For an xx, returns its cached d. On first use it builds d as a u90 around the xx when the
     * context has an hy under ax0.d, or as the xx itself otherwise, and stores it so later calls
     * reuse it. Any other vx is returned unchanged.
     */
    public static vx resolveDelegate(vx continuation) {
        xx impl;
        continuation.getClass();
        if (continuation instanceof xx) {
            impl = (xx) continuation;
        } else {
            impl = null;
        }
        if (impl != null) {
            continuation = impl.d;
            if (continuation == null) {
                hy interceptor = (hy) impl.d().x(ax0.d);
                vx intercepted;
                if (interceptor != null) {
                    intercepted = new u90(interceptor, impl);
                } else {
                    intercepted = impl;
                }
                impl.d = intercepted;
                return intercepted;
            }
        }
        return continuation;
    }

    // 判断跟踪是否开启
    public static boolean isTraceEnabled() {
        // API 29 and above use kj2.c. Older releases look up Trace.isTagEnabled and the
        // TRACE_TAG_APP field by reflection.
        if (Build.VERSION.SDK_INT >= 29) {
            return kj2.c();
        }
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", new Class[]{long.class});
            }
            Method method = isTagEnabledMethod;
            Long l = Long.valueOf(traceTagApp);
            if (((Boolean) method.invoke(null, new Object[]{l})).booleanValue()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // Lookup failures are logged and end in false. An exception thrown by isTagEnabled
            // itself is rethrown by handleReflectionError instead.
            handleReflectionError("isTagEnabled", e);
        }
        return false;
    }

    // 包装为结果
    public static final zm wrapAsResult(vx continuation) {
        zm result2;
        int state;
        if (continuation instanceof u90) {
            zm result = ((u90) continuation).o();
            if (result != null) {
                if (result.F()) {
                    result2 = result;
                } else {
                    result2 = null;
                }
                if (result2 != null) {
                    return result2;
                }
            }
            state = 2;
        } else {
            state = 1;
        }
        return new zm(state, continuation);
    }

    // 迁移数据库到无备份目录
    public static final void migrateDatabase(Context context) {
        context.getClass();
        File databasePath = context.getDatabasePath("androidx.work.workdb");
        databasePath.getClass();
        // Everything is skipped when the old database file does not exist.
        if (databasePath.exists()) {
            eb1.g().a(cu2.a, "Migrating WorkDatabase to the no-backup directory");
            File sourcePath = context.getDatabasePath("androidx.work.workdb");
            sourcePath.getClass();
            File noBackupFilesDir = context.getNoBackupFilesDir();
            noBackupFilesDir.getClass();
            File destinationPath = new File(noBackupFilesDir, "androidx.work.workdb");
            String[] suffixes = cu2.b;
            // The map's initial capacity is dg1.u of the suffix count, but never below 16.
            int capacity = dg1.u(suffixes.length);
            int initialCapacity = capacity < 16 ? 16 : capacity;
            Map paths = new LinkedHashMap<>(initialCapacity);
            for (String suffix : suffixes) {
                paths.put(new File(sourcePath.getPath() + suffix), new File(destinationPath.getPath() + suffix));
            }
            Map migrations;
            if (paths.isEmpty()) {
                migrations = Collections.singletonMap(sourcePath, destinationPath);
                migrations.getClass();
            } else {
                // The main file is put after the suffix files in this insertion-ordered map, so
                // the suffix files are moved first. With no suffixes, only the main file is moved.
                LinkedHashMap allPaths = new LinkedHashMap<>(paths);
                allPaths.put(sourcePath, destinationPath);
                migrations = allPaths;
            }
            for (Map.Entry entry : (Set<Map.Entry>) migrations.entrySet()) {
                File source = (File) entry.getKey();
                File destination = (File) entry.getValue();
                // Missing sources are skipped. An existing destination is logged as being
                // overwritten, and a renameTo failure is only logged.
                if (source.exists()) {
                    if (destination.exists()) {
                        eb1.g().j(cu2.a, "Over-writing contents of " + destination);
                    }
                    String message = source.renameTo(destination) ? "Migrated " + source + "to " + destination
                            : "Renaming " + source + " to " + destination + " failed";
                    eb1.g().a(cu2.a, message);
                }
            }
        }
    }

    // 四舍五入取整，NaN 时报错
    public static int roundToInt(float value) {
        if (!Float.isNaN(value)) {
            // Math.round rounds half up, so 2.5f gives 3 and -2.5f gives -2.
            return Math.round(value);
        }
        Assertions.fail("Cannot round NaN value.");
        return 0;
    }

    // 截断名称至最多 127 个字符
    public static String truncateSectionName(String name) {
        if (name.length() <= 127) {
            return name;
        }
        return name.substring(0, 127);
    }

    // 尝试恢复
    public static final ql2 tryResumeWith(vx continuation, fy context, Object obj) {
        // Acts only when continuation is a py and the context has an element under rl2.a. It walks
        // parent frames via c(), starting above continuation, and stops at a w90, at the chain's
        // end, or at the first ql2. That ql2 receives l0(context, obj) and is returned; otherwise
        // the result is null.
        ql2 undispatched = null;
        if (continuation instanceof py) {
            if (context.x(rl2.a) != null) {
                py frame = (py) continuation;
                while (!(frame instanceof w90)) {
                    frame = frame.c();
                    if (frame == null) {
                        break;
                    }
                    if (frame instanceof ql2) {
                        undispatched = (ql2) frame;
                        break;
                    }
                }
                if (undispatched != null) {
                    undispatched.l0(context, obj);
                }
                return undispatched;
            }
        }
        return undispatched;
    }

    public abstract boolean casListeners(k1 node, g1 expect, g1 update);
    public abstract boolean casValue(k1 node, Object expect, Object update);
    public abstract boolean casWaiters(k1 node, j1 expect, j1 update);
    public abstract void putNext(j1 thread, j1 next);
    public abstract void putThread(j1 waiter, Thread newValue);

    public abstract boolean tryStart(i72 task);

    public abstract void finish(i72 task);

    public static void logAsync(Level level, Executor executor, Exception exception, String msg, Object... objects) {
        // Packs level, exception, message and arguments into a q. It hands a k60 carrying it, a
        // fresh sy1 and the qn3.a() dispatcher to executor, so when the work runs is up to
        // executor.
        q qVar = new q(level, (Throwable) exception, msg, objects, 10, false);
        int value = jo3.a;
        go3 dispatcher = qn3.a();
        sy1 deferred = new sy1();
        executor.execute(new k60(deferred, dispatcher, qVar, 18, false));
    }
}
