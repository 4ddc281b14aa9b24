/*
 * Drives DtFirebaseMessagingService directly with hand-built RemoteMessage bundles and reads back
 * what it leaves behind. It checks notifications posted through the shadow NotificationManager,
 * the JSON string stored under "notification" in the mmkv.default preferences, and broadcasts
 * recorded by the shadow application. A DeviceBackendServer on a free port receives the API calls:
 * its URL goes into a system property before each test, and the server is closed after. The
 * new-token test polls the backend's tokens map, because that upload is not finished when
 * onNewToken returns.
 */
package com.quatanix.framework.service

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.os.Bundle
import appstate.AppState
import backend.DeviceBackendServer
import com.google.firebase.messaging.RemoteMessage
import deviceapi.DeviceApi
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DtFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * Reads the notification entry from the mmkv.default preferences on each access; null means
     * nothing was stored.
     */
    private val stored get() = app.getSharedPreferences("mmkv.default", 0).getString("notification", null)
    /**
     * Built with port 0; baseUrl() gives the address the tests point the API at.
     */
    private val backend = DeviceBackendServer(0)
    private val service = Robolectric.buildService(DtFirebaseMessagingService::class.java).create().get()

    /**
     * Must run before any API call, since the service reaches the backend through the URL in this
     * property.
     */
    @Before fun pointApiAtBackend() { System.setProperty(DeviceApi.BASE_URL_SETTING, backend.baseUrl()) }

    @After fun stopBackend() = backend.close()

    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) }; putString("from", "sender") })

    @Test fun messageWithTitleMessageAndImageIsShownStoredAndAnnounced() {
        val image = File(app.cacheDir, "push.png")
        // Writes a real 8x8 PNG into the cache dir, so the image URL is a local file URI the
        // service can load.
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val url = image.toURI().toString()

        service.onMessageReceived(message("title" to "Hello", "message" to "New servers", "image" to url, "action" to "open"))

        val shown = notifications.single()
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("New servers", shown.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(shown.extras.getParcelable<Bitmap>(Notification.EXTRA_PICTURE))
        val json = JSONObject(stored!!)
        // The stored JSON keeps the image URL as given, not the decoded picture.
        assertEquals(listOf("Hello", "New servers", url), listOf(json["title"], json["message"], json["image"]))
        // Exactly one broadcast is expected: an alert on DT_ACTION_ACTIVITY addressed to this
        // package.
        val alert = shadowOf(app).broadcastIntents.single()
        assertEquals("DT_ACTION_ACTIVITY", alert.action)
        assertEquals(app.packageName, alert.`package`)
        assertEquals("MSG_ALERT_NOTIFICATION", alert.getStringExtra("message"))
    }

    @Test fun messagesWithoutTitleAndMessageShowAndStoreNothing() {
        // Each of these three messages lacks a title, a message or both, so none is shown, stored
        // or announced.
        service.onMessageReceived(message())
        service.onMessageReceived(message("title" to "Hello"))
        service.onMessageReceived(message("message" to "New servers", "image" to "http://127.0.0.1:1/x.png"))
        assertTrue(notifications.isEmpty())
        assertNull(stored)
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())

        // Without an image the notification has no picture and the stored image is "".
        service.onMessageReceived(message("title" to "Hello", "message" to "New servers"))
        assertNull(notifications.single().extras.get(Notification.EXTRA_PICTURE))
        assertEquals("", JSONObject(stored!!)["image"])
    }

    @Test fun newTokenIsSentByFcmTokenSyncWorker() {
        // The backend only takes a token for a device it knows, so the id is registered first.
        backend.devices[AppState.deviceId] = "phone"
        service.onNewToken("token-1")

        // The token is sent off the test thread, so the test polls the backend every 20 ms for up
        // to ten seconds before asserting.
        val deadline = System.currentTimeMillis() + 10_000
        while (backend.tokens[AppState.deviceId] == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("token-1", backend.tokens[AppState.deviceId])
    }
}
