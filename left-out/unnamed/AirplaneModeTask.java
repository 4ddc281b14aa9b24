/*
 * Runs one of three actions on a shared AirplaneModeController, chosen by the action code given at
 * construction. Action 0 registers the controller's receiver for airplane-mode broadcasts and then
 * queues an action-2 task. Action 1 unregisters the receiver, resets the stored state and sends a
 * StateEvent. Any other code reads the current setting and passes it on. Actions 0 and 1 both
 * depend on the controller's registered flag, so a repeated action 0 only queues another read, and
 * action 1 does nothing when nothing is registered.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.provider.Settings;

public final class AirplaneModeTask implements Producer {
    public final int action;
    public final AirplaneModeController this$0;

    public AirplaneModeTask(AirplaneModeController airplaneModeController, int n) {
        this.action = n;
        this.this$0 = airplaneModeController;
    }

    @Override
    public final Object run() {
        switch (this.action) {
            case 0:
                // When already registered, only a fresh read of the setting is queued.
                if (this.this$0.registered) {
                    Dispatcher2.dispatch(new AirplaneModeTask(this.this$0, 2));
                } else {
                    // The flag is set before registering, so a later action 0 takes the branch
                    // above.
                    this.this$0.registered = true;
                    ReceiverRegistry.register(this.this$0.context, this.this$0.receiver, new IntentFilter("android.intent.action.AIRPLANE_MODE"), 4);
                    Dispatcher2.dispatch(new AirplaneModeTask(this.this$0, 2));
                    this.this$0.refresh();
                }
                return VoidResult.INSTANCE;
            case 1:
                Context context = this.this$0.context;
                if (this.this$0.registered) {
                    this.this$0.registered = false;
                    // Errors from unregistering are swallowed; the flag is already false, so the
                    // reset below still runs.
                    try {
                        context.unregisterReceiver(this.this$0.receiver);
                    } catch (Throwable th) {
                    }
                    this.this$0.clearState();
                    ((ClearableStore) this.this$0.state.store).clear();
                    // The global setting is stored as an int, and any non-zero value counts as on.
                    // A missing setting defaults to 0, which is off.
                    boolean z = Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
                    ResultHolder load = this.this$0.state.load(z);
                    Boolean value = load != null ? load.value : null;
                    // A null loaded value clears the state a second time, but the event below is
                    // still sent with z and the unboxed value.
                    if (value == null) {
                        this.this$0.clearState();
                    }
                    this.this$0.notifier.onEvent(new StateEvent(z, Booleans.unbox(value)));
                }
                return VoidResult.INSTANCE;
            default:
                // Action 2, and any code other than 0 or 1, pushes the current on/off setting to
                // onAirplaneModeChanged.
                this.this$0.onAirplaneModeChanged(Settings.Global.getInt(this.this$0.context.getContentResolver(), "airplane_mode_on", 0) != 0);
                return VoidResult.INSTANCE;
        }
    }
}
