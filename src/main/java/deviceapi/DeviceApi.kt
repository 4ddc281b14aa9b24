/*
 * Each call sends one JSON body with the given HTTP method to the base URL joined with a path.
 * Only the status code is checked; the response body is never read.
 */
package deviceapi

import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app's HTTP client for its backend's device API. Calls block; an answer other than 2xx throws
 * an IOException.
 */
class DeviceApi(private val baseUrl: String) {

    fun registerDevice(info: DeviceInfo) {
        send("POST", "devices", JSONObject().put("deviceId", info.deviceId).put("deviceName", info.deviceName))
    }

    fun updateFcmToken(deviceId: String, token: String) {
        send("PUT", "devices/$deviceId/fcm-token", JSONObject().put("token", token))
    }

    private fun send(method: String, path: String, body: JSONObject) {
        // trimEnd drops trailing slashes from the base, so a base ending in '/' plus 'devices'
        // still gives exactly one '/' between them.
        val connection = URL(baseUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("$method $path: HTTP $code")
        } finally {
            // The connection is released even when the write or the status check throws.
            connection.disconnect()
        }
    }

    companion object {
        /** System property naming the backend's base URL. */
        const val BASE_URL_SETTING = "deviceapi.baseUrl"
        /**
         * Used when the system property is unset.
         */
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080"
    }
}
