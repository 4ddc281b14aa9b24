/*
 * Runs one of three actions on a ChannelController, chosen by kind: 0 and 1 call applyState with
 * true and false, and any other kind forces shutdown of the owning ChannelRuntime.
 */
package unnamed;

public final class ChannelTask implements Runnable {
    public final int kind;
    public final ChannelController target;

    public ChannelTask(ChannelController target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0:
                target.applyState(true);
                return;
            case 1:
                target.applyState(false);
                return;
            default:
                ChannelRuntime channel = (ChannelRuntime) target.owner;
                // The channel's shutdown flag must already be set. Only after that check are
                // forcedShutdown set, resources released and termination attempted.
                StateChecks.checkState("Channel must have been shut down", channel.shutdown.get());
                channel.forcedShutdown = true;
                channel.releaseResources(false);
                ChannelRuntime.maybeTerminate(channel);
                return;
        }
    }
}
