/*
 * Drives a transport's keep-alive cycle as an integer state guarded by the instance lock. It
 * schedules a ping task on the given scheduler, delayed by the time measured from the last restart
 * of an elapsed timer. The constructor starts the timer in state 1. onTransportActive moves state
 * 1 to 2 and schedules the first ping for the remaining delay. onDataReceived restarts the timer
 * and advances the state, cancelling any pending timeout task and scheduling a fresh ping where
 * the state calls for one.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class KeepAliveManager {
    public final long pingDelayNanos;
    public final long pingTimeoutNanos;
    public final boolean keepAliveWhileIdle;
    public final ProtoClientHolder transport;
    public final ScheduledExecutorService scheduler;
    public final ElapsedTimer stopwatch;

    public int state;

    public ScheduledFuture pingFuture;

    public ScheduledFuture timeoutFuture;
    public final LoggingRunnable shutdownTask;
    public final LoggingRunnable pingTask;

    public KeepAliveManager(ProtoClientHolder clientTransport, ScheduledExecutorService scheduler, long keepAliveTimeInNanos, long keepAliveTimeoutInNanos, boolean keepAliveDuringTransportIdle) {
        ElapsedTimer stopwatch = new ElapsedTimer();
        // State 1 is the starting value; onTransportActive only schedules a ping from this state.
        this.state = 1;
        this.shutdownTask = new LoggingRunnable(new KeepAliveTask(this, 0));
        this.pingTask = new LoggingRunnable(new KeepAliveTask(this, 1));
        this.transport = clientTransport;
        StateChecks.checkNotNull("scheduler", scheduler);
        this.scheduler = scheduler;
        this.stopwatch = stopwatch;
        this.pingDelayNanos = keepAliveTimeInNanos;
        this.pingTimeoutNanos = keepAliveTimeoutInNanos;
        this.keepAliveWhileIdle = keepAliveDuringTransportIdle;
        // This clear-then-start pair is also used in onDataReceived, so elapsedNanos in
        // onTransportActive counts from the most recent of these restarts.
        stopwatch.running = false;
        stopwatch.start();
    }


    public final synchronized void onDataReceived() {
        this.stopwatch.running = false;
        this.stopwatch.start();
        int i = this.state;
        // In state 2 incoming data only moves the state to 3; no future is touched.
        if (i == 2) {
            this.state = 3;
            return;
        }
        if (i == 4 || i == 5) {

            Future future = this.timeoutFuture;
            if (future != null) {
                // Passing false lets a timeout task that is already running finish rather than
                // being interrupted.
                future.cancel(false);
            }
            // State 5 returns to 1 with no ping scheduled. State 4 falls through to 2 and
            // schedules a fresh ping, which requires that no ping future is still held.
            if (this.state == 5) {
                this.state = 1;
                return;
            }
            this.state = 2;
            StateChecks.checkState("There should be no outstanding pingFuture", this.pingFuture == null);
            this.pingFuture = this.scheduler.schedule(this.pingTask, this.pingDelayNanos, TimeUnit.NANOSECONDS);
        }
    }
    public final synchronized void onTransportActive() {
        int i = this.state;
        if (i == 1) {
            this.state = 2;
            if (this.pingFuture == null) {
                // The delay is shortened by the time since the timer restarted; for example, a
                // delay of 10 s with 3 s elapsed schedules the ping in 7 s. If more than the full
                // delay has passed, the value is negative and the scheduler runs the task
                // immediately.
                this.pingFuture = this.scheduler.schedule(this.pingTask, this.pingDelayNanos - this.stopwatch.elapsedNanos(), TimeUnit.NANOSECONDS);
            }
            return;
        }
        // State 5 becomes 4 without scheduling anything.
        if (i == 5) {
            this.state = 4;
        }
    }

}
