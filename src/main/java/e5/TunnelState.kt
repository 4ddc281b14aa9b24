package e5

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The repository the push service hands its work to: the app context and a scope to run it in. */
class TunnelState(@JvmField val context: Context) {
    /**
     * With a SupervisorJob, one failed job does not cancel the scope for the next.
     */
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
