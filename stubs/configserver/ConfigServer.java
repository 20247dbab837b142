// Stand-in for the app's config server (not available): answers POST <base>api/queryConfigByKey
// with the AdConfigModel JSON that config.json beside this file keeps for the posted "key".
// Run: java configserver.ConfigServer <port> <config.json>  (listens on 127.0.0.1)
package configserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigServer {
    private final HttpServer server;
    private final File data;

    private ConfigServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static ConfigServer start(int port, File data) throws IOException {
        return new ConfigServer(port, data);
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("config server on http://127.0.0.1:" + server.port() + "/m/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/api/queryConfigByKey")) {
            send(exchange, 404, "{}");
            return;
        }
        String key = null;
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && "key".equals(URLDecoder.decode(pair[0], StandardCharsets.UTF_8))) {
                key = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
            }
        }
        // read on every request, so an edited file answers at once
        JsonObject configs = JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject();
        JsonElement config = key == null ? null : configs.get(key);
        send(exchange, 200, config != null ? config.toString() : "{\"code\":0,\"msg\":\"no config for this key\"}");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
