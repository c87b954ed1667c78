/*
 * Stand-in (stubs/) for the maker's registration server of Wi-Fi scales, which can't be had: a
 * small HTTP server on the JDK's com.sun.net.httpserver. GET /register?app_id=..&mac=..&model_id=..
 * records the MAC and answers {"code":"20000"}; a request without all three answers
 * {"code":"40000"}. Run: java -cp target/classes com.qingniu.server.RegistrationServer [port]
 */
package com.qingniu.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds and starts in the constructor, so a built server is already serving; stop() releases it.
 */
public class RegistrationServer {

    private final HttpServer server;
    private final List<String> registeredMacs = new CopyOnWriteArrayList<>();

    public RegistrationServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/register", exchange -> {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String code = "40000";
            if (isGiven(query.get("app_id")) && isGiven(query.get("mac")) && isGiven(query.get("model_id"))) {
                registeredMacs.add(query.get("mac"));
                code = "20000";
            }
            byte[] body = ("{\"code\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8);
            // Rejections still answer HTTP 200; only the body's code tells them apart.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        RegistrationServer server = new RegistrationServer("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Registration server at http://127.0.0.1:" + server.getPort() + "/register");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> getRegisteredMacs() {
        return registeredMacs;
    }

    public void stop() {
        server.stop(0);
    }

    private static boolean isGiven(String value) {
        return value != null && !value.isEmpty();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                // A pair without '=' or with an empty name is dropped; a repeated key keeps its
                // last value.
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
