// Stand-in for the DNSTT client library's bridge, which the app finds by reflection. The real one
// carries the SSH connection inside DNS queries; this one checks that the server answers over
// plain TCP, then reports the tunnel up (onStarted) or the failure (onError).
package dnstt;

import android.content.Context;
import java.net.InetSocketAddress;
import java.net.Socket;
import org.json.JSONObject;

public final class DnsttBridge {
    public interface Listener {
        void onStarted();

        void onError(String message);
    }

    private static volatile Thread worker;

    public static void start(Context context, String json, Listener listener) throws Exception {
        JSONObject server = new JSONObject(json).getJSONObject("config").getJSONObject("server");
        String host = server.getString("host");
        int port = server.getInt("port");
        worker = new Thread(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 10000);
            } catch (Exception e) {
                listener.onError("DNSTT: " + e.getMessage());
                return;
            }
            listener.onStarted();
        }, "DnsttBridge");
        worker.start();
    }

    public static void stop() {
        Thread thread = worker;
        if (thread != null) thread.interrupt();
        worker = null;
    }
}
