package m4

import java.io.Closeable

/** A session's channel slot (1: the SOCKS forwarder); closing the slot closes what it holds. */
class TunnelChannel(val id: Int) {
    @Volatile
    var stream: Closeable? = null

    fun close() {
        // A failing close is swallowed and the slot is cleared either way, so calling close twice
        // is harmless.
        runCatching { stream?.close() }
        stream = null
    }
}
