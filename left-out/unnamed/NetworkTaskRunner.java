/*
 * Submits a RunnerTask to the executor only when ContextState.isReady reports the context ready.
 * Otherwise it hands back an already-completed outcome. fetchIfConnected uses mode 0 and returns
 * that outcome to the caller. runIfQueued uses mode 1 and discards the outcome.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

public final class NetworkTaskRunner implements TaskSource, TaskTrigger {
    public final LazyHolder lazyState;
    public final Set handlers;
    public final Executor executor;
    public final ValueSource supplier;
    public final Context context;

    public NetworkTaskRunner(Context context, String str, Set set, ValueSource valueSource, Executor executor) {
        // The LazyHolder wraps a single ContextTask built once from the context and string, so
        // every use of lazyState shares that one task.
        this.lazyState = new LazyHolder(new ContextTask(1, context, str));
        this.handlers = set;
        this.executor = executor;
        this.supplier = valueSource;
        this.context = context;
    }

    public final AsyncOutcome fetchIfConnected() {
        if (!ContextState.isReady(this.context)) {
            // Not-ready yields an already-completed outcome holding the empty string, so callers
            // still get a value without any work being scheduled.
            return Results.completed("");
        }
        RunnerTask task = new RunnerTask(this, 0);
        return Results.call(this.executor, task);
    }

    public final void runIfQueued() {
        // An empty handler set and a not-ready context both end in a discarded completed null, so
        // mode 1 runs only with at least one handler.
        if (this.handlers.size() <= 0) {
            Results.completed(null);
        } else if (!ContextState.isReady(this.context)) {
            Results.completed(null);
        } else {
            RunnerTask task = new RunnerTask(this, 1);
            Results.call(this.executor, task);
        }
    }
}
