/*
 * Maps an integer index to one piece of MainActivity's wiring. Indices 0–4, 10 and 21–24, plus the
 * else branch, build collaborator objects; the other indices perform one action or return one
 * value when invoked. The class is itself a () -> Any?, so builders pass new MainActivityProvider
 * instances with other indices as callbacks. Those actions, such as reset (9), connect (14) or the
 * first-run checks (17–20), run only when the receiving object calls them. Results are untyped, so
 * each caller must cast to what its index produces, and action indices return Unit.
 */
package unnamed

import android.app.NotificationManager
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.SystemClock

import com.quatanix.framework.sync.MonthlyFcmTokenSyncWorker
import com.quatanix.presentation.ui.MainActivity

import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Builds the collaborators and callbacks of [MainActivity]; [index] selects which one.
 */
class MainActivityProvider(
    val activity: MainActivity,
    val index: Int
) : () -> Any? {

    /**
     * The branch for index is evaluated anew on every call, so a provider creates a fresh object
     * each time it is invoked. Any index outside 0–24, negatives included, falls to the else
     * branch.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> {
                ServiceController(activity)
            }
            1 -> {
                // Menu entries are wired to index 9 (reset), 11 (voice input settings), 12
                // (disable the settings store), 13 (update check), 14 (connect) and 15 (stop). The
                // method references bind to the controller and binding instances that the activity
                // returns at build time.
                MenuActions(
                    MainActivityProvider(activity, 9),
                    activity.serviceController()::openVpnSettings,
                    MainActivityProvider(activity, 11),
                    activity.serviceController()::requestIgnoreBatteryOptimizations,
                    activity.serviceController()::openApnSettings,
                    activity.serviceController()::openNetworkSettings,
                    activity.serviceController()::openRadioInfo,
                    activity.serviceController()::openWebView,
                    activity.serviceBinding()::reloadLocalCatalog,
                    activity.serviceBinding()::reloadCurrentConfig,
                    activity.configController()::reloadLocalConfig,
                    MainActivityProvider(activity, 12),
                    MainActivityProvider(activity, 13),
                    MainActivityProvider(activity, 14),
                    MainActivityProvider(activity, 15),
                    activity::showAdsInterstitial,
                    activity::openPageWebView,
                    activity::openVoiceInputSettingsDialog
                )
            }
            2 -> {
                // Network change events are forwarded to the lazily held proxy controller's
                // handleNetworkChanged.
                val proxyController = activity.proxyController.value
                NetworkChangeReceiver(activity, proxyController::handleNetworkChanged)
            }
            3 -> {
                // The callbacks supplied here are the notification permission check (17), the
                // permission request (18), the first-run flag read (19) and the first-run flag
                // write (20).
                NotificationSetup(
                    MainActivityProvider(activity, 17),
                    MainActivityProvider(activity, 18),
                    MainActivityProvider(activity, 19),
                    activity::initializeMessaging,
                    MainActivityProvider(activity, 20)
                )
            }
            4 -> {
                // Index 5 is supplied as the action that schedules the token sync work.
                UpdatePrompt(
                    activity::shouldUpdateApp,
                    activity.messagingService()::onClickCheckUpdate,
                    MainActivityProvider(activity, 5)
                )
            }
            5 -> {
                // Schedules the FCM token sync once, thirty days from now
                val request = q90(MonthlyFcmTokenSyncWorker::class.java)
                (request.e as LinkedHashSet<String>).add("MonthlyFcmTokenSyncWorker")
                (request.d as tu2).g = TimeUnit.DAYS.toMillis(30)
                // This guards the addition of the delay to the current time. Thirty days is
                // 2,592,000,000 ms, far below Long.MAX_VALUE minus today's epoch millis, so the
                // throw is reached only for far larger delays.
                if (Long.MAX_VALUE - System.currentTimeMillis() > (request.d as tu2).g) {
                    val work = request.g()
                    // The unique work name matches the tag added above, so repeated calls address
                    // the same named work.
                    ku2.b(activity).a("MonthlyFcmTokenSyncWorker", zi0.KEEP, work)
                    Unit
                } else {
                    throw IllegalArgumentException("The given initial delay is too large and will cause an overflow!")
                }
            }
            6 -> {
                activity.serviceBinding().currentConfig.d()
            }
            7 -> {
                // Starting goes through the lazily created serviceController2; Unit is returned so
                // callers get no result.
                activity.serviceController2.value.start(activity)
                Unit
            }
            8 -> {
                // Creates the tunnel controller before the stop request is sent
                activity.serviceController2.value
                Ipc.send(Ipc.StopRequested, activity)
                Unit
            }
            9 -> {
                // The app is reset in this order: stop the service, queue a client state reset,
                // cancel notifications, clear storage, delete the QuatanixRSAKey entry, then
                // relaunch MainActivity and end the process.
                val appResetter = activity.appResetter.value
                val applicationContext = activity.applicationContext
                Ipc.send(Ipc.StopRequested, applicationContext)
                val clientStateHolder = appResetter.clientState
                TaskQueue.post(ClientStateReset(clientStateHolder, false))
                val systemService = applicationContext.getSystemService(NotificationManager::class.java)
                // getSystemService can return null, in which case cancelling notifications is
                // skipped.
                if (systemService != null) {
                    systemService.cancelAll()
                }
                appResetter.storage.clearAll()
                appResetter.rsaKeyStore.keyStore.deleteEntry("QuatanixRSAKey")
                val newIntent = Intent(applicationContext.applicationContext, MainActivity::class.java)
                newIntent.addFlags(268468224)
                // The new activity is started before exitProcess(0) so the relaunch is requested
                // first. Nothing after exitProcess runs, which is why this branch returns no Unit.
                applicationContext.startActivity(newIntent)
                exitProcess(0)
            }
            10 -> {
                val layoutInflater = activity.layoutInflater
                MainViewBinder(
                    activity,
                    layoutInflater,
                    activity,
                    activity::setContentView,
                    activity.screenState.value,
                    activity.configController(),
                    activity.messagingService(),
                    activity.serviceBinding(),
                    activity.displaySettings.value
                )
            }
            11 -> {
                // The voice input settings screen is opened through the activity's registered
                // launcher.
                activity.voiceInputSettingsLauncher.a(Intent("android.settings.VOICE_INPUT_SETTINGS"))
                Unit
            }
            12 -> {
                (activity.settingsStore.value as SettingsStoreImpl).setEnabled(false)
                Unit
            }
            // This branch handles a manual update check. It cancels any pending step task,
            // restarts the step timer and sets the step state to 3. It then dispatches a
            // ConfigurationEvent, shows a success message and queues three DeferredTask jobs whose
            // first arguments are 23, 6 and 9.
            13 -> {
                val proxyController = activity.proxyController.value
                val feedbackViewModel = activity.feedbackViewModel.value
                val show = feedbackViewModel::show
                val updateFlow = proxyController.messagingService.updateFlow
                val stepTracker = updateFlow.stepTracker
                ThreadPools.cancel(stepTracker.pendingTask as ScheduledTask?)
                // Clearing the reference keeps a later cancel from targeting the task that was
                // just cancelled.
                stepTracker.pendingTask = null
                stepTracker.startTime = SystemClock.elapsedRealtime()
                (stepTracker.state as IntHolder).value = 3
                updateFlow.dispatch(ConfigurationEvent(true))
                val resolved = StringResolver.resolve(StringKeys.successMessage)
                // Reads the resolved text as the requested type
                val kind = String::class
                // Because kind is fixed to String::class, the first branch is taken and the
                // message is resolved.text cast to String.
                val message: String = if (kind == String::class) {
                    resolved.text as String
                } else if (kind == CharSequence::class) {
                    resolved.asCharSequence() as String
                } else {
                    error("Type " + String::class + " not supported")
                }
                show(FeedbackMessage(message, FeedbackKind.Success))
                ThreadPools.execute(DeferredTask(23, proxyController, show))
                val configController = proxyController.configController
                val completeStep = proxyController.messagingService::completeAppUpdateSearchStep
                ThreadPools.execute(DeferredTask(6, configController, completeStep))
                val serviceBinding = proxyController.serviceBinding
                val completeStep2 = proxyController.messagingService::completeAppUpdateSearchStep
                ThreadPools.execute(DeferredTask(9, serviceBinding, completeStep2))
                // The check time is recorded under "lastTime" in the proxy controller's storage.
                proxyController.storage.putLong("lastTime", System.currentTimeMillis())
                Unit
            }
            14 -> {
                val presenter = activity.connectionPresenter.value
                // VpnService.prepare returns an Intent when the user must still grant VPN consent
                // and null when consent already exists. The presenter therefore connects directly
                // only in the null case.
                val intent = VpnService.prepare(presenter.context)
                if (intent != null) {
                    presenter.launchVpnPermission(intent)
                } else {
                    presenter.connect()
                }
                Unit
            }
            15 -> {
                activity.connectionPresenter.value.stopService()
                Unit
            }
            16 -> {
                val logHolder = activity.messagingService().logHolder
                (logHolder.log as ConsoleLog).write("<font color=\"#00FF7F\"><b>ADS Sdk initialized</b></font>")
                // The binding is null until views are bound. The ads binding is created only when
                // both the binding and its adsLayout container exist.
                val binding = activity.viewBinder().binding
                if (binding != null) {
                    val adsLayout = binding.adsLayout
                    if (adsLayout?.container != null) {
                        // Creates the ads binding once its container exists
                        activity.adsBinding.value
                    }
                }
                Unit
            }
            17 -> {
                val sdk = Build.VERSION.SDK_INT
                val granted = wk2.f(activity, "android.permission.POST_NOTIFICATIONS") == 0
                // The result is true only when the API level is 33 or higher and the check result
                // is not 0. For example, SDK 32 gives false whatever the check returns, and SDK 34
                // with result 0 also gives false.
                !(sdk < 33 || granted)
            }
            18 -> {
                activity.notificationPermissionLauncher.a("android.permission.POST_NOTIFICATIONS")
                Unit
            }
            19 -> {
                // The first-run flag is read from mmkv with a default of false; index 20 sets it
                // to true.
                activity.mmkv.value.getBoolean("INITIALIZED", false)
            }
            20 -> {
                activity.mmkv.value.putBoolean("INITIALIZED", true)
                Unit
            }
            21 -> {
                // Connection status comes from the update flow. Index 6 supplies the current
                // config, 7 starts the service through serviceController2 and 8 sends
                // StopRequested.
                ConnectionPresenter(
                    activity,
                    activity,
                    activity.messagingService().updateFlow.status,
                    MainActivityProvider(activity, 6),
                    activity::launchVpnPermission,
                    activity.configController()::openVpnSettingsDialog,
                    MainActivityProvider(activity, 7),
                    MainActivityProvider(activity, 8),
                    activity::hideKeyboard,
                    activity::handleException
                )
            }
            22 -> {
                FeedbackViewModel(
                    activity.feedbackChannel,
                    AppConfigs.store::snapshot,
                    activity::dispatchFeedback,
                    activity::toastSuccess,
                    activity::toastError
                )
            }
            23 -> {
                // This controller receives the catalog and config reload actions and the message
                // listener start and stop actions.
                JobController(
                    activity.serviceBinding()::reloadLocalCatalog,
                    activity.serviceBinding()::reloadCurrentConfig,
                    activity.messagingService()::startMessageListener,
                    activity.messagingService()::stopMessageListener
                )
            }
            24 -> {
                // The proxy controller is given the shared mmkv, settings store, notifier,
                // messaging service, config controller and service binding that index 13 later
                // drives.
                ProxyController(
                    activity.mmkv.value,
                    activity.settingsStore.value,
                    activity.notifier.value,
                    activity.messagingService(),
                    activity.configController(),
                    activity.serviceBinding()
                )
            }
            else -> {
                val adsBinding = activity.adsBinding.value
                // The ads binding's initialize is paired with index 16, which logs the SDK
                // initialization and creates the ads binding once its container exists.
                BindingInitializer(
                    adsBinding::initialize,
                    MainActivityProvider(activity, 16)
                )
            }
        }
    }
}
