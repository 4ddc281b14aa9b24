// Stands in for the app's backend (its device API cannot be had here): a small working HTTP server
// that keeps the devices registered with it and their push tokens, and answers errors for bad
// requests. Run: java -cp <classes>:<android-all> backend.DeviceBackendServer [port], then point the
// app's "deviceapi.baseUrl" setting at http://127.0.0.1:<port>.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceBackendServer implements AutoCloseable {
    private static final Pattern TOKEN_PATH = Pattern.compile("/devices/([^/]+)/fcm-token");

    /** Device id to device name, as registered. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** Device id to its last push token. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final HttpServer server;

    /** Listens on 127.0.0.1 at the port (0 picks a free one). */
    public DeviceBackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    @Override public void close() { server.stop(1); }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Matcher tokenPath = TOKEN_PATH.matcher(path);
        try {
            if (path.equals("/devices")) {
                if (!method.equals("POST")) { answer(exchange, 405, "method not allowed"); return; }
                JSONObject body = body(exchange);
                String id = body.optString("deviceId"), name = body.optString("deviceName");
                if (id.isEmpty() || name.isEmpty()) { answer(exchange, 400, "deviceId and deviceName are required"); return; }
                devices.put(id, name);
                System.out.println("backend: registered " + id + " (" + name + ")");
                answer(exchange, 201, "registered");
            } else if (tokenPath.matches()) {
                if (!method.equals("PUT")) { answer(exchange, 405, "method not allowed"); return; }
                String id = tokenPath.group(1), token = body(exchange).optString("token");
                if (token.isEmpty()) { answer(exchange, 400, "token is required"); return; }
                if (!devices.containsKey(id)) { answer(exchange, 404, "unknown device"); return; }
                tokens.put(id, token);
                System.out.println("backend: token of " + id + " is " + token);
                answer(exchange, 200, "updated");
            } else {
                answer(exchange, 404, "not found");
            }
        } catch (JSONException e) {
            answer(exchange, 400, "body is not a JSON object");
        }
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        try (InputStream in = exchange.getRequestBody()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange exchange, int code, String message) throws IOException {
        byte[] bytes = new JSONObject(Map.of("message", message)).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        DeviceBackendServer server = new DeviceBackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend: listening on " + server.baseUrl());
    }
}
