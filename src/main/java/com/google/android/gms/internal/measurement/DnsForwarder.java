package com.google.android.gms.internal.measurement;

import android.util.Log;
import com.velrifen.service.DtVpnService;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The app's DNS forwarder (moved into this package by the shrinker): takes the TUN's DNS queries
 * over UDP on {@link #bindAddress}:5502 and asks the DNS servers over TCP, which the tunnel
 * carries; the first answer goes back to the asker.
 */
public class DnsForwarder {
    /** Where the forwarder listens: the TUN's address on a device. */
    public static volatile String bindAddress = "172.16.0.1";
    public static final int PORT = 5502;

    private final DtVpnService service;
    private final String[] servers;
    private volatile boolean running;
    /**
     * Volatile, because setRunning closes it from a thread other than the serving loop's.
     */
    private volatile DatagramSocket socket;

    public DnsForwarder(DtVpnService service, String[] servers) {
        this.service = service;
        this.servers = servers;
    }

    public boolean getRunning() { return running; }

    /** Clearing it stops the forwarder and frees its port at once, for the next session to bind. */
    public void setRunning(boolean running) {
        this.running = running;
        // Closing the socket unblocks receive, so the loop ends without waiting for another query.
        if (!running && socket != null) socket.close();
    }

    /** Binds the port and serves queries on a thread until {@link #running} is cleared, which closes it. */
    public void start() {
        final DatagramSocket socket;
        try {
            // If binding fails, for example while port 5502 is still held, the forwarder stays not
            // running.
            socket = new DatagramSocket(new InetSocketAddress(bindAddress, PORT));
        } catch (Exception e) {
            Log.w("DnsForwarder", "DNS forwarder not started", e);
            return;
        }
        this.socket = socket;
        // Set only after binding, so running being true means a socket is bound.
        running = true;
        Thread thread = new Thread(() -> {
            // A datagram longer than 1500 bytes is cut to the buffer's size.
            byte[] buffer = new byte[1500];
            try {
                while (running) {
                    DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                    socket.receive(query);
                    // Copied because the next receive reuses the buffer.
                    byte[] data = java.util.Arrays.copyOf(query.getData(), query.getLength());
                    InetSocketAddress asker = (InetSocketAddress) query.getSocketAddress();
                    // Each query gets its own thread, so a slow server does not hold up the
                    // others.
                    new Thread(() -> answer(socket, data, asker)).start();
                }
            } catch (Exception e) {
                // A close from setRunning(false) also throws here. Only a failure while still
                // running is logged.
                if (running) Log.w("DnsForwarder", "DNS forwarder stopped", e);
            } finally {
                socket.close();
            }
        }, "DnsForwarder");
        // As a daemon, the thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(DatagramSocket socket, byte[] query, InetSocketAddress asker) {
        for (String server : servers) {
            try (Socket tcp = new Socket()) {
                // Each server gets 5 seconds to connect and 5 seconds per read. On failure the
                // next server is tried, and if all fail the asker gets no answer.
                tcp.connect(new InetSocketAddress(server, 53), 5000);
                tcp.setSoTimeout(5000);
                DataOutputStream out = new DataOutputStream(tcp.getOutputStream());
                // DNS over TCP puts a two-byte length before each message.
                out.writeShort(query.length);
                out.write(query);
                out.flush();
                DataInputStream in = new DataInputStream(tcp.getInputStream());
                // Read as unsigned, so lengths up to 65535 come out right.
                byte[] reply = new byte[in.readUnsignedShort()];
                in.readFully(reply);
                socket.send(new DatagramPacket(reply, reply.length, asker));
                return;
            } catch (Exception e) {
                Log.w("DnsForwarder", "DNS server " + server + " failed", e);
            }
        }
    }
}
