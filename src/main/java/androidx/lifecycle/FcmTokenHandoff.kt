package androidx.lifecycle

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.quatanix.framework.worker.FcmTokenSyncWorker
import e5.TunnelState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The app's coroutine body run in the repository's scope; kind 1, the only one used, hands a new
 * push token on: it enqueues FcmTokenSyncWorker with the token as its input "token".
 */
class FcmTokenHandoff(
    private val state: TunnelState,
    private val token: String,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The key "token" is how the worker finds the value in its input data.
        val input = Data.Builder().putString("token", token).build()
        // This only enqueues the work. The sync itself runs later under WorkManager, outside this
        // scope.
        WorkManager.getInstance(state.context)
            .enqueue(OneTimeWorkRequest.Builder(FcmTokenSyncWorker::class.java).setInputData(input).build())
    }
}
