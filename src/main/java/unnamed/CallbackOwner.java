package unnamed;

/** Holds the callback that a DelayedRunnable dispatches to. */
public class CallbackOwner {
    /**
     * Null until something assigns it; this class never sets it.
     */
    public Callback callback;

    public interface Callback {
        void dispatchPrimary(int index);

        void dispatchSecondary(int index);

        void dispatchFallback(int index);
    }
}
