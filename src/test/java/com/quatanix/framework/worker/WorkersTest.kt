/*
 * Runs the three workers through WorkManager under Robolectric against a local DeviceBackendServer
 * and checks each outcome. An outcome is success, failure, or a retry that leaves the request
 * ENQUEUED after one attempt. Each run builds a one-time request, optionally with a token input,
 * and reads back its WorkInfo. The tests also inspect what reached the backend's devices and
 * tokens maps, and the HAS_SAVED_DEVICE flag in the mmkv.default preferences.
 */
package com.quatanix.framework.worker

import android.os.Build
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import appstate.AppState
import backend.DeviceBackendServer
import com.google.firebase.messaging.FirebaseMessaging
import deviceapi.DeviceApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = DeviceBackendServer(0)
    private val savedDevice get() = app.getSharedPreferences("mmkv.default", 0).getBoolean("HAS_SAVED_DEVICE", false)

    @Before fun pointApiAtBackend() { System.setProperty(DeviceApi.BASE_URL_SETTING, backend.baseUrl()) }

    @After fun stopBackend() = backend.close()

    /** Runs the worker through WorkManager and answers the WorkInfo it leaves. */
    private fun run(worker: Class<out ListenableWorker>, token: String? = null): WorkInfo {
        // The token key is set only when a token is given, so the worker can also be run with no
        // token input.
        val input = Data.Builder().apply { if (token != null) putString("token", token) }.build()
        val request = OneTimeWorkRequest.Builder(worker).setInputData(input).build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)
        // The info is read after the enqueue, and its state is taken as what the worker's run
        // left.
        return workManager.getWorkInfoById(request.id).get()
    }

    private fun assertRetried(info: WorkInfo) {
        // A retried request goes back to ENQUEUED with an attempt count of one, which tells it
        // apart from SUCCEEDED or FAILED.
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(1, info.runAttemptCount)
    }

    @Test fun deviceRegistrationRegistersTheDeviceAndSetsTheFlag() {
        assertEquals(WorkInfo.State.SUCCEEDED, run(DeviceRegistrationWorker::class.java).state)
        // The expected device name is built from the same Build fields: manufacturer, model,
        // release and API level.
        val name = "${Build.MANUFACTURER} ${Build.MODEL}, ANDROID ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
        // Exactly one device is registered, keyed by AppState.deviceId.
        assertEquals(mapOf(AppState.deviceId to name), backend.devices)
        assertTrue(savedDevice)
    }

    @Test fun monthlySyncSendsTheCurrentTokenThroughKoinsRepository() {
        // The backend answers 404 for a device it does not know: any exception is a failure.
        assertEquals(WorkInfo.State.FAILED, run(MonthlyFcmTokenSyncWorker::class.java).state)

        backend.devices[AppState.deviceId] = "phone"
        assertEquals(WorkInfo.State.SUCCEEDED, run(MonthlyFcmTokenSyncWorker::class.java).state)
        // The token the worker sent must match what FirebaseMessaging reports now.
        assertEquals(runBlocking { FirebaseMessaging.getInstance().token.await() }, backend.tokens[AppState.deviceId])
    }

    @Test fun missingTokenFailsAndErrorsRetry() {
        // With no token input, the worker fails outright instead of retrying.
        assertEquals(WorkInfo.State.FAILED, run(FcmTokenSyncWorker::class.java).state)
        // An error answer (unknown device), then an unset device id.
        assertRetried(run(FcmTokenSyncWorker::class.java, "token-1"))
        val registeredId = AppState.deviceId
        backend.devices[registeredId] = "phone"
        // Sets the static deviceId to null through reflection, so the worker runs with no device
        // id.
        AppState::class.java.getField("deviceId").set(null, null)
        assertRetried(run(FcmTokenSyncWorker::class.java, "token-1"))
        // Neither retried attempt stored a token.
        assertTrue(backend.tokens.isEmpty())

        // Registration without a backend to reach: retry, flag left unset.
        AppState.deviceId = registeredId
        // Closing the backend makes the registration call fail to connect.
        backend.close()
        assertRetried(run(DeviceRegistrationWorker::class.java))
        assertFalse(savedDevice)
    }
}
