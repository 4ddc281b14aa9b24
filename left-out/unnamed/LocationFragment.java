/*
 * Android fragment that inflates a shared view set and, once its view exists, wires link clicks,
 * button effects, a progress dialog and config observers. refresh() dismisses that dialog and
 * requests a location result through a new LocationClient. The constructor builds lazy view model
 * and binding holders and registers an activity-result contract, or queues that registration while
 * the fragment's state is still negative. views and progressDialog are set in onCreateView and
 * onViewCreated and cleared in onDestroyView, so the other methods check them for null before use.
 */
package unnamed;

import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.util.concurrent.atomic.AtomicReference;

public final class LocationFragment extends BaseFragment {
    public MainFragmentViews views;
    public ProgressDialogHolder progressDialog;
    public final Lazy viewModel;
    public final Lazy binding;
    public final ResultLauncher resultLauncher;
    public final ResultSource resultSource;

    public LocationFragment() {
        // Both holders are built through Lazies.lazy rather than created here. The integer given
        // to ViewBindingDelegate separates the view model delegate (0) from the binding delegate
        // (1).
        this.viewModel = Lazies.lazy(LazyMode.SYNCHRONIZED, new ViewBindingDelegate(this, 0));
        this.binding = Lazies.lazy(LazyMode.SYNCHRONIZED, new ViewBindingDelegate(this, 1));
        final Launcher launcher = new Launcher(6, this);
        this.resultLauncher = new ResultLauncher(launcher);
        final Contract contract = new Contract(1);
        final ResultHandler resultHandler = new ResultHandler(this);
        final Callback callback = new Callback(13, this);
        // A result contract may only be registered before the fragment is created. A state above 1
        // is reported through FragmentErrors.fail, whose message states that rule.
        if (this.state > 1) {
            FragmentErrors.fail(this,
                    " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).",
                    "Fragment ");
            throw null;
        } else {
            // The same callerRef is handed to the pending registration and to resultSource, so
            // both read from one reference holder.
            final AtomicReference callerRef = new AtomicReference();
            final PendingRegistration registerCall = new PendingRegistration(
                    this, callback, callerRef, contract, resultHandler
            );
            // A state of 0 or 1 registers at once. A negative state queues the registration in
            // pendingCallbacks instead.
            if (this.state >= 0) {
                registerCall.register();
            } else {
                this.pendingCallbacks.add(registerCall);
            }
            this.resultSource = new ResultSource(callerRef);
        }
    }

    @Override
    public final void onViewCreated(final View view) {
        MainFragmentViews views = this.views;
        // views is only set by onCreateView; without it there is nothing to wire, so the method
        // returns early.
        if (views == null) {
            return;
        }
        final ViewLifecycle lifecycleOwner = this.lifecycleOwner();

        ((TextView) views.statusText).setMovementMethod(LinkMovementMethod.getInstance());
        ViewEffects.toAutoRegisterTask((ImageView) views.imageView);
        ViewEffects.toAutoRegisterTask((AppCompatButton) views.primaryButton);
        ViewEffects.toAutoRegisterTask((AppCompatButton) views.secondaryButton);

        final Config config = AppConfigHolder.INSTANCE;
        Observers.observe(config, lifecycleOwner, (ViewBinder) new ViewBinder(2, views));

        // views is read again before the dialog is built. The prepared dialog is kept so that
        // refresh() and onDestroyView() can dismiss it.
        views = this.views;
        if (views != null) {
            final ProgressDialogHolder progressDialog = new ProgressDialogHolder(this.requireContext(), views);
            progressDialog.prepare();
            this.progressDialog = progressDialog;
        }
        final Strings types = Strings.INSTANCE;
        Observers.collect(this.lifecycleOwner(), (ClickCallback) new ClickCallback(this, 1));
        Observers.observe(config, this.lifecycleOwner(), (ClickCallback) new ClickCallback(this, 0));
    }

    /**
     * Dismisses any progress dialog first. It then needs the parent activity's context and returns
     * quietly if the activity or its context is missing. A fresh LocationClient is built on every
     * call.
     */
    public final void refresh() {
        final ProgressDialogHolder progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        final ParentActivity parentActivity = this.activity;
        final ActivityContext activityContext = (parentActivity == null) ? null : parentActivity.context;
        if (activityContext == null) {
            return;
        }
        final int priority = Priorities.PRIORITY;
        final LocationClient client = new LocationClient(
                activityContext, activityContext, LocationClient.DEFAULT_OPTIONS, ClientConfig.INSTANCE, ClientSettings.DEFAULT
        );
        // Android raises SecurityException when location permission is not held. It is logged
        // under the LOCATION tag and swallowed, so refresh() itself does not throw for it.
        try {
            client.request(new CallbackTask(11)).addListener(new ResultHandler(this));
        } catch (final SecurityException e) {
            Log.e("LOCATION", "Location permission revoked", (Throwable) e);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
        // The inflated views stay on the fragment until onDestroyView clears them.
        final MainFragmentViews inflated = MainFragmentViews.inflate(inflater, container);
        this.views = inflated;

        final LinearLayout root = (LinearLayout) inflated.root;
        // A null root is passed to Assertions.fail, and null is returned only if that call comes
        // back.
        if (root != null) {
            return root;
        }
        Assertions.fail("DialogBinding not available");
        return null;
    }

    @Override
    public final void onDestroyView() {
        ProgressDialogHolder dialog = this.progressDialog;
        // Only a dialog that is still showing is dismissed. Both references are then dropped, so
        // the fragment holds no view objects after its view is gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        this.progressDialog = null;
        this.views = null;
        calledSuper = true;
    }

}
