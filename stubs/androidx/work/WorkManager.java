// Stands in for androidx.work.WorkManager (AndroidX WorkManager, not served here). Enqueued work
// runs as WorkManager runs it: on its serial task executor, once its initial delay has passed, the
// worker class is built through its (Context, WorkerParameters) constructor with the request's
// input data, its work is started and its Result kept as the request's WorkInfo (success SUCCEEDED,
// failure or a throwing worker FAILED, retry ENQUEUED again with the attempt counted). Unique work
// with KEEP is enqueued only while no work of that name is unfinished. A retried request is not run
// again after its backoff.
package androidx.work;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final ScheduledExecutorService taskExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WM.task-executor");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<UUID, WorkInfo> workInfos = new ConcurrentHashMap<>();
    private final Map<String, UUID> uniqueWork = new ConcurrentHashMap<>();

    private WorkManager(Context context) { this.context = context; }

    public static synchronized WorkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context gets a fresh manager and drops the earlier work records.
        // WorkManager keeps one instance per process.
        if (instance == null || instance.context != appContext)
            instance = new WorkManager(appContext);
        return instance;
    }

    public void enqueue(OneTimeWorkRequest request) {
        workInfos.put(request.id, new WorkInfo(WorkInfo.State.ENQUEUED, 0));
        taskExecutor.schedule(() -> run(request), request.initialDelayMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void enqueueUniqueWork(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        UUID existing = uniqueWork.get(name);
        WorkInfo.State state = existing == null ? null : workInfos.get(existing).getState();
        if (state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING) return;
        uniqueWork.put(name, request.id);
        enqueue(request);
    }

    /** The WorkInfos of the work enqueued under the name, read as getWorkInfoById reads one. */
    public Future<List<WorkInfo>> getWorkInfosForUniqueWork(String name) {
        return taskExecutor.submit(() -> {
            UUID id = uniqueWork.get(name);
            return id == null ? List.of() : List.of(workInfos.get(id));
        });
    }

    /** The request's WorkInfo, read on the task executor after the work enqueued before it. */
    public Future<WorkInfo> getWorkInfoById(UUID id) { return taskExecutor.submit(() -> workInfos.get(id)); }

    private void run(OneTimeWorkRequest request) {
        workInfos.put(request.id, new WorkInfo(WorkInfo.State.RUNNING, 0));
        ListenableWorker.Result result;
        try {
            ListenableWorker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.inputData));
            result = worker.startWork().get();
        } catch (Exception e) {
            e.printStackTrace();
            result = ListenableWorker.Result.failure();
        }
        WorkInfo.State state = result instanceof ListenableWorker.Result.Success ? WorkInfo.State.SUCCEEDED
                : result instanceof ListenableWorker.Result.Retry ? WorkInfo.State.ENQUEUED : WorkInfo.State.FAILED;
        workInfos.put(request.id, new WorkInfo(state, state == WorkInfo.State.ENQUEUED ? 1 : 0));
    }
}
