/*
 * Stand-in for the studio's site (Url.WEBSITE_APPS(), "apps/tools/..."), which can't be had here:
 * a small HTTP server on this machine's loopback address. It answers the four GET requests of the
 * library from its data folder, one "<package>.properties" file per application (keys "app.*" for
 * getAppInfos, "ads.*" for checkAdsPositions, "push.*" for getLastPushNotification), read again on
 * every request, and it keeps the users that createOrUpdate is sent, by id. Answers are JSON arrays
 * of objects, as the callers parse them; an unknown package gets an empty array.
 */
package studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StudioServer {
    /** The data folder of this repository, relative to its root. */
    public static final String DATA = "stubs/studio/data";

    private interface Answer {
        List<Map<String, String>> answer(Map<String, String> request) throws IOException;
    }

    private final File dataDir;
    private final HttpServer server;
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();

    public StudioServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/apps/tools/infos/getAppInfos.php", request -> fields(request, "app."));
        route("/apps/tools/ads/checkAdsPositions.php", request -> fields(request, "ads."));
        route("/apps/tools/notifications/getLastPushNotification.php", request -> {
            List<Map<String, String>> push = fields(request, "push.");
            if (!push.isEmpty() && push.get(0).get("id") == null) push.clear();
            return push;
        });
        route("/apps/tools/users/createOrUpdate.php", this::createOrUpdate);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "studio-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Host and port to give to Url.DRGAMES_HOST. */
    public String getHost() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The users stored so far, by id, with the fields of their last request. */
    public Map<String, Map<String, String>> getUsers() {
        return users;
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Answer answer) {
        server.createContext(path, exchange -> {
            try {
                if (!exchange.getRequestURI().getPath().equals(path)) {
                    send(exchange, 404, "[]");
                    return;
                }
                send(exchange, 200, toJson(answer.answer(query(exchange))));
            } catch (Exception e) {
                send(exchange, 500, "[]");
            }
        });
    }

    /** The application's data under the prefix, with its package, or nothing when it has none. */
    private List<Map<String, String>> fields(Map<String, String> request, String prefix) throws IOException {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        String packageName = request.get("package");
        File file = new File(dataDir, packageName + ".properties");
        if (packageName == null || packageName.contains("/") || !file.isFile()) return result;
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        Map<String, String> object = new TreeMap<String, String>();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(prefix)) object.put(key.substring(prefix.length()), properties.getProperty(key));
        }
        if (!object.isEmpty()) {
            object.put("package", packageName);
            result.add(object);
        }
        return result;
    }

    private List<Map<String, String>> createOrUpdate(Map<String, String> request) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        String id = request.get("id");
        if (id == null || id.isEmpty()) return result;
        boolean known = users.put(id, request) != null;
        Map<String, String> object = new LinkedHashMap<String, String>();
        object.put("id", id);
        object.put(known ? "userUpdated" : "userCreated", "1");
        result.add(object);
        return result;
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> request = new LinkedHashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return request;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int equal = pair.indexOf('=');
            String key = equal < 0 ? pair : pair.substring(0, equal);
            String value = equal < 0 ? "" : pair.substring(equal + 1);
            request.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return request;
    }

    private static String toJson(List<Map<String, String>> objects) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> object : objects) {
            if (json.length() > 1) json.append(',');
            json.append('{');
            boolean first = true;
            for (Map.Entry<String, String> entry : object.entrySet()) {
                if (!first) json.append(',');
                first = false;
                quote(json, entry.getKey()).append(':');
                quote(json, entry.getValue());
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static StringBuilder quote(StringBuilder json, String text) {
        json.append('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') json.append('\\').append(c);
            else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
            else json.append(c);
        }
        return json.append('"');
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
