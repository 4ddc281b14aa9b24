package d5

import android.content.Context
import e5.TunnelState

/** Builds a service's repository on first use: kind 1, the only one used, the push service's TunnelState. */
class RepositoryInitializer(private val kind: Int, private val owner: Context) : () -> Any {
    /**
     * Uses the application context, so the repository does not hold the component itself.
     */
    override fun invoke(): Any = TunnelState(owner.applicationContext)
}
