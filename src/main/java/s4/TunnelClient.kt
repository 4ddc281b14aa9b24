package s4

import com.trilead.ssh2.Connection
import com.trilead.ssh2.ConnectionMonitor
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Vector

/**
 * The SSH client for one session. trilead-ssh2 opens its own socket, so the socket the mode opened
 * is handed to it through a one-time loopback relay: [writer] carries trilead's bytes to the server,
 * [sink] the server's bytes back, and either tells the [monitors] when the link breaks.
 */
class TunnelClient(val host: String, val port: Int) {
    val monitors = Vector<Any?>()
    var writer: SocketPump? = null
    var sink: SocketPump? = null
    @Volatile
    var connection: Connection? = null

    @Suppress("UNCHECKED_CAST")
    fun connect(socket: Socket): Connection {
        // Port 0 picks a free port; the backlog is 1 because only trilead's one connection is
        // expected.
        val relay = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val accepted = Thread {
            runCatching {
                val local = relay.use { it.accept() }
                synchronized(this) {
                    // Each pump gets its own copy of the monitors as they stand when the relay
                    // accepts.
                    writer = SocketPump(local, socket, monitors.clone() as Vector<Any?>).also { it.start() }
                    sink = SocketPump(socket, local, monitors.clone() as Vector<Any?>).also { it.start() }
                }
            }
        }
        accepted.start()
        // trilead dials the relay; the accepted socket is then pumped to and from the mode's
        // socket.
        val conn = Connection("127.0.0.1", relay.localPort)
        connection = conn
        try {
            // Connect timeout is 15000 ms and key-exchange timeout is 30000 ms.
            conn.connect(null, 15000, 30000)
        } finally {
            // Closing the relay in finally frees the port either way; the socket it already
            // accepted stays open.
            relay.close()
        }
        return conn
    }

    fun close() {
        connection?.close()
        writer?.close()
        sink?.close()
    }
}

/** Copies one socket's input to another socket's output until either side ends. */
class SocketPump(private val from: Socket, private val to: Socket, @Volatile var monitors: Vector<Any?>) : Thread() {
    init {
        isDaemon = true
    }

    override fun run() {
        val error = runCatching { from.getInputStream().copyTo(to.getOutputStream(), 16384) }.exceptionOrNull()
        // Closing both sockets makes the opposite pump's copy end too.
        close()
        // Monitors are told after the close; error is null when the stream ended normally.
        for (m in monitors) (m as? ConnectionMonitor)?.connectionLost(error)
    }

    fun close() {
        runCatching { from.close() }
        runCatching { to.close() }
    }
}
