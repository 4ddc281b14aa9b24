/*
 * Runs one accept thread on a loopback server socket and one thread per client. Each client thread
 * reads a SOCKS request and opens an SSH forwarding stream to the asked host and port. It then
 * copies bytes both ways until either side ends. Closing the forwarder only closes the server
 * socket; streams in progress end on their own.
 */
package s4

import com.trilead.ssh2.Connection
import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Dynamic port forwarding: a SOCKS (4, 4a and 5, no auth, CONNECT) server on 127.0.0.1:[port]
 * whose connections go out through the SSH connection's direct-tcpip channels.
 */
class SocksForwarder(private val connection: Connection, port: Int) : Closeable {
    /**
     * The backlog is 50 pending connections, bound to loopback only.
     */
    private val server = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))

    init {
        thread(isDaemon = true, name = "SocksForwarder") {
            while (!server.isClosed) {
                // Once close() shuts the server, accept throws and the loop ends.
                val client = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { serve(client) }
            }
        }
    }

    /**
     * Closes the client socket on every return, including each early refusal.
     */
    private fun serve(client: Socket) = client.use {
        val input = DataInputStream(client.getInputStream())
        val output = client.getOutputStream()
        val host: String
        val port: Int
        val socks5 = when (input.readUnsignedByte()) {
            5 -> true
            4 -> false
            else -> return
        }
        if (socks5) {
            // The greeting's method list is skipped and "no authentication" is always chosen.
            input.skipNBytes(input.readUnsignedByte().toLong())
            output.write(byteArrayOf(5, 0))
            input.readUnsignedByte()
            // Only CONNECT (1) is served; any other command gets reply 7.
            if (input.readUnsignedByte() != 1) return reply(true, output, 7)
            input.readUnsignedByte()
            host = when (input.readUnsignedByte()) {
                1 -> InetAddress.getByAddress(input.readNBytes(4)).hostAddress!!
                // A domain name comes as a length byte followed by that many bytes.
                3 -> String(input.readNBytes(input.readUnsignedByte()))
                4 -> InetAddress.getByAddress(input.readNBytes(16)).hostAddress!!
                else -> return reply(true, output, 8)
            }
            port = input.readUnsignedShort()
        } else {
            if (input.readUnsignedByte() != 1) return reply(false, output, 91)
            port = input.readUnsignedShort()
            val ip = input.readNBytes(4)
            // Reads and drops the SOCKS4 user id.
            readZ(input)
            // An address of the form 0.0.0.x with x not zero marks SOCKS4a, where a host name
            // follows the user id.
            host = if (ip[0].toInt() == 0 && ip[3].toInt() != 0) readZ(input) else InetAddress.getByAddress(ip).hostAddress!!
        }
        val stream = try {
            connection.createLocalStreamForwarder(host, port)
        } catch (e: IOException) {
            // A failed SSH forward is reported as 5 to SOCKS5 clients and as 91 to SOCKS4 clients.
            return reply(socks5, output, if (socks5) 5 else 91)
        }
        reply(socks5, output, if (socks5) 0 else 90)
        // Client-to-server bytes run on their own thread while this thread copies
        // server-to-client. The join waits at most one second.
        val upstream = thread(isDaemon = true) {
            runCatching { input.copyTo(stream.outputStream) }
            runCatching { stream.outputStream.close() }
        }
        runCatching { stream.inputStream.copyTo(output) }
        runCatching { stream.close() }
        upstream.join(1000)
    }

    private fun readZ(input: InputStream): String {
        val sb = StringBuilder()
        while (true) {
            val b = input.read()
            if (b <= 0) return sb.toString()
            sb.append(b.toChar())
        }
    }

    /**
     * The bound address and port in the reply are always zeros.
     */
    private fun reply(socks5: Boolean, output: OutputStream, code: Int) = output.write(
        if (socks5) byteArrayOf(5, code.toByte(), 0, 1, 0, 0, 0, 0, 0, 0) else byteArrayOf(0, code.toByte(), 0, 0, 0, 0, 0, 0)
    )

    override fun close() = server.close()
}
