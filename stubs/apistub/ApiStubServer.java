/*
 * A small working replacement of the app's API server (the hosts net/HttpClient calls), for tests and for
 * trying the app here; not the real service. It serves the catalogue in catalogue.json beside it (read from
 * the system property apistub.catalogue, else stubs/apistub/catalogue.json relative to the working directory,
 * the project root under Maven) and does the real work: search filters by the keyword, contents are looked
 * up by id or artist name and paged (page is 1-based), feedback is recorded. Every API body is encoded as
 * net/StringDecoder reads it: Base64 of a shift byte k followed by each UTF-8 byte of the JSON plus k.
 * It listens on a loopback port; the app reaches it as its HTTP proxy (-Dhttp.proxyHost, -Dhttp.proxyPort),
 * so requests carry absolute URLs and are routed by path. Track urls and covers point at /audio/<id>.wav and
 * /pic/<name>.png, answered with a tone and a plain coloured square made in code.
 * Alone: java -cp <classes>:<android-all jar, for org.json> apistub.ApiStubServer [port] [media type 2|1]
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ApiStubServer {
    private static final int SHIFT = 5;

    private final HttpServer server;
    private final JSONObject catalogue;
    // tracks and videos by id; albums, playlists, charts and banners by id (one table: their ids differ)
    private final Map<String, JSONObject> items = new HashMap<>();
    private final Map<String, JSONObject> sets = new HashMap<>();
    private final List<String[]> feedback = new CopyOnWriteArrayList<>();
    private volatile String mode;

    private ApiStubServer(String mode, int port) throws Exception {
        this.mode = mode;
        String file = System.getProperty("apistub.catalogue", "stubs/apistub/catalogue.json");
        catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (String key : new String[]{"tracks", "videos"}) index(catalogue.getJSONArray(key), items);
        for (String key : new String[]{"albums", "playlists", "charts", "banners"}) index(catalogue.getJSONArray(key), sets);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** mode is what getSwitcs answers as media_type: "2" music, "1" video. port 0 takes a free port. */
    public static ApiStubServer start(String mode, int port) throws Exception {
        return new ApiStubServer(mode, port);
    }

    public static ApiStubServer start(String mode) throws Exception {
        return start(mode, 0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /** Each feedback_song request received, as {title, artist}. */
    public List<String[]> feedback() {
        return feedback;
    }

    /** Sends this JVM's plain HTTP requests (OkHttp, Glide) through the stub. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public static void main(String[] args) throws Exception {
        ApiStubServer stub = start(args.length > 1 ? args[1] : "2", args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stub on port " + stub.port() + ", media_type " + stub.mode + ". Run the app with -Dhttp.proxyHost="
                + stub.server.getAddress().getAddress().getHostAddress() + " -Dhttp.proxyPort=" + stub.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/audio/")) {
                send(exchange, 200, "audio/wav", wav());
            } else if (path.startsWith("/pic/")) {
                send(exchange, 200, "image/png", png(path.hashCode() & 0xffffff));
            } else {
                Object answer = answer(path, query(exchange.getRequestURI().getRawQuery()));
                if (answer == null) {
                    send(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/plain", encode(answer.toString()).getBytes(StandardCharsets.US_ASCII));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> q) throws Exception {
        // Contents follow the request's media_type ("2" music, else video), or the stub's mode when it is empty.
        String type = q.getOrDefault("media_type", "");
        boolean music = "2".equals(type.isEmpty() ? mode : type);
        final String search = q.getOrDefault("search", "");
        switch (path) {
            case "/musicapi/getSwitcs":
                return new JSONObject().put("media_type", mode);
            case "/": // stats ping
                return new JSONObject();
            case "/Xcxmusicapi/findData":
                return new JSONObject().put("banner", summaries("banners"))
                        .put("everyday_mus", contents(catalogue.getJSONObject("daily"), music))
                        .put("album", summaries("albums")).put("song_set", summaries("playlists"))
                        .put("global_list", summaries("charts")).put("singer", catalogue.getJSONArray("artists"));
            case "/Xcxmusicapi/associative_search":
                JSONArray found = filter(music, o -> contains(o.optString("title"), search));
                JSONArray titles = new JSONArray();
                for (int i = 0; i < found.length(); i++) titles.put(found.getJSONObject(i).optString("title"));
                return titles;
            case "/Xcxmusicapi/search":
                return filter(music, o -> contains(o.optString("title"), search) || contains(who(o), search));
            case "/Xcxmusicapi/getAlbumData":
            case "/Xcxmusicapi/getMussetData":
            case "/Xcxmusicapi/getGlobalData":
                return page(contents(sets.get(q.get("id")), music), q);
            case "/Xcxmusicapi/getSingerData":
                final String name = q.getOrDefault("name", "");
                return page(filter(music, o -> who(o).equalsIgnoreCase(name)), q);
            case "/Xcxmusicapi/getEverydaymusData":
                return page(contents(catalogue.getJSONObject("daily"), music), q);
            case "/Xcxmusicapi/feedback_song":
                feedback.add(new String[]{q.get("title"), q.get("artist")});
                return new JSONObject().put("code", 0);
            default:
                return null;
        }
    }

    private static void index(JSONArray array, Map<String, JSONObject> byId) throws Exception {
        for (int i = 0; i < array.length(); i++) byId.put(array.getJSONObject(i).getString("id"), array.getJSONObject(i));
    }

    /** The albums (playlists, ...) without their lists of ids. */
    private JSONArray summaries(String key) throws Exception {
        JSONArray all = catalogue.getJSONArray(key), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject copy = new JSONObject(all.getJSONObject(i).toString());
            copy.remove("tracks");
            copy.remove("videos");
            out.put(copy);
        }
        return out;
    }

    /** The tracks or videos a set lists; none for an unknown set. */
    private JSONArray contents(JSONObject set, boolean music) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray ids = set == null ? new JSONArray() : set.getJSONArray(music ? "tracks" : "videos");
        for (int i = 0; i < ids.length(); i++) out.put(items.get(ids.getString(i)));
        return out;
    }

    private JSONArray filter(boolean music, Predicate<JSONObject> keep) throws Exception {
        JSONArray all = catalogue.getJSONArray(music ? "tracks" : "videos"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (keep.test(all.getJSONObject(i))) out.put(all.getJSONObject(i));
        }
        return out;
    }

    /** page counts from 1, as BaseContentsActivity sends it. */
    private static JSONArray page(JSONArray list, Map<String, String> q) throws Exception {
        int size = Integer.parseInt(q.getOrDefault("pageSize", "12"));
        int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, list.length()); i++) out.put(list.get(i));
        return out;
    }

    private static String who(JSONObject item) {
        return item.optString("author", item.optString("artist"));
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** A repeated parameter keeps its last value (RankContentsActivity's URL repeats them, empty first). */
    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    public static String encode(String json) {
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[text.length + 1];
        out[0] = SHIFT;
        for (int i = 0; i < text.length; i++) out[i + 1] = (byte) (text[i] + SHIFT);
        return Base64.getEncoder().encodeToString(out);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Two seconds of a 440 Hz tone: 16-bit mono PCM at 8 kHz. */
    private static byte[] wav() {
        int rate = 8000, samples = rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    /** A 32x32 square of one colour. */
    private static byte[] png(int rgb) throws IOException {
        int size = 32, row = 1 + size * 3;
        byte[] raw = new byte[size * row];
        for (int p = 0; p < raw.length; p++) {
            int x = p % row;
            raw[p] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
        deflater.write(raw);
        deflater.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        ByteBuffer b = ByteBuffer.allocate(12 + data.length).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).putInt((int) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }
}
