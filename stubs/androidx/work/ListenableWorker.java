// Stands in for androidx.work.ListenableWorker (AndroidX WorkManager, not served here): the worker
// base that WorkManager builds with its parameters and asks for a Result.
package androidx.work;

import android.content.Context;

import java.util.concurrent.Future;

public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() { return appContext; }

    public final Data getInputData() { return workerParams.inputData; }

    /** Starts the work; the future completes with its Result. */
    public abstract Future<Result> startWork();

    public abstract static class Result {
        public static Result success() { return new Success(); }
        public static Result retry() { return new Retry(); }
        public static Result failure() { return new Failure(); }

        public static final class Success extends Result {}
        public static final class Retry extends Result {}
        public static final class Failure extends Result {}
    }
}
