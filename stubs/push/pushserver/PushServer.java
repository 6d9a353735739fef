/*
 * Stand-in for the push server behind agregator_base_url, which can't be had here: a small HTTP server on
 * this machine. It takes the app's GET /sapi/index.php/push/register?..., keeps each registration's query
 * fields by deviceuid, answers it, and shows what it holds on GET /.
 * Start it: java stubs/push/pushserver/PushServer.java [port]   (8089 by default, as agregator_base_url says)
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/sapi/index.php/push/register", this::register);
        server.createContext("/", exchange -> answer(exchange, 200, registrations.toString()));
        server.start();
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String field : query == null ? new String[0] : query.split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(decode(pair[0]), pair.length > 1 ? decode(pair[1]) : "");
        }
        String deviceUid = fields.get("deviceuid");
        if (deviceUid == null) {
            answer(exchange, 400, "deviceuid missing");
            return;
        }
        registrations.put(deviceUid, fields);
        answer(exchange, 200, "registered " + deviceUid);
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("push server stand-in on http://localhost:" + (args.length > 0 ? args[0] : "8089"));
    }
}
