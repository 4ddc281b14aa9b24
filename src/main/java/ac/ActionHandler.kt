package ac

import e5.TunnelState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine body that runs a push message's "action" in the repository's scope (kind 3). The
 * app names no action, so every action is unknown and does nothing.
 */
class ActionHandler(
    private val action: String,
    private val state: TunnelState,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Returns at once for any action, and the scope and state are not touched.
     */
    override suspend fun invoke(scope: CoroutineScope) {}
}
