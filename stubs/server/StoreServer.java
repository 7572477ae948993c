/*
 * Stand-in for the outside servers the project's request classes call: the weather server
 * ("weather_server"), the resource server ("resource_server"), the library server
 * ("library_server") and the app-info server ("app_info_server"). A loopback HTTP server on the
 * JDK's own com.sun.net.httpserver; every answer comes from files in a store folder:
 *
 *   weather/<cityId>/<endpoint>.json  the weather endpoints (weather, translate, stations,
 *                                     minuterain, radar, typhoons) of a city; translate.json is the
 *                                     city's CityData and its mLatitude/mLongitude place the city
 *   resource/info/<nameSpace>/<key>/<group>.json  info/v2's resource list
 *   resource/files/<id>               the file of a resource; "download?id=" answers its URL here
 *   apps/<packageName>.json           an app's record for "apps/info"; its downloadUrl is built
 *                                     here from its fileName, at apps/<fileName>
 *   any other path                    the file of that path (radar frames, libraries/<id>/<name>)
 *
 * A weather request is answered for its cityId when the store has that city, else for the stored
 * city nearest its latitude/longitude. What the store lacks is answered 404.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoreServer {

    private static final List<String> WEATHER = Arrays.asList("weather", "translate", "stations", "minuterain", "radar", "typhoons");

    private final File store;
    private final HttpServer http;

    private StoreServer(File store) throws IOException {
        this.store = store.getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            try {
                answer(exchange);
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    /** Starts a server on a free loopback port that answers from the store folder. */
    public static StoreServer start(File store) throws IOException {
        return new StoreServer(store);
    }

    /** The base URL that the server settings take, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        if (WEATHER.contains(path)) {
            File city = city(query);
            send(exchange, city == null ? null : new File(city, path + ".json"));
        } else if (path.equals("info/v2")) {
            send(exchange, file("resource/info/" + query.get("nameSpace") + "/" + query.get("key") + "/" + query.get("group") + ".json"));
        } else if (path.equals("download")) {
            String file = "resource/files/" + query.get("id");
            sendJson(exchange, file(file) == null ? null : "{\"data\":{\"url\":\"" + base + file + "\"}}");
        } else if (path.equals("apps/info") && exchange.getRequestMethod().equals("POST")) {
            sendJson(exchange, apps(exchange, base).toString());
        } else {
            send(exchange, file(path));
        }
    }

    /** The stored records of the posted packages, each with a download URL back at this server. */
    private JsonObject apps(HttpExchange exchange, String base) throws IOException {
        JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray apps = new JsonArray();
        for (JsonElement app : body.getAsJsonArray("apps")) {
            File record = file("apps/" + app.getAsJsonObject().get("packageName").getAsString() + ".json");
            if (record != null) {
                JsonObject item = JsonParser.parseString(read(record)).getAsJsonObject();
                item.addProperty("downloadUrl", base + "apps/" + item.get("fileName").getAsString());
                apps.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("apps", apps);
        return result;
    }

    /** The city folder of the request's cityId, else of the stored city nearest its point. */
    private File city(Map<String, String> query) throws IOException {
        File byId = query.get("cityId") == null ? null : file("weather/" + query.get("cityId"));
        if (byId != null) {
            return byId;
        }
        double lat = number(query.containsKey("latitude") ? query.get("latitude") : query.get("lat"));
        double lng = number(query.containsKey("longitude") ? query.get("longitude") : query.get("lng"));
        File[] cities = new File(store, "weather").listFiles();
        File nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; cities != null && !Double.isNaN(lat + lng) && i < cities.length; i++) {
            File translate = new File(cities[i], "translate.json");
            if (translate.isFile()) {
                JsonObject city = JsonParser.parseString(read(translate)).getAsJsonObject();
                double d = Math.hypot(city.get("mLatitude").getAsDouble() - lat, city.get("mLongitude").getAsDouble() - lng);
                if (d < best) {
                    best = d;
                    nearest = cities[i];
                }
            }
        }
        return nearest;
    }

    /** The store's file or folder at the path, or null when it lacks it or the path leaves it. */
    private File file(String path) throws IOException {
        File file = new File(store, path).getCanonicalFile();
        return file.exists() && file.toPath().startsWith(store.toPath()) ? file : null;
    }

    private static double number(String value) {
        try {
            return value == null ? Double.NaN : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        byte[] body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
    }

    /** Sends the file, 404 when there is none; a HEAD request gets its length alone. */
    private static void send(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
