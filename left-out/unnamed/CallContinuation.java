/*
 * Continuation for SuspendingCall.invoke: on resumption it stores the result, sets the top bit of
 * label, and calls invoke again with itself.
 */
package unnamed;

public final class CallContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public CallContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SuspendingCall.invoke(null, null, this);
    }
}
