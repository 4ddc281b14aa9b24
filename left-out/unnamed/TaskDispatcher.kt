/*
 * Runs one of several unrelated tasks, picked by caseId, as a single Command whose call() casts
 * the three untyped slots to whatever that branch expects. The branches cover route dispatch,
 * unregistering a network callback, logging success and refreshing a view model, readiness
 * polling, copying in each direction between a socket and file streams, handling the result or
 * failure of a user check, shutting down a connection service with its idle pool, and showing a
 * styled toast. The caller must pair each caseId with arguments of the matching types, since any
 * mismatch fails at the cast with ClassCastException. Branch 0 returns the dispatch result and
 * branch 3 a Boolean, while every other path ends in Unit.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.widget.Toast
import com.speednetdt.lite.R
import com.speednetdt.lite.databinding.ViewToastBinding
import java.io.Closeable
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.ThreadPoolExecutor
import java.net.Socket
import kotlin.math.roundToInt

/**
 * What primary, secondary and tertiary hold depends entirely on caseId, so their meaning is fixed
 * per branch of call() rather than by the class.
 */
class TaskDispatcher(
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val caseId: Int,
) : Command {

    /**
     * The pipe argument is not stored, and first, second and descriptor fill the three slots in
     * order, which is the shape that branches 4 and 5 cast back to.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        pipe: SocketPipe,
        first: Closeable,
        second: Closeable,
        descriptor: ParcelFileDescriptor,
        caseId: Int,
    ) : this(first, second, descriptor, caseId)

    @Suppress("UNCHECKED_CAST")
    override fun call(): Any? {
        // Any caseId outside 0 to 8, negatives included, falls through to the toast branch.
        when (caseId) {
            0 -> {
                val owner = primary as Router
                val source = secondary as ItemSource
                val request = tertiary as Request

                return owner.handler.dispatch(request.route.target, source.items())
            }

            1 -> {
                val flag = primary as BooleanFlag
                val connectivity = secondary as ConnectivityManager
                val callback = tertiary as NetworkCallbackHolder

                // When the flag is off nothing is unregistered and the branch simply returns Unit.
                if (flag.isEnabled) {
                    Logging.get().log(Tags.constraint, "NetworkRequestConstraintController unregister callback")
                    connectivity.unregisterNetworkCallback(callback)
                }
            }

            2 -> {
                val state = primary as ConstraintState?
                val action = secondary as BoundMethodReference
                val viewModel = tertiary as MainViewModel

                // The success entry is logged only for a non-null, active state, but the refresh
                // below runs in every case.
                state?.takeIf(ConstraintState::active)?.let {
                    action(LogEntry(ResourceKeys.successLogMessage.getValue(), Status.Success))
                }

                viewModel.updater.refresh()
            }

            3 -> {
                val poller = primary as Poller
                val switchTask = secondary as SwitchTask
                val condition = tertiary as Condition

                // An already ready poller returns true at once, so switchTask never runs in that
                // case.
                if (poller.isReady()) return true
                switchTask.run()

                // Stops on the condition, reports readiness, or gives up when a poll step fails
                do {
                    // The condition is tested before readiness on each pass, so a true condition
                    // ends with false even if the poller has just become ready; a false poll
                    // result ends the loop the same way.
                    if (condition.check()) break
                    if (poller.isReady()) return true
                } while (poller.waiter.poll(poller.waitArgument) as Boolean)

                return false
            }

            4 -> {
                val socket = primary as Socket
                val output = secondary as FileOutputStream
                val descriptor = tertiary as ParcelFileDescriptor

                // Data is copied with a 32768-byte buffer, and each runCatching swallows its own
                // failure so the closes below still run after a broken copy.
                runCatching { socket.getInputStream().let { input -> input.copyTo(output, 32768) } }
                runCatching { output.close() }
                runCatching { descriptor.close() }
            }

            5 -> {
                val input = primary as FileInputStream
                val socket = secondary as Socket
                val descriptor = tertiary as ParcelFileDescriptor

                // This is the reverse direction of branch 4, and it also closes the socket after
                // the descriptor side is done.
                runCatching { socket.getOutputStream().let { out -> input.copyTo(out, 32768) } }
                runCatching { input.close() }
                runCatching { socket.close() }
                runCatching { descriptor.close() }
            }

            6 -> {
                val session = primary as CheckSession
                val request = secondary as CheckRequest
                val requestId = request.id
                val result = tertiary as TextTransformer

                // A result for a request that is no longer session.latest is dropped, so a stale
                // check cannot notify or disconnect.
                if (session.latest?.id != requestId) return Unit

                ServiceState.CheckUserResult.send(request.context, result.toMap())

                if (!AppFlags.silentMode.isEnabled) {
                    session.notifier(
                        ResourceKeys.checkResultTitle.getValue(),
                        result.fillPlaceholders(ResourceKeys.checkResultMessage.getValue()),
                        icon = R.drawable.ic_calendar,
                        notificationId = 1000,
                    )
                }

                // The limit is enforced only when both the request flag and the session setting
                // allow it, and the comparison is strict: 3 used of 3 keeps the connection, while
                // 4 of 3 disconnects.
                if (request.flag && session.limitCheck.isEnabled) {
                    val usedPercentage = result.countConnections
                    val totalLimitation = result.limitConnections

                    if (usedPercentage > totalLimitation) {
                        session.disconnector.disconnect(request.context)

                        ServiceState.LimitExceeded.send(request.context, "")

                        if (!AppFlags.silentMode.isEnabled) {
                            session.notifier(
                                ResourceKeys.limitExceededTitle.getValue(),
                                ResourceKeys.limitExceededMessage.getValue(),
                                icon = R.drawable.ic_warning,
                                notificationId = 1001,
                            )
                        }
                    }
                }

                // The id is compared again before clearing, so a newer request set as latest
                // during the calls above is not wiped out.
                if (session.latest?.id == requestId) {
                    session.latest = null
                }
            }

            7 -> {
                val session = primary as CheckSession
                val request = secondary as CheckRequest
                val requestId = request.id
                val error = tertiary as Throwable

                if (session.latest?.id != requestId) return Unit

                // A Throwable without a message is reported as an empty string.
                val message = error.message.orEmpty()
                ServiceState.CheckUserFailed.send(request.context, message)

                if (!AppFlags.silentMode.isEnabled) {
                    session.notifier(
                        ResourceKeys.checkFailedTitle.getValue(),
                        message,
                    )
                }

                if (session.latest?.id == requestId) {
                    session.latest = null
                }
            }

            8 -> {
                val activeConnection = primary as Connection
                val activeStream = secondary as Stream
                val service = tertiary as Service

                activeConnection.close()
                activeStream.close()

                // On a ThreadPoolExecutor, shutdown stops new tasks from being accepted but lets
                // tasks already queued finish.
                val executor = service.owner.executor() as ThreadPoolExecutor
                executor.shutdown()

                // Close every idle pooled connection
                val pool = service.pool.delegate
                val iterator = pool.queue.iterator()
                while (iterator.hasNext()) {
                    val connection = iterator.next()

                    var socketToClose: Socket? = null
                    // Pending is checked under the connection's lock so a connection that has just
                    // taken a call is left in the pool; the socket itself is closed after the lock
                    // is released.
                    synchronized(connection) {
                        if (connection.pending.isEmpty()) {
                            iterator.remove()
                            connection.closed = true
                            socketToClose = connection.socket
                        }
                    }
                    if (socketToClose != null) {
                        SocketUtils.closeQuietly(socketToClose)
                    }
                }

                // The cleaner is released only after every pooled connection has been removed, so
                // one busy connection keeps it alive.
                if (pool.queue.isEmpty()) {
                    pool.cleaner.release()
                }
            }

            else -> {
                val context = primary as Context
                val type = secondary as ToastType
                val message = tertiary as CharSequence

                val binding = ViewToastBinding.inflate(LayoutInflater.from(context))

                // Each ToastType maps to its own background and icon, with tint and title color
                // taken from the same accent resource.
                val style = when (type) {
                    ToastType.Success -> ToastStyle(
                        backgroundRes = R.drawable.toast_background_success,
                        iconRes = R.drawable.ic_checked,
                        tintColorRes = R.color.toast_success_accent,
                        accentColorRes = R.color.toast_success_accent,
                    )

                    ToastType.Error -> ToastStyle(
                        backgroundRes = R.drawable.toast_background_error,
                        iconRes = R.drawable.ic_close,
                        tintColorRes = R.color.toast_error_accent,
                        accentColorRes = R.color.toast_error_accent,
                    )

                    ToastType.Neutral -> ToastStyle(
                        backgroundRes = R.drawable.toast_background_neutral,
                        iconRes = R.drawable.ic_notification,
                        tintColorRes = R.color.toast_neutral_accent,
                        accentColorRes = R.color.toast_neutral_accent,
                    )
                }

                binding.root.setBackgroundResource(style.backgroundRes)
                binding.toastIcon.setImageResource(style.iconRes)
                binding.toastIcon.imageTintList = context.getColorStateList(style.tintColorRes)
                binding.toastTitleText.text = context.getString(R.string.app_name)
                binding.toastTitleText.setTextColor(context.getColor(style.accentColorRes))
                binding.toastMessageText.text = message.toToastText()

                // The toast is built on the application context, and the inflated binding root
                // becomes its custom view.
                val toastView = Toast(context.applicationContext)
                toastView.duration = Toast.LENGTH_SHORT
                toastView.view = binding.root
                // The 96 offset is in density-independent units and is converted to pixels:
                // density 2.0 gives 192 px and density 2.625 gives 252 px after rounding.
                toastView.setGravity(
                    android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL,
                    0,
                    (context.resources.displayMetrics.density * 96.0f).roundToInt()
                )
                toastView.show()
            }
        }

        // This is the shared return for every branch that has not already returned a value or
        // Unit.
        return Unit
    }
}
