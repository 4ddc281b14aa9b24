// Stands in for com.google.android.gms.tasks.Task (Play services tasks, not served here): an
// asynchronous result, with the members kotlinx-coroutines-play-services' await() reads.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isCanceled();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);
}
