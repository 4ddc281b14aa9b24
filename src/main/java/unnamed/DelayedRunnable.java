/*
 * Defers a call to the owner's callback with a stored index. Kind 0 calls dispatchPrimary, kind 1
 * calls dispatchSecondary and any other kind calls dispatchFallback.
 */
package unnamed;

public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final CallbackOwner owner;
    public final int index;

    public DelayedRunnable(CallbackOwner owner, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        // owner.callback is read when run executes, so a callback replaced after construction
        // receives the call.
        switch (kind) {
            case 0:
                owner.callback.dispatchPrimary(index);
                break;
            case 1:
                owner.callback.dispatchSecondary(index);
                break;
            default:
                owner.callback.dispatchFallback(index);
                break;
        }
    }
}
