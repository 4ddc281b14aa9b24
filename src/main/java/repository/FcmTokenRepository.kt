package repository

import deviceapi.DeviceApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Keeps the backend's copy of this device's push token current. */
class FcmTokenRepository(private val deviceApi: DeviceApi) {

    /**
     * Runs the call on the IO dispatcher so callers may suspend from the main thread.
     */
    suspend fun syncToken(deviceId: String, token: String) = withContext(Dispatchers.IO) {
        deviceApi.updateFcmToken(deviceId, token)
    }
}
