// Stands in for androidx.work.CoroutineWorker (AndroidX WorkManager, not served here): runs the
// suspending doWork on Dispatchers.Default, as the real one does.
package androidx.work

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.future
import java.util.concurrent.Future

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {

    abstract suspend fun doWork(): Result

    final override fun startWork(): Future<Result> = CoroutineScope(Dispatchers.Default).future { doWork() }
}
