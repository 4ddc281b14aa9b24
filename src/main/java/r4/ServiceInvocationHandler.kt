/*
 * Answers every call made on a proxy of the DNSTT listener interface, sending the two listener
 * events on to the app.
 */
package r4

import I1.ErrorHandler
import Z3.ServiceCallback
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/** Implements the DNSTT listener: onStarted goes to the callback, onError to the error handler. */
class ServiceInvocationHandler(private val callback: ServiceCallback, private val errorHandler: ErrorHandler) :
    InvocationHandler {
    /**
     * Unit results become null for the proxy. A missing error argument reaches the handler as the
     * text "null".
     */
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        "onStarted" -> callback.run()
        "onError" -> errorHandler.onError(args?.firstOrNull().toString())
        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> proxy === args?.firstOrNull()
        "toString" -> "DnsttListener"
        else -> null
    }.let { if (it == Unit) null else it }
}
