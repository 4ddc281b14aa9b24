// Stands in for androidx.work.WorkManager (AndroidX WorkManager, not served here). Enqueued work
// runs as WorkManager runs it: on its serial task executor the worker class is built through its
// (Context, WorkerParameters) constructor with the request's input data, its work is started and
// its Result kept as the request's WorkInfo (success SUCCEEDED, failure or a throwing worker FAILED,
// retry ENQUEUED again with the attempt counted). No scheduler is here, so a retried request is not
// run again after its backoff.
package androidx.work;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final ExecutorService taskExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WM.task-executor");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<UUID, WorkInfo> workInfos = new ConcurrentHashMap<>();

    private WorkManager(Context context) { this.context = context; }

    public static synchronized WorkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext)
            instance = new WorkManager(appContext);
        return instance;
    }

    public void enqueue(OneTimeWorkRequest request) {
        workInfos.put(request.id, new WorkInfo(WorkInfo.State.ENQUEUED, 0));
        taskExecutor.execute(() -> run(request));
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
