package Y0

import D3.TunnelSession

/** Passes an engine's state changes and events on to its session. */
class TunnelEventListener(private val session: TunnelSession) {
    fun onStateChanged(state: String) {
        // A null callback or listener drops the state or event.
        session.callback?.invoke(state)
    }

    fun onEvent(message: String) {
        session.listener?.invoke(message)
    }
}
