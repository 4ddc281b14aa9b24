/*
 * Runs one of many actions chosen by kind, using the receiver held by FunctionReferenceBase cast
 * to whatever type that branch needs: VPN service start and stop steps, activity navigation and UI
 * steps, permission requests, messaging subscription changes and Firebase Messaging setup. Most
 * branches return Unit, but kinds 0, 4, 22 and 24 return values, and an unknown kind returns
 * Strings.defaults(). The kind and the receiver's type must match, or the cast throws
 * ClassCastException.
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.view.inputmethod.InputMethodManager

import com.quatanix.presentation.ui.MainActivity
import com.quatanix.presentation.ui.WebViewActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.calvadex.service.QuataNixVpnService

import java.util.concurrent.Executors

class SwitchTask(
    arity: Int,
    receiver: Any?,
    type: Class<*>?,
    name: String,
    descriptor: String,
    isTopLevel: Int,
    flags: Int,
    val kind: Int
) : FunctionReferenceBase(arity, receiver, type, name, descriptor, isTopLevel, flags), Producer {
    override fun run(): Any? = when (kind) {
        0 -> {
            val lock = receiver as VpnStateHolder
            // Reads running while locked on the holder itself, so it sees writes made in other
            // blocks synchronized on the same object.
            synchronized(lock) { lock.running }
        }
        1 -> {
            val service = receiver as QuataNixVpnService
            // Publishes noNetwork on the event bus first, then reports the service's current state
            // description.
            service.getEventBus().value.setState(ConnectionStates.noNetwork)
            service.reportStatus(Util.describe(service.getState().describe()))
            Unit
        }
        2 -> {
            val service = receiver as QuataNixVpnService
            service.stopService()
            Unit
        }
        3 -> {
            val service = receiver as QuataNixVpnService
            // The stopping state is published before teardown; with no session, it is the only
            // change.
            service.getEventBus().value.setState(ConnectionStates.stopping)
            service.getSession()?.let { sess ->
                val holder = sess.getTunnel()
                // Each resource is closed or stopped and then cleared to null, so later calls find
                // nothing to close again.
                holder.getChannel()?.close()
                holder.setChannel(null)
                sess.getClientHolder()?.getClient()?.stop()
                sess.setClientHolder(null)
            }
            Unit
        }
        4 -> (receiver as VpnStateHolder).currentState()
        5 -> { (receiver as Refresher).refresh(); Unit }
        6 -> {
            val service = receiver as QuataNixVpnService
            // Disposes the monitor's subscription and clears both references; nothing happens when
            // no monitor is set.
            service.getStateMonitor()?.let { mon ->
                mon.getDisposable()?.dispose()
                mon.setDisposable(null)
                service.setStateMonitor(null)
            }
            Unit
        }
        // A null provided value passes null to the events callback instead of a converted payload;
        // kind 19 runs the same code.
        7 -> { val r = receiver as ServiceBinding; r.getEvents().invoke(r.getMessageType().getProvide()?.let { PayloadConverter.convert(it) }); Unit }
        8 -> { val r = receiver as Presenter; r.getToggle().setValue(false); Unit }
        9 -> {
            val activity = receiver as MainActivity
            Toaster.show(activity, Strings.get(Keys.TITLE).asText())
            // The value read here is discarded.
            activity.getAdsBinding().getValue()
            Unit
        }
        10 -> {
            val activity = receiver as MainActivity
            // The WebView opens only when the stored URL is non-blank; the cast throws if the
            // stored value is not a CharSequence.
            if (!(Prefs.get(ConfigKeys.URL) as CharSequence).isBlank()) {
                val navCtrl = activity.getNavigator()
                val context = navCtrl.getContext()
                val intent = Intent(context, WebViewActivity::class.java).apply { putExtra("URL", Prefs.get(ConfigKeys.URL).toString()) }
                context.startActivity(intent)
            }
            Unit
        }
        11 -> {
            val activity = receiver as MainActivity
            activity.getViewModel().getEvents().post(Result(Unit))
            Unit
        }
        // Each permission branch passes the controller and its own number to PermissionRequest: 3
        // here, 1, 4, 0 and 2 in the others.
        12 -> { val r = receiver as ServiceController; r.requestPermission(Keys.PERMISSION_A, PermissionRequest(r, 3)); Unit }
        13 -> {
            val r = receiver as ServiceController
            val svc = r.getContext()
            val pm = svc.getSystemService("power") as PowerManager
            // The battery-optimization request is made only when the package is not already
            // exempt.
            if (!pm.isIgnoringBatteryOptimizations(svc.getPackageName())) {
                r.requestPermission(Keys.BATTERY_OPTIMIZATION, PermissionRequest(r, 1))
            }
            Unit
        }
        14 -> { val r = receiver as ServiceController; r.requestPermission(Keys.PERMISSION_B, PermissionRequest(r, 4)); Unit }
        15 -> { val r = receiver as ServiceController; r.requestPermission(Keys.PERMISSION_C, PermissionRequest(r, 0)); Unit }
        16 -> { val r = receiver as ServiceController; r.requestPermission(Keys.PERMISSION_D, PermissionRequest(r, 2)); Unit }
        17 -> { (receiver as ServiceBinding).refreshState(); Unit }
        18 -> { (receiver as ServiceBinding).refreshState(); Unit }
        19 -> { val r = receiver as ServiceBinding; r.getEvents().invoke(r.getMessageType().getProvide()?.let { PayloadConverter.convert(it) }); Unit }
        20 -> {
            val holder = receiver as MessagingService
            val app = holder.getApplication()
            holder.getSubscription()?.dispose()
            // The old subscription is disposed before the new one is scheduled, so the service
            // ends with one subscription and then sends two IPC messages.
            holder.setSubscription(Scheduler.schedule(app, Dispatchers.Ui, holder::handleMessage))
            Ipc.send(Ipc.RegisterClient, app)
            Ipc.send(Ipc.VoiceInteraction, app)
            Unit
        }
        21 -> {
            val holder = receiver as MessagingService
            holder.getSubscription()?.dispose()
            // The block's value is whatever setSubscription returns, not an explicit Unit.
            holder.setSubscription(null)
        }
        22 -> Prefs.getStore().open()
        23 -> {
            val ctrl = receiver as ProxyController
            ctrl.getHelper().reset()
            // The helper is reset first, then the device id is queued with 5 and the token with 4,
            // in that order.
            ctrl.getMessaging().getQueue().enqueue(QueueItem(ctrl.getIdentity().deviceId(), 5))
            ctrl.getMessaging().getQueue().enqueue(QueueItem(ctrl.getIdentity().token(), 4))
            Unit
        }
        24 -> {
            val activity = receiver as MainActivity
            // A missing key reads as 0, so the check below is then true.
            val lastTime = activity.getMmkvLazy().getValue().getLong("lastTime", 0L)
            // true once more than five minutes have passed since the stored time
            ((System.currentTimeMillis() - lastTime) / 1000 > 300L)
        }
        25 -> { val r = receiver as MessagingService; r.initialize(); Unit }
        26 -> {
            val fcm = FirebaseMessaging.getInstance()
            val app = AppInstance.getInstance()
            app.ensureAvailable()
            // Sets export_to_big_query to true in Firebase Messaging's shared preferences before
            // the proxy is configured.
            app.context.getSharedPreferences("com.google.firebase.messaging", 0).edit()
                .putBoolean("export_to_big_query", true).apply()
            ProxySetup.configure(fcm.b, fcm.c, fcm.h())
            val fcm1 = FirebaseMessaging.getInstance()
            (if (Build.VERSION.SDK_INT >= 29) {
                val tcs = TaskCompletionSource<Void>()
                fcm1.f.execute(SyncJob(fcm1.b, true, tcs))
                tcs.getTask()
            } else {
                Tasks.forResult<Void>(null)
            }).then(CallbackExecutor(1), MessagingListener(fcm1, 2))
            val fcm2 = FirebaseMessaging.getInstance()
            (if (fcm2.f() == null) {
                Tasks.forResult<Object>(null)
            } else {
                val tcs = TaskCompletionSource<Object>()
                Executors.newSingleThreadExecutor(ThreadFactory("Firebase-Messaging-Network-Io"))
                    .execute(NetworkTask(fcm2, tcs, 0))
                tcs.getTask()
            }).listen(ResultListener(17))
            Unit
        }
        27 -> { val r = receiver as Presenter; r.getEvents().post(Result(Unit)); Unit }
        28 -> {
            val activity = receiver as MainActivity
            val imm = activity.getSystemService("input_method") as InputMethodManager
            val frame = activity.focusState().getCurrent()
            // Uses the focused target view's window token and falls back to the root view's; with
            // no current frame, the token is null.
            imm.hideSoftInputFromWindow(
                frame?.getTarget()?.getView()?.getWindowToken() ?: frame?.getRootView()?.getWindowToken(),
                0
            )
            Unit
        }
        else -> Strings.defaults()
    }
}
