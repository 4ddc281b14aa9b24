/*
 * Starts loopback servers for tunnel tests, each served by daemon threads on a free port or a
 * given address. sshd gives a running MINA SSH server that accepts one fixed user and password and
 * allows any port forwarding. front accepts connections, optionally completes a TLS handshake and
 * reads a request header, records what it saw in a Seen, answers, and then relays bytes both ways
 * to a target port through relay. web and dns are plain endpoints: a fixed HTTP reply and a TCP
 * DNS echo. The TLS front's key comes from a PKCS12 store that keytool makes once, on first use.
 */
package com.velrifen.service

import org.apache.sshd.common.NamedFactory
import org.apache.sshd.common.kex.BuiltinDHFactories
import org.apache.sshd.common.signature.BuiltinSignatures
import org.apache.sshd.server.ServerBuilder
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.forward.AcceptAllForwardingFilter
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.ExtendedSSLSession
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread

/** Loopback hosts for the tunnel: MINA SSHD with password auth and forwarding, HTTP proxy, TLS front, web page. */
object Hosts {
    fun sshd(address: String = "127.0.0.1"): SshServer = SshServer.setUpDefaultServer().apply {
        host = address
        // Port 0 lets the system pick a free port, which callers read back from the server's port
        // after start.
        port = 0
        keyPairProvider = SimpleGeneratorHostKeyProvider().apply { algorithm = "RSA" }
        // trilead-ssh2 speaks only the older SHA-1 key exchange and ssh-rsa host keys.
        keyExchangeFactories = NamedFactory.setUpTransformedFactories(
            false, listOf(BuiltinDHFactories.dhg14), ServerBuilder.DH2KEX
        )
        signatureFactories = listOf(BuiltinSignatures.rsa)
        setPasswordAuthenticator { user, pass, _ -> user == "user" && pass == "secret" }
        // Every forwarding request is accepted, so clients can open tunnels through this server.
        forwardingFilter = AcceptAllForwardingFilter.INSTANCE
        start()
    }

    /** What a front saw: the request before the blank line, the SNI and TLS version. */
    class Seen { @Volatile var request = ""; @Volatile var sni = ""; @Volatile var protocol = "" }

    /**
     * A front on loopback relaying to [target]: reads the request up to the blank line when [answer]
     * is given and sends the answer, does TLS first when [tls].
     */
    fun front(target: Int, answer: String?, tls: Boolean = false, seen: Seen = Seen()): Pair<Int, Seen> {
        val server = if (tls) tlsContext().serverSocketFactory.createServerSocket(0, 5, loopback) else ServerSocket(0, 5, loopback)
        thread(isDaemon = true) {
            while (true) {
                val s = server.accept()
                thread(isDaemon = true) { runCatching {
                    if (s is SSLSocket) {
                        s.startHandshake()
                        // The SNI host names are joined with Kotlin's default ", " separator, and
                        // a client that sends none leaves an empty string.
                        seen.sni = (s.session as ExtendedSSLSession).requestedServerNames.joinToString { String(it.encoded) }
                        seen.protocol = s.session.protocol
                    }
                    if (answer != null) {
                        val req = StringBuilder()
                        // Reading single bytes stops right at the blank line, so bytes after the
                        // header stay in the stream for relay. The header is consumed here and
                        // never reaches the target, while without an answer the target gets
                        // everything.
                        while (!req.endsWith("\r\n\r\n")) req.append(s.getInputStream().read().toChar())
                        seen.request = req.toString()
                        s.getOutputStream().write(answer.toByteArray())
                    }
                    relay(s, Socket(loopback, target))
                }.onFailure { s.close() } }
            }
        }
        // The same Seen is shared by every connection to this front, so it holds the values of
        // whichever connection wrote last.
        return server.localPort to seen
    }

    /** A web page: any request gets "hello". */
    fun web(): Int {
        val server = ServerSocket(0, 5, loopback)
        thread(isDaemon = true) {
            while (true) server.accept().use {
                it.getInputStream().read(ByteArray(1024))
                it.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\nhello".toByteArray())
            }
        }
        return server.localPort
    }

    /** A DNS server over TCP on [address]:53: answers each query with itself, the QR bit set. */
    fun dns(address: String): ServerSocket {
        val server = ServerSocket(53, 5, InetAddress.getByName(address))
        thread(isDaemon = true) {
            while (!server.isClosed) runCatching { server.accept().use {
                val input = DataInputStream(it.getInputStream())
                // Over TCP each DNS message carries a two-byte big-endian length prefix, and each
                // connection serves one query.
                val query = ByteArray(input.readUnsignedShort()).also(input::readFully)
                // Byte 2 is the first flags byte and 0x80 is its QR bit, so the echo is marked as
                // a response, for example 0x01 becomes 0x81.
                query[2] = (query[2].toInt() or 0x80).toByte()
                DataOutputStream(it.getOutputStream()).apply { writeShort(query.size); write(query) }.flush()
            } }
        }
        return server
    }

    private val loopback = InetAddress.getByName("127.0.0.1")

    private fun relay(a: Socket, b: Socket) {
        // When either direction ends or fails, it closes the other socket, which then ends the
        // opposite copy as well.
        thread(isDaemon = true) { runCatching { a.getInputStream().copyTo(b.getOutputStream()) }; b.close() }
        thread(isDaemon = true) { runCatching { b.getInputStream().copyTo(a.getOutputStream()) }; a.close() }
    }

    private val tlsContext by lazy {
        // The temp file is deleted so that keytool creates a new store at that path.
        val file = File.createTempFile("front", ".p12").apply { delete() }
        ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keyalg", "RSA",
            "-alias", "front", "-dname", "CN=front", "-storetype", "PKCS12", "-keystore", file.path,
            "-storepass", "secret", "-keypass", "secret"
        ).inheritIO().start().waitFor()
        val store = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "secret".toCharArray()) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, "secret".toCharArray()) }
        SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
    }

    private fun tlsContext() = tlsContext
}
