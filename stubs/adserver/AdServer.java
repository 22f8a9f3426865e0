/*
 * Stand-in for the app's ad server: a small HTTP server on 127.0.0.1 answering the two POSTs the
 * app makes. apple_inc_local_ads_services.php lists the promoted apps of a data file (one app a
 * line: name, a tab, package name), each with the placeholder icon this server serves itself;
 * apple_downloads_user.php records the posted package name.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
    /** The package names posted to apple_downloads_user.php, in order. */
    public final List<String> downloads = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final Path apps;

    /** Starts serving on a free port of 127.0.0.1 the apps listed in the data file. */
    public AdServer(Path apps) throws IOException {
        this.apps = apps;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/apple_inc_local_ads_services.php", this::localAds);
        server.createContext("/apple_downloads_user.php", this::downloadUser);
        server.createContext("/icon.png", this::icon);
        server.start();
    }

    /** The address the app's ad-server setting takes, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void localAds(HttpExchange exchange) throws IOException {
        StringBuilder data = new StringBuilder();
        for (String line : Files.readAllLines(apps, StandardCharsets.UTF_8)) {
            String[] app = line.split("\t");
            if (app.length == 2) {
                data.append(data.length() == 0 ? "" : ",")
                        .append("{\"app_name\":").append(quote(app[0]))
                        .append(",\"package_name\":").append(quote(app[1]))
                        .append(",\"app_icon\":").append(quote(url() + "icon.png")).append('}');
            }
        }
        reply(exchange, "application/json", (data.length() == 0 ? "{\"success\":0}"
                : "{\"success\":1,\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private void downloadUser(HttpExchange exchange) throws IOException {
        for (String pair : body(exchange).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("packagename")) {
                downloads.add(URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        reply(exchange, "application/json", "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream("icon.png")) {
            reply(exchange, "image/png", in.readAllBytes());
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
