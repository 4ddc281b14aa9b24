/*
 * When the failure handler runs, it tries to hand the stored value to the waiter after the
 * captured one. If that fails, it reports an error and tries once more. If both attempts find no
 * waiter or cannot complete, it finishes the future with the result built from the state and the
 * value. The callback cannot be cancelled.
 */
package unnamed;

public final class ResumeOnFailure extends ResumableCallback {
    public final ResultFuture this$0;
    public final ResultState $state;
    public final Waiter $waiter;
    public final Object $value;

    public ResumeOnFailure(ResultFuture resultFuture, ResultState resultState, Waiter waiter, Object obj) {
        this.this$0 = resultFuture;
        this.$state = resultState;
        this.$waiter = waiter;
        this.$value = obj;
    }

    @Override
    public final boolean isCancellable() {
        return false;
    }

    @Override
    public final void handleFailure(Throwable th) {
        Waiter waiter = ResultFuture.nextWaiter(this.$waiter);
        if (waiter == null || !this.this$0.tryComplete(this.$state, waiter, this.$value)) {
            this.$state.reporter.report(new ErrorMessage(2), 2);
            Waiter waiter2 = ResultFuture.nextWaiter(this.$waiter);
            if (waiter2 == null || !this.this$0.tryComplete(this.$state, waiter2, this.$value)) {
                this.this$0.finish(this.this$0.resultOf(this.$state, this.$value));
            }
        }
    }
}
