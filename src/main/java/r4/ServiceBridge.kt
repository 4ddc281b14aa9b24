package r4

import java.lang.reflect.Method

/** The DNSTT client library, found by reflection: its start(Context, String, Listener) and stop(). */
object ServiceBridge {
    /**
     * Lazy, so the class is looked up on first use and a missing library only fails then.
     */
    private val bridgeClass: Class<*> by lazy { Class.forName("dnstt.DnsttBridge") }

    val listenerClass: Class<*> by lazy { Class.forName("dnstt.DnsttBridge\$Listener") }

    val startMethod: Method by lazy {
        bridgeClass.getMethod("start", android.content.Context::class.java, String::class.java, listenerClass)
    }

    val stopMethod: Method by lazy { bridgeClass.getMethod("stop") }
}
