// Stands in for androidx.work.WorkInfo (AndroidX WorkManager, not served here): where a work
// request stands.
package androidx.work;

public final class WorkInfo {
    private final State state;
    private final int runAttemptCount;

    WorkInfo(State state, int runAttemptCount) {
        this.state = state;
        this.runAttemptCount = runAttemptCount;
    }

    public State getState() { return state; }

    public int getRunAttemptCount() { return runAttemptCount; }

    public enum State { ENQUEUED, RUNNING, SUCCEEDED, FAILED }
}
