/*
 * A WorkManager coroutine worker that fetches the current Firebase messaging token and passes it,
 * together with AppState.deviceId, to FcmTokenRepository.syncToken.
 */
package com.quatanix.framework.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import appstate.AppState
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import repository.FcmTokenRepository

class MonthlyFcmTokenSyncWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams), KoinComponent {

    /**
     * The repository is resolved from Koin on first use in doWork.
     */
    private val tokenRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<FcmTokenRepository>() }

    override suspend fun doWork(): Result {
        // Any exception from fetching or syncing the token is printed and ends in Result.failure,
        // so WorkManager does not retry this run.
        try {
            val deviceId = AppState.deviceId
            val token = FirebaseMessaging.getInstance().token.await()
            tokenRepository.syncToken(deviceId, token)
            return Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Result.failure()
    }

}
