/*
 * Runs one of many small jobs chosen by the integer kind given at construction. Each job uses the
 * two stored values, first and second, together with the argument passed to call. The jobs include
 * entity inserts through DAO insert adapters, updates to the workspec table, pushing network-state
 * changes into a web view, theming and loading a web view activity, building mapping flows,
 * showing dialogs and resolving names. The kind sets which runtime types first, second and input
 * must have, so the caller has to build each instance with values that match its kind.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.quatanix.presentation.ui.WebViewActivity

/**
 * If a value does not match its kind, call fails with ClassCastException at the first cast. The
 * result type depends on the kind: Unit, null, Long, Boolean, a flow or an address.
 */
class SwitchTask(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Action {

    // the config argument is accepted but not stored
    constructor(condition: Condition, config: Config, lookup: LongLookup) : this(9, condition, lookup)

    /**
     * Kinds 0 through 18 have their own branches, and any other value, negatives included, falls
     * to the address lookup at the end.
     */
    override fun call(input: Any?): Any? = when (kind) {
        18 -> {
            val dao = first as MarkDao
            val entity = second as Mark
            val db = input as DbConnection
            // The insert runs on the connection passed as input and its result is discarded. Kinds
            // 17, 14, 10, 8 and 1 work the same way for their own DAO and entity types.
            dao.insertAdapter.insert(db, entity)
            Unit
        }
        17 -> {
            val dao = first as LinkDao
            val entity = second as Link
            val db = input as DbConnection
            dao.insertAdapter.insert(db, entity)
            Unit
        }
        16 -> {
            val output = first as OutputData
            val id = second as String
            val db = input as DbConnection
            // The output is serialized to bytes and written to the row whose id matches second;
            // finally closes the statement even when step throws.
            val spec = db.prepare("UPDATE workspec SET output=? WHERE id=?")
            try {
                spec.bindBlob(DataSerializer.toBytes(output), 1)
                spec.bindText(2, id)
                // This branch returns Unit, so unlike kind 15 the caller gets no changed-row
                // count.
                spec.step()
            } finally {
                spec.close()
            }
            Unit
        }
        15 -> {
            val state = first as WorkState
            val id = second as String
            val db = input as DbConnection
            val spec = db.prepare("UPDATE workspec SET state=? WHERE id=?")
            try {
                spec.bindLong(WorkStates.toInt(state), 1)
                spec.bindText(2, id)
                spec.step()
                // As the last expression of try, the changedRows result becomes the branch result,
                // and the finally block closes the statement without altering it.
                DbUtils.changedRows(db)
            } finally {
                spec.close()
            }
        }
        14 -> {
            val dao = first as LabelDao
            val entity = second as Label
            val db = input as DbConnection
            dao.insertAdapter.insert(db, entity)
            Unit
        }
        13 -> {
            val webView = first as WebView
            val holder = second as StateHolder
            val newState = input as NetworkState
            // The holder keeps the last state seen; on the first call it is null, so every
            // previous field reads null and each new non-null field is dispatched, e.g. localIp
            // "a" differs from null and fires DtLocalIpEvent.
            val previousIp = (holder.value as NetworkState?)?.localIp
            val localIp = newState.localIp
            if (previousIp != localIp) {
                WebBridge.dispatch(webView, "dtLocalIpListener", "DtLocalIpEvent", localIp)
            }
            val previousName = (holder.value as NetworkState?)?.networkName
            val networkName = newState.networkName
            if (previousName != networkName) {
                WebBridge.dispatch(webView, "dtNetworkNameListener", "DtNetworkNameEvent", networkName)
            }
            val previousPing = (holder.value as NetworkState?)?.pingResult
            val pingResult = newState.pingResult
            if (previousPing != pingResult) {
                WebBridge.dispatch(webView, "dtPingResultListener", "DtPingResultEvent", pingResult)
            }
            // The flag is compared and sent in its string form, such as "true", so the event only
            // fires when that text changes.
            val previousUpdate = (holder.value as NetworkState?)?.let { it.checkingAppUpdate.toString() }
            val checkingUpdate = newState.checkingAppUpdate.toString()
            if (previousUpdate != checkingUpdate) {
                WebBridge.dispatch(webView, "dtCheckingAppUpdateListener", "DtCheckingAppUpdateEvent", checkingUpdate)
            }
            // The new state is saved after all the checks, so the next call is compared against
            // it.
            holder.value = newState
            Unit
        }
        12 -> {
            val activity = first as WebViewActivity
            val bundle = second as Bundle?
            val source = input as ThemeConfig
            val binding = activity.binding
            // A single parsed background colour is used for the container, the web view, the
            // spacer, the navigation bar and the activity's own field.
            val bgColor = Colors.parse(source.get(ThemeKeys.backgroundColor) as String)
            (binding.container as LinearLayout).setBackgroundColor(bgColor)
            (binding.webView as WebView).setBackgroundColor(bgColor)
            (binding.spacer as View).setBackgroundColor(bgColor)
            val toolbar = binding.toolbar as Toolbar
            toolbar.setTitleTextColor(Colors.parse(source.get(ThemeKeys.toolbarTextColor) as String))
            toolbar.navigationIcon?.setTint(Colors.parse(source.get(ThemeKeys.toolbarIconColor) as String))
            val window: Window = activity.window
            // API 35 and up, API 30 to 34 and older versions each take their own system-bar setup.
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= 35) {
                SystemBarsCompat.configureApi35(window)
            } else if (sdk >= 30) {
                SystemBarsCompat.configureApi30(window)
            } else {
                val decorView = window.decorView
                // layout stable | layout hide navigation | layout fullscreen
                decorView.systemUiVisibility = decorView.systemUiVisibility or 0x700
            }
            // draws system bar backgrounds
            window.addFlags(Int.MIN_VALUE)
            // A colour value of 0 is fully transparent, so the content drawn behind the status bar
            // stays visible.
            window.statusBarColor = 0
            window.navigationBarColor = bgColor
            activity.backgroundColor = bgColor
            val web = activity.binding.webView as WebView
            val url = activity.intent.getStringExtra("URL")
            val fallback = source.get(ThemeKeys.defaultPage) as String
            // The page is loaded only on a fresh start; when a saved bundle is present the web
            // view is left as it is.
            if (bundle == null) {
                // A missing URL counts as empty. For example, "  " trims to empty, so the default
                // page is used instead, and if that is blank too the activity finishes.
                val loaded = (url ?: "").trim()
                if (loaded.isNotEmpty()) {
                    web.loadUrl(loaded)
                } else {
                    val safe = fallback.trim()
                    if (safe.isEmpty()) {
                        activity.finish()
                    } else {
                        // The default page goes through WebViews.load, while the intent URL goes
                        // straight to loadUrl.
                        WebViews.load(web, safe)
                    }
                }
            }
            Unit
        }
        11 -> {
            val flowSource = first as FlowSource
            val handle = second as Handle
            val environment = input as Environment
            // Modes 0, 1 and 2 treat data as a List and differ only in the Mapper argument; every
            // other mode treats data as a Producer wrapped in a SimpleFlow.
            val mapped = when (flowSource.mode) {
                0 -> MappingFlow(Flows.fromList(flowSource.data as List<*>), Mapper(0), 2)
                1 -> MappingFlow(Flows.fromList(flowSource.data as List<*>), Mapper(22), 2)
                2 -> MappingFlow(Flows.fromList(flowSource.data as List<*>), Mapper(23), 2)
                else -> {
                    val producer = flowSource.data as Producer
                    val flow = SimpleFlow(2, ProducerBlock(producer, null))
                    MappingFlow(flow, Mapper(15), 2)
                }
            }
            // The scoped mapper is applied last, so it receives what the mode-specific mapper has
            // already produced.
            MappingFlow(mapped, ScopedMapper(handle, environment), 2)
        }
        10 -> {
            val dao = first as ItemDao
            val entity = second as Item
            val db = input as DbConnection
            dao.insertAdapter.insert(db, entity)
            Unit
        }
        9 -> {
            val condition = first as Condition
            val lookup = second as LongLookup
            val key = input as String
            // When the condition is true the result is -1 and lookup is never called; otherwise
            // the lookup result is converted to Long.
            if (condition.check() as Boolean) {
                -1L
            } else {
                (lookup.call(key) as Number).toLong()
            }
        }
        8 -> {
            val dao = first as EntryDao
            val entity = second as Entry
            val db = input as DbConnection
            dao.insertAdapter.insert(db, entity)
            Unit
        }
        7 -> {
            val sink: ResultSink = first as PendingResult
            val receiver = second as Receiver
            val payload = input as Payload
            // The sink is completed with null before the receiver gets the payload, and this order
            // is kept on every call.
            sink.complete(null)
            receiver.accept(payload)
            Unit
        }
        6 -> {
            val store = first as KeyedStore
            val value = second as String
            val params = input as Params
            // The value is written into params under KEY and also passed to save; this branch
            // returns null, not Unit.
            params.put(KeyedStore.KEY, value)
            store.save(params, value)
            null
        }
        5 -> {
            val dispatcher = first as HandlerDispatcher
            val task = second as PendingTask
            // This removes any pending posts of the task from the dispatcher's handler queue.
            dispatcher.handler.removeCallbacks(task)
            Unit
        }
        4 -> {
            val enabled = first as BooleanHolder
            val host = second as NotificationDialogHost
            val currentID = input as Event
            // Nothing happens unless the flag is set and the event holds a "dialog_notification"
            // entry.
            if (enabled.value) {
                val notification = currentID.get("dialog_notification") as NotificationInfo?
                if (notification != null) {
                    val title = notification.title
                    val message = notification.message
                    val imageUrl = notification.imageUrl
                    val dialog = host.notificationDialog
                    dialog.setTitle(title)
                    host.notificationDialog.setMessage(message)
                    val notificationDialog = host.notificationDialog
                    val image = notificationDialog.binding.image as ImageView
                    // Visibility is tested with isNotEmpty while loading is tested with isBlank,
                    // so a URL of only spaces leaves the view visible with its drawable cleared.
                    Views.setVisible(image, imageUrl.isNotEmpty())
                    // The layout is refreshed after the visibility change and before any image is
                    // loaded.
                    notificationDialog.updateLayout()
                    if (imageUrl.isBlank()) {
                        image.setImageDrawable(null)
                    } else {
                        // The request is built on the loader for the image's context, transformed
                        // with ImageTransform, and loads into the image view.
                        val loader = com.bumptech.glide.a.c(image.context)
                        (ImageRequest(loader.engine, loader, Drawable::class.java, loader.context)
                            .load(imageUrl)
                            .transform(ImageTransform(), true) as ImageRequest).into(image)
                    }
                    val shownDialog = host.notificationDialog
                    shownDialog.show()
                }
            }
            Unit
        }
        3 -> {
            val enabled = first as BooleanHolder
            val host = second as ErrorDialogHost
            val currentId = input as Event
            if (enabled.value) {
                val alert = currentId.get("dialog_error") as ErrorInfo?
                if (alert != null) {
                    // If the host has no error dialog, the event is dropped without being shown.
                    host.errorDialog?.let {
                        it.setTitle(alert.title)
                        it.setMessage(alert.message)
                        it.show()
                    }
                }
            }
            Unit
        }
        2 -> {
            val screen = first as TextScreen
            val stateSource = second as StateSource
            val host = screen.titleView
            // Every text is looked up again by key each time this runs, and the screen is rendered
            // with the current state only after all texts are set.
            host.setText(SettingsStore.lookup(Keys.screenTitle).text() as CharSequence)
            for (row in Util.textRows(screen)) {
                row.labelView.setText(SettingsStore.lookup(row.labelKey).text() as CharSequence)
                row.valueView.setText(SettingsStore.lookup(row.valueKey).text() as CharSequence)
            }
            Util.render(screen, stateSource.current() as ViewState)
            Unit
        }
        1 -> {
            val dao = first as RowDao
            val entity = second as Row
            val db = input as DbConnection
            dao.insertAdapter.insert(db, entity)
            Unit
        }
        0 -> {
            val predicate = first as BiAction
            val key = second as String
            val candidate = input as Candidate
            // The candidate and key go to the predicate, whose result must be a Boolean.
            predicate.call(candidate, key) as Boolean
        }
        else -> {
            val client = first as LookupClient
            val request = second as LookupRequest
            val name = input as String
            // The name is resolved against the request's server, and the raw address bytes are
            // turned into the result by Addresses.fromBytes.
            Addresses.fromBytes(client.resolver.resolve(request.server, name).getAddress())
        }
    }
}
