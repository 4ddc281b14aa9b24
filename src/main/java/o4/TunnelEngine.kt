package o4

import Y0.TunnelEventListener
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SNIHostName
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

/**
 * Opens the connection the SSH session runs over, as the mode asks: a socket to the server or the
 * proxy, the payload, the proxy's answer, TLS with the SNI.
 */
class TunnelEngine(private val config: TunnelConfig) {
    var stateListener: TunnelEventListener? = null
    var eventListener: TunnelEventListener? = null
    /** The plain socket to the server or the proxy. */
    @Volatile
    var socket: Socket? = null

    fun connect(): Socket {
        // With a proxy, the socket goes to the proxy instead of the server.
        val host = config.proxyHost ?: config.host
        val port = if (config.proxyHost != null) config.proxyPort else config.port
        eventListener?.onEvent("LBL_CONNECTING $host:$port")
        val plain = Socket()
        // Stored before connecting, so close can also abort a connect in progress.
        socket = plain
        // The connect fails after TIMEOUT, which is 15 seconds.
        plain.connect(InetSocketAddress(host, port), TIMEOUT)
        // An empty payload sends nothing.
        config.payload?.takeIf { it.isNotEmpty() }?.let {
            plain.getOutputStream().write(it.toByteArray())
            plain.getOutputStream().flush()
            eventListener?.onEvent("LBL_PAYLOAD_SENT")
        }
        // The answer is read after the payload, so with a proxy the payload is what the proxy
        // answers.
        if (config.proxyHost != null) readProxyAnswer(plain)
        // Without an SNI, SSH runs over the plain socket.
        val sni = config.sni ?: return plain
        // autoClose is true, so closing the TLS socket also closes the plain one.
        val tls = tlsContext().socketFactory.createSocket(plain, sni, config.port, true) as SSLSocket
        tls.sslParameters = tls.sslParameters.apply {
            serverNames = listOf(SNIHostName(sni))
            // Only the configured version is offered, so a server without it fails the handshake.
            protocols = arrayOf(config.tlsVersion)
        }
        tls.startHandshake()
        eventListener?.onEvent("LBL_TLS_ESTABLISHED " + tls.session.protocol)
        return tls
    }

    /** Reads the proxy's HTTP answer up to the blank line; anything but 2xx fails. */
    private fun readProxyAnswer(socket: Socket) {
        val input = socket.getInputStream()
        val answer = StringBuilder()
        // Reading byte by byte takes nothing from the stream beyond the blank line.
        while (!answer.endsWith("\r\n\r\n") && !answer.endsWith("\n\n")) {
            val b = input.read()
            if (b < 0) throw IOException("Proxy closed the connection")
            // Each byte becomes one char, which works for ASCII headers.
            answer.append(b.toChar())
        }
        val status = answer.lineSequence().first()
        eventListener?.onEvent("LBL_PROXY_ANSWER $status")
        // "HTTP/1.1 200 OK" gives 200. A malformed status line gives 0, which fails.
        val code = status.split(" ").getOrNull(1)?.toIntOrNull() ?: 0
        if (code !in 200..299) throw IOException("Proxy refused: $status")
    }

    fun close() {
        // Closing the plain socket also ends the TLS socket that wraps it.
        runCatching { socket?.close() }
    }

    private fun tlsContext() = SSLContext.getInstance("TLS").apply {
        // The tunnel's TLS only carries the SNI past the network; SSH checks the far end.
        init(null, arrayOf(object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {}
            override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
        }), SecureRandom())
    }

    companion object {
        const val TIMEOUT = 15000
    }
}
