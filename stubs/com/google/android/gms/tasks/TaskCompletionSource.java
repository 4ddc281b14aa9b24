// Stands in for com.google.android.gms.tasks.TaskCompletionSource (Play services tasks, not served
// here): the producer side of a Task, completed once with a result or an exception.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TaskCompletionSource<TResult> {
    private final TaskImpl task = new TaskImpl();

    public Task<TResult> getTask() { return task; }

    public void setResult(TResult result) { task.complete(result, null); }

    public void setException(Exception e) { task.complete(null, e); }

    private final class TaskImpl extends Task<TResult> {
        private boolean complete;
        private TResult result;
        private Exception exception;
        private final List<Runnable> listeners = new ArrayList<>();

        @Override public synchronized boolean isComplete() { return complete; }

        /**
         * Never canceled in this stub, unlike Play services, where a task made from a source with
         * a CancellationToken can end canceled.
         */
        @Override public boolean isCanceled() { return false; }

        @Override public synchronized TResult getResult() {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // A failed task throws a plain RuntimeException wrapping its exception here, where
            // Play services throws a RuntimeExecutionException.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }

        @Override public synchronized Exception getException() { return exception; }

        @Override public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
            Runnable call = () -> executor.execute(() -> listener.onComplete(this));
            synchronized (this) {
                if (!complete) {
                    listeners.add(call);
                    return this;
                }
            }
            call.run();
            return this;
        }

        void complete(TResult value, Exception e) {
            synchronized (this) {
                if (complete) throw new IllegalStateException("Task is already complete");
                complete = true;
                result = value;
                exception = e;
            }
            for (Runnable call : listeners) call.run();
        }
    }
}
