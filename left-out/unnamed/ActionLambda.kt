/*
 * Routes a single-argument call to one of 29 numbered branches or a final catch-all, chosen by the
 * integer thisRef. Each branch casts the argument and the receiver inherited from
 * FunctionReferenceBase to the types it needs. It then forwards to a listener, view model,
 * activity, preference store or dialog. Every branch returns Unit except 22, which returns the
 * command runner's result. A wrong argument or receiver type for the chosen index fails with
 * ClassCastException at the cast, before any side effect.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quatanix.presentation.ui.MainActivity
import com.quatanix.presentation.ui.WebViewActivity
import com.calvadex.service.QuataNixVpnService
import java.util.Collections
import kotlin.concurrent.withLock

/**
 * Bound function reference whose [invoke] dispatches on [thisRef] to one of several targets.
 */
public class ActionLambda(
    arity: Int,
    adaptedReceiver: Any?,
    type: Class<*>?,
    entryLayoutId: String,
    logicCount: String,
    rootLayoutId: Int,
    flags: Int,
    @JvmField public val thisRef: Int,
) : FunctionReferenceBase(
    arity,
    adaptedReceiver,
    type,
    entryLayoutId,
    logicCount,
    rootLayoutId,
    flags,
),
    Action {

    /**
     * thisRef is fixed at construction, so an instance always takes the same branch; any value
     * outside 0..28 falls to the final else, which treats p1 as a SessionUiState.
     */
    override fun invoke(p1: Any?): Any? = when (this.thisRef) {
        0 -> {
            val state = p1 as ConnectionState
            (this.receiver as ConnectionStateListener).onStateChanged(state)
            Unit
        }
        1 -> {
            val message = p1 as String
            (this.receiver as QuataNixVpnService).handleMessage(message)
            Unit
        }
        2 -> {
            val status = p1 as ConnectionStatus
            val holder = this.receiver as ConnectionStatusHolder
            // The status is written while holding the holder's monitor, so code that reads status
            // while synchronized on the same holder sees the completed write.
            synchronized(holder) {
                holder.status = status
            }
            Unit
        }
        3 -> {
            val state = p1 as RequestState
            val host = this.receiver as RequestDialogHost
            // Loading switches the dialog to progress mode. Error and Message both hide progress
            // and show text, and differ only in where that text comes from.
            when (state) {
                RequestLoading -> {
                    val dialog = host.requestDialog
                    // The visibility changes run only when a dialog exists; the safe-call show()
                    // below likewise does nothing when requestDialog is null.
                    if (dialog != null) {
                        val binding = dialog.binding
                        (binding.messageText as TextView).visibility = View.GONE
                        (binding.actionsLayout as LinearLayout).visibility = View.GONE
                        (binding.progressBar as ProgressBar).visibility = View.VISIBLE
                    }
                    host.requestDialog?.show()
                }
                is RequestError -> {
                    // The stored requestFailed text is the default message; it is replaced only
                    // when the error state carries a non-null failure.
                    val fallbackEntry = SettingsStore.get(Keys.requestFailed)
                    // The when subject is the constant String::class, so the first branch is
                    // always taken and the stored value is cast to String.
                    var text: String = when (String::class) {
                        String::class -> fallbackEntry.value as String
                        CharSequence::class -> fallbackEntry.text() as String
                        else -> error("Type ${String::class} not supported")
                    }
                    val templateEntry = SettingsStore.get(Keys.requestErrorTemplate)
                    val template: String = when (String::class) {
                        String::class -> templateEntry.value as String
                        CharSequence::class -> templateEntry.text() as String
                        else -> error("Type ${String::class} not supported")
                    }
                    val failure = state.error
                    if (failure != null) {
                        // The failure formats itself with the stored template; with a null failure
                        // the requestFailed text is shown unchanged.
                        text = failure.format(template)
                    }
                    host.requestDialog?.hideProgress()
                    host.requestDialog?.showMessage(text)
                }
                is RequestMessage -> {
                    host.requestDialog?.hideProgress()
                    host.requestDialog?.showMessage(state.message)
                }
                else -> throw NoWhenBranchMatchedException()
            }
            Unit
        }
        4 -> {
            p1 as Set<*>
            val registry = this.receiver as ListenerRegistry
            // The listener values are copied into a list while the lock is held, so iteration
            // happens after the lock is released.
            val listeners = registry.lock.withLock {
                registry.listeners.values.toList()
            }
            val iterator = listeners.iterator()
            if (iterator.hasNext()) {
                // Any registered listener ends in a NullPointerException.
                iterator.next() as RegistryListener
                throw NullPointerException()
            }
            Unit
        }
        5 -> {
            val throwable = p1 as Throwable?
            (this.receiver as FailureHandler).onFailure(throwable)
            Unit
        }
        6 -> {
            val command = p1 as NavigationCommand
            (this.receiver as Navigator).navigate(command)
            Unit
        }
        7 -> {
            val url = p1 as String?
            val opener = this.receiver as LinkOpener
            val context = opener.context
            // Opens the in-app web view with the URL under the extra key "URL"; a null url is
            // passed through as a null extra.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("URL", url)
            context.startActivity(intent)
            Unit
        }
        8 -> {
            p1 as TunnelEvent
            this.receiver as TunnelEventObserver
            Unit
        }
        9 -> {
            val event = p1 as Event<*>?
            val navigator = this.receiver as Navigator
            // The handled flag is set before navigating, so a second call with the same event does
            // nothing; a null event is ignored.
            if (event != null && !event.hasBeenHandled) {
                event.hasBeenHandled = true
                val command = event.content as NavigationCommand
                navigator.navigate(command)
            }
            Unit
        }
        10 -> {
            val event = p1 as MenuEvent
            val actions = this.receiver as MainActions
            // Each menu event maps to exactly one MainActions callback, and MenuOpenUrl forwards
            // its url; an unlisted subtype throws.
            when (event) {
                MenuExit -> {
                    actions.onExit.invoke()
                    throw NullPointerException()
                }
                MenuOpenLogs -> actions.onOpenLogs.invoke()
                MenuOpenSettings -> actions.onOpenSettings.invoke()
                MenuCheckUpdate -> actions.onCheckUpdate.invoke()
                MenuShare -> actions.onShare.invoke()
                MenuOpenAbout -> actions.onOpenAbout.invoke()
                MenuOpenHelp -> actions.onOpenHelp.invoke()
                is MenuOpenUrl -> actions.onOpenUrl.invoke(event.url)
                else -> throw NoWhenBranchMatchedException()
            }
            Unit
        }
        11 -> {
            val event = p1 as ConfigEvent
            val actions = this.receiver as MainActions
            val reload = actions.onReload
            when (event) {
                // ReloadAndClose runs reload first and close second.
                ConfigReloadAndClose -> {
                    reload.invoke()
                    actions.onClose.invoke()
                }
                ConfigReload -> reload.invoke()
                ConfigImport -> actions.onImport.invoke()
                ConfigExport -> actions.onExport.invoke()
                else -> throw NoWhenBranchMatchedException()
            }
            Unit
        }
        12 -> {
            val shortcut = p1 as Shortcut
            val actions = this.receiver as MainActions
            // Dispatches on the enum ordinal, so reordering Shortcut's constants changes which
            // screen opens; ordinals 0 to 5 are handled and any other throws.
            when (shortcut.ordinal) {
                0 -> actions.onOpenHome.invoke()
                1 -> actions.onOpenServers.invoke()
                2 -> actions.onOpenProfiles.invoke()
                3 -> actions.onOpenTools.invoke()
                4 -> actions.onOpenHistory.invoke()
                5 -> actions.onOpenSupport.invoke()
                else -> throw NoWhenBranchMatchedException()
            }
            Unit
        }
        13 -> {
            val event = p1 as Event<*>
            val handler = this.receiver as PendingActionHandler
            // The event is consumed only while a selection is current, with a BoundLambda of index
            // 12 bound to this handler as the consumer.
            if (handler.selection.current() != null) {
                event.consume(BoundLambda(12, handler))
            }
            Unit
        }
        14 -> {
            // Branches 14 and 15 differ only in toast duration; the receiver itself serves as the
            // Context.
            val text = p1 as CharSequence
            Toasts.showShort(this.receiver as Context, text)
            Unit
        }
        15 -> {
            val text = p1 as CharSequence
            Toasts.showLong(this.receiver as Context, text)
            Unit
        }
        16 -> {
            val view = p1 as View?
            (this.receiver as MainActivity).setContentView(view)
            Unit
        }
        17 -> {
            val intent = p1 as Intent
            (this.receiver as MainActivity).launcher.launch(intent)
            Unit
        }
        18 -> {
            val throwable = p1 as Throwable
            val activity = this.receiver as MainActivity
            // If the component registry has no crash reporter, this branch ends with
            // NullPointerException before anything is recorded, logged or shown.
            val reporter = AppComponents.getInstance().get(CrashReporter::class.java) as CrashReporter?
                ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
            val core = reporter.core
            val attributes = Collections.EMPTY_MAP
            (core.workers.executor as WorkerExecutor).submit(RecordErrorTask(core, throwable))
            val viewModel = activity.viewModel
            val cause = throwable.cause
            // The logged details describe the cause when one exists, otherwise the throwable; for
            // example, a wrapper holding a nested IOException logs the IOException's trace.
            val details = if (cause != null) StackTraces.describe(cause) else StackTraces.describe(throwable)
            val logger = viewModel.logger
            (logger.sink as ErrorLogSink).error(details)
            // Toast text falls back in order from the throwable's message, to its cause's message,
            // to the stored unknownError entry.
            val message: CharSequence = throwable.message ?: throwable.cause?.message ?: run {
                val entry = SettingsStore.get(Keys.unknownError)
                // Here the subject is CharSequence::class, so the second branch runs and
                // entry.text() supplies the text.
                when (CharSequence::class) {
                    String::class -> entry.value as CharSequence
                    CharSequence::class -> entry.text() as CharSequence
                    else -> error("Type ${CharSequence::class} not supported")
                }
            }
            Toasts.showLong(activity, message)
            Unit
        }
        19 -> {
            val checked = p1 as Boolean
            (this.receiver as ConfigurationViewModel).onEvent(SwitchToggled(checked))
            Unit
        }
        20 -> {
            val state = p1 as ActivationState
            val viewModel = this.receiver as SessionViewModel
            val session = viewModel.session
            // Ordinal 0 picks ACTIVE or INACTIVE from state.active, ordinals 1 and 2 give fixed
            // labels, and any other ordinal throws; for example, ordinal 0 with active false
            // yields INACTIVE.
            val label = when (state.transition.ordinal) {
                0 -> if (state.active) "ACTIVE" else "INACTIVE"
                1 -> "ACTIVATING"
                2 -> "DEACTIVATING"
                else -> throw NoWhenBranchMatchedException()
            }
            // The session is replaced with a copy rather than mutated, then the new value is both
            // stored and pushed to sessionUpdates.
            val newSession = session.copy(status = label, active = state.active)
            viewModel.session = newSession
            viewModel.sessionUpdates.invoke(newSession)
            Unit
        }
        21 -> {
            val state = p1 as ActivationState
            val viewModel = this.receiver as SessionViewModel
            val session = viewModel.session
            // Only errorDetail and inProgress change, with inProgress taken from state.active;
            // status and active keep their previous values.
            val newSession = session.copy(
                errorDetail = Descriptions.of(state),
                inProgress = state.active
            )
            viewModel.session = newSession
            viewModel.sessionUpdates.invoke(newSession)
            Unit
        }
        22 -> {
            val command = p1 as Command
            (this.receiver as CommandRunner).execute(command)
        }
        23 -> {
            val context = p1 as Context
            this.receiver as ServiceController
            // The controller is only type-checked; a stop is requested through ServiceState using
            // the given context.
            ServiceState.start(ServiceState.StopRequested, context)
            Unit
        }
        24 -> {
            val context = p1 as Context
            this.receiver as ServiceController
            ServiceState.start(ServiceState.StopRequested, context)
            Unit
        }
        25 -> {
            val value = p1 as String
            val repo = this.receiver as Preferences
            // Branches 25 to 27 pass the new value, the current field and a getter and setter
            // pair, so one put call shape serves username, password and host.
            repo.put(value, repo.username, UsernameGetter.INSTANCE, UsernameSetter.INSTANCE)
            Unit
        }
        26 -> {
            val value = p1 as String
            val repo = this.receiver as Preferences
            repo.put(value, repo.password, PasswordGetter.INSTANCE, PasswordSetter.INSTANCE)
            Unit
        }
        27 -> {
            val value = p1 as String
            val repo = this.receiver as Preferences
            repo.put(value, repo.host, HostGetter.INSTANCE, HostSetter.INSTANCE)
            Unit
        }
        28 -> {
            val text = p1 as String
            val viewModel = this.receiver as InputViewModel
            // Empty text is dropped; any non-empty text, including whitespace only, is emitted as
            // TextSubmitted.
            if (text.isNotEmpty()) {
                viewModel.events.invoke(TextSubmitted(text))
            }
            Unit
        }
        else -> {
            val state = p1 as SessionUiState
            val viewModel = this.receiver as MainViewModel
            // The update is posted to the main thread as a BoundTask of index 26 carrying the view
            // model and state, instead of being applied on the caller's thread.
            MainThread.post(BoundTask(26, viewModel, state))
            Unit
        }
    }
}
