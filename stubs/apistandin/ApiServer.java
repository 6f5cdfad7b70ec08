package apistandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server and the two YouTube Data API calls it makes, run in its own JVM
 * on 127.0.0.1. Serves the data file's countries, categories, radios, media and videos, keeps devices,
 * logs, station requests, tokens and served searches in memory, and serves each station's stream
 * (a silent MP3) and generated PNG images.
 * Run: java -cp <classes>:<gson.jar> apistandin.ApiServer [port|0] [data.json]
 */
public class ApiServer {

    private static final int PAGE_SIZE = 10;
    private static final int STREAM_FRAMES = 1000;

    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private String base;

    private final Map<String, Integer> devices = new HashMap<>();
    private final Map<Integer, String> tokens = new HashMap<>();
    private final Map<Integer, Integer> visits = new HashMap<>();
    private final List<JsonObject> searches = new ArrayList<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final List<Map<String, String>> stations = new ArrayList<>();
    private int lastSearch = 0;

    public ApiServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String file = args.length > 1 ? args[1] : "stubs/apistandin/data.json";
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();

        final ApiServer api = new ApiServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                api.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        api.base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("listening " + server.getAddress().getPort());
        System.out.flush();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());

        if (path.startsWith("/stream/")) {
            stream(ex, path.substring(8).replace(".mp3", ""));
        } else if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", image(path.substring(5)));
        } else if (path.endsWith("/videos")) {
            json(ex, popular(q.get("regionCode"), num(q.get("pageToken"))));
        } else if (path.endsWith("/search")) {
            json(ex, youtube(related(q.get("relatedToVideoId")), true));
        } else if (q.containsKey("api")) {
            json(ex, api(q));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // API

    private synchronized Object api(Map<String, String> q) {
        int idDevice = num(q.get("id_device"));
        switch (q.get("api")) {
            case "first":
                return first(q);
            case "radios":
                return radios(q.get("type"), q.get("data") == null ? "" : q.get("data"), Math.max(1, num(q.get("page"))));
            case "countries":
                return countries();
            case "categories":
                return categories(num(q.get("parent")));
            case "searches":
                JsonArray out = new JsonArray();
                for (int i = searches.size() - 1; i >= 0 && out.size() < 20; i--) out.add(searches.get(i));
                return out;
            case "news":
                return page(media(false), Math.max(1, num(q.get("page"))));
            case "event":
                for (JsonObject m : list("media"))
                    if (m.get("id").getAsInt() == num(q.get("id"))) return media(m);
                return null;
            case "add_log":
                logs.add(q);
                if ("visit_station".equals(q.get("type")))
                    visits.merge(num(q.get("id_ref")), 1, Integer::sum);
                return true;
            case "send_station":
                stations.add(q);
                return true;
            case "set_firebase":
                tokens.put(idDevice, q.get("firebase"));
                return true;
            case "get_firebase":
                // Not called by the app: lets a test read the token kept for the device.
                return tokens.get(idDevice);
            default:
                return null;
        }
    }

    private JsonObject first(Map<String, String> q) {
        String androidId = q.get("android_id") == null ? "" : q.get("android_id");
        Integer idDevice = devices.get(androidId);
        if (idDevice == null) {
            idDevice = devices.size() + 1;
            devices.put(androidId, idDevice);
        }
        if (q.get("firebase") != null && !q.get("firebase").isEmpty()) tokens.put(idDevice, q.get("firebase"));

        // An ISO with no country in the data gets the first country (Chile).
        int idCountry = list("countries").get(0).get("id").getAsInt();
        for (JsonObject c : list("countries"))
            if (c.get("iso").getAsString().equalsIgnoreCase(q.get("country"))) idCountry = c.get("id").getAsInt();

        JsonObject settings = new JsonObject();
        settings.addProperty("id_device", idDevice);
        settings.addProperty("id_country", idCountry);
        settings.addProperty("itt_period", 3);
        settings.addProperty("updated", true);
        settings.addProperty("analytics", "");
        settings.addProperty("ad_banner", "");
        settings.addProperty("ad_interstitial", "");
        settings.addProperty("ad_native", "");
        settings.addProperty("ad_native_big", "");

        JsonObject first = new JsonObject();
        first.add("settings", settings);
        first.add("events", gson.toJsonTree(media(true)));
        return first;
    }

    private JsonArray radios(String type, String value, int page) {
        List<JsonObject> found = new ArrayList<>();
        List<Integer> eventRadios = new ArrayList<>();
        if ("event".equals(type) && data.getAsJsonObject("event_radios").has(value))
            for (JsonElement e : data.getAsJsonObject("event_radios").getAsJsonArray(value)) eventRadios.add(e.getAsInt());
        if ("search".equals(type) && !value.trim().isEmpty()) addSearch(value.trim());

        for (JsonObject r : list("radios")) {
            boolean ok;
            switch (type == null ? "none" : type) {
                case "country": ok = r.get("id_country").getAsInt() == num(value); break;
                case "category": ok = r.get("id_category").getAsInt() == num(value); break;
                case "search": ok = r.get("name").getAsString().toLowerCase().contains(value.trim().toLowerCase()); break;
                case "event": ok = eventRadios.contains(r.get("id").getAsInt()); break;
                default: ok = true;
            }
            if (ok) found.add(r);
        }
        if ("ranking".equals(type))
            found.sort((a, b) -> visits.getOrDefault(b.get("id").getAsInt(), 0) - visits.getOrDefault(a.get("id").getAsInt(), 0));

        JsonArray out = new JsonArray();
        for (JsonElement e : page(found, page)) {
            JsonObject r = e.getAsJsonObject();
            JsonObject radio = new JsonObject();
            radio.add("id", r.get("id"));
            radio.add("name", r.get("name"));
            radio.addProperty("category", category(r.get("id_category").getAsInt()).get("name").getAsString());
            radio.addProperty("url", base + r.get("url").getAsString());
            radio.addProperty("image", base + r.get("image").getAsString());
            out.add(radio);
        }
        return out;
    }

    private void addSearch(String query) {
        searches.removeIf(s -> s.get("query").getAsString().equalsIgnoreCase(query));
        JsonObject s = new JsonObject();
        s.addProperty("id", ++lastSearch);
        s.addProperty("query", query);
        s.addProperty("date", System.currentTimeMillis());
        searches.add(s);
    }

    private JsonArray countries() {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("countries")) {
            JsonObject country = c.deepCopy();
            country.addProperty("total", count("id_country", c.get("id").getAsInt()));
            out.add(country);
        }
        return out;
    }

    private JsonArray categories(int parent) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("categories")) {
            if (parent != 0 && c.get("parent").getAsInt() != parent) continue;
            JsonObject category = c.deepCopy();
            category.addProperty("total", count("id_category", c.get("id").getAsInt()));
            out.add(category);
        }
        return out;
    }

    private int count(String field, int id) {
        int total = 0;
        for (JsonObject r : list("radios"))
            if (r.get(field).getAsInt() == id) total++;
        return total;
    }

    private JsonObject category(int id) {
        for (JsonObject c : list("categories"))
            if (c.get("id").getAsInt() == id) return c;
        return null;
    }

    private List<JsonObject> media(boolean events) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list("media"))
            if (m.get("is_event").getAsBoolean() == events) out.add(media(m));
        return out;
    }

    private JsonObject media(JsonObject m) {
        JsonObject media = m.deepCopy();
        media.addProperty("image", base + m.get("image").getAsString());
        media.addProperty("link", base + m.get("link").getAsString());
        return media;
    }

    private JsonArray page(List<JsonObject> items, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) out.add(items.get(i));
        return out;
    }

    // YouTube

    /** One page of the region's videos from the offset that pageToken holds, as the API pages them. */
    private JsonObject popular(String region, int from) {
        JsonArray videos = new JsonArray();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("videos").entrySet())
            if (e.getKey().equalsIgnoreCase(region)) videos = e.getValue().getAsJsonArray();
        JsonArray page = new JsonArray();
        // Pages always hold ten items here and maxResults is ignored, while the YouTube Data API
        // sizes each page from maxResults, five by default.
        for (int i = from; i < Math.min(videos.size(), from + PAGE_SIZE); i++) page.add(videos.get(i));
        JsonObject out = youtube(page, false);
        // The token here is the next offset as a decimal string and no prevPageToken is ever set,
        // whereas the real API returns opaque tokens and a prevPageToken on later pages.
        if (from + PAGE_SIZE < videos.size()) out.addProperty("nextPageToken", String.valueOf(from + PAGE_SIZE));
        return out;
    }

    /**
     * Returns the data file's fixed related list minus the given video, with no paging or
     * nextPageToken, while the real search pages its results with tokens.
     */
    private JsonArray related(String videoId) {
        JsonArray out = new JsonArray();
        for (JsonElement v : data.getAsJsonArray("related"))
            if (!v.getAsJsonObject().get("id").getAsString().equals(videoId)) out.add(v);
        return out;
    }

    private JsonObject youtube(JsonArray videos, boolean search) {
        JsonArray items = new JsonArray();
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject();
            JsonObject snippet = new JsonObject();
            // Only these four snippet fields are copied, while real snippets also carry others
            // such as channelId.
            for (String k : new String[]{"title", "description", "channelTitle", "publishedAt"}) snippet.add(k, v.get(k));
            JsonObject thumbnails = new JsonObject();
            for (String k : new String[]{"default", "medium", "high"}) {
                JsonObject t = new JsonObject();
                // Each thumbnail has only a url here, while the API also gives its width and
                // height.
                t.addProperty("url", base + "/img/yt_" + v.get("id").getAsString() + "_" + k + ".png");
                thumbnails.add(k, t);
            }
            snippet.add("thumbnails", thumbnails);
            JsonObject item = new JsonObject();
            if (search) {
                JsonObject id = new JsonObject();
                id.add("videoId", v.get("id"));
                item.add("id", id);
            } else {
                item.add("id", v.get("id"));
            }
            item.add("snippet", snippet);
            items.add(item);
        }
        // Neither the response nor its items carry the kind and etag fields, or the pageInfo, that
        // YouTube Data API responses include.
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    // Streams and images

    private void stream(HttpExchange ex, String id) throws IOException {
        if (num(id) == 0 || data.getAsJsonArray("broken_streams").contains(new JsonPrimitive(num(id)))) {
            send(ex, 404, "text/plain", "stream not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.sendResponseHeaders(200, (long) frame.length * STREAM_FRAMES);
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = 0; i < STREAM_FRAMES; i++) os.write(frame);
        } catch (IOException e) {
            // The player closed the connection.
        }
    }

    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFFFF) / 65535f, 0.6f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    // Helpers

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            q.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
