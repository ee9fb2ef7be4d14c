/*
 * Stand-in for the Flickr REST API and the app's tag server, which cannot be reached from here: a
 * small HTTP server on 127.0.0.1 (JDK only) over stubs/data/photos.tsv and tags.tsv. It answers, in
 * Flickr's JSON shape (format=json&nojsoncallback=1), flickr.photos.getRecent, flickr.photos.search
 * (tags, any of them, and text, with per_page and page) and flickr.photos.getInfo; the tag list at
 * /tags; and each photo's images at /img/<id>_<q|m|l>.png, plain PNGs of the size Flickr would give.
 * The tests and AppLauncher start it in-process; the app reaches it through FlickrManager's setting.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class FlickrStubServer {

    // columns of photos.tsv
    private static final int ID = 0, TITLE = 1, TAGS = 2, WIDTH = 3, HEIGHT = 4, POSTED = 5, LICENSE = 6,
            VIEWS = 7, COMMENTS = 8, CAN_DOWNLOAD = 9, CAN_SHARE = 10, NSID = 11, USERNAME = 12,
            REALNAME = 13, LOCATION = 14, PATH_ALIAS = 15;
    // longest side of each size Flickr hands out; q is a square
    private static final Map<String, Integer> SIZES = Map.of("q", 150, "m", 500, "l", 1024);

    private static FlickrStubServer shared;

    private final HttpServer server;
    private final List<String[]> photos;
    private final List<String[]> tags;
    /** Every path and query asked, in order, so that tests can see what the app requested. */
    public final List<String> requests = new ArrayList<>();

    private FlickrStubServer(int port) throws IOException {
        photos = read("stubs/data/photos.tsv");
        tags = read("stubs/data/tags.tsv");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static FlickrStubServer start(int port) throws IOException {
        return new FlickrStubServer(port);
    }

    /** One server on a free port for the whole run. */
    public static synchronized FlickrStubServer shared() throws IOException {
        if (shared == null) shared = start(0);
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static List<String[]> read(String file) throws IOException {
        return Files.readAllLines(Paths.get(file)).stream().filter(line -> !line.startsWith("#"))
                .map(line -> line.split("\t", -1)).collect(Collectors.toList());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        synchronized (requests) {
            requests.add(exchange.getRequestURI().toString());
        }
        byte[] png = path.startsWith("/img/") ? image(path) : null;
        if (path.equals("/services/rest/")) {
            send(exchange, 200, "application/json", rest(query).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/tags")) {
            send(exchange, 200, "application/json", tagList().getBytes(StandardCharsets.UTF_8));
        } else if (png != null) {
            send(exchange, 200, "image/png", png);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Ignores format, nojsoncallback and api_key: replies are always bare JSON and no key is
     * checked, whereas Flickr wraps JSON in a callback unless nojsoncallback=1 and rejects a
     * missing or invalid key.
     */
    private String rest(Map<String, String> query) {
        String method = query.getOrDefault("method", "");
        switch (method) {
            case "flickr.photos.getRecent":
                return photoList(photos.stream().sorted(Comparator.comparing((String[] p) -> Long.parseLong(p[POSTED]))
                        .reversed()).collect(Collectors.toList()), query);
            case "flickr.photos.search":
                String tagQuery = query.getOrDefault("tags", "").toLowerCase();
                String text = query.getOrDefault("text", "").toLowerCase();
                if (tagQuery.trim().isEmpty() && text.trim().isEmpty()) {
                    return fail(3, "Parameterless searches have been disabled. Please use flickr.photos.getRecent instead.");
                }
                List<String> wanted = Arrays.stream(tagQuery.split(",")).map(String::trim)
                        .filter(t -> !t.isEmpty()).collect(Collectors.toList());
                return photoList(photos.stream().filter(p -> {
                    List<String> own = Arrays.asList(p[TAGS].toLowerCase().split(" "));
                    // One matching tag is enough; tag_mode=all, which Flickr honours, is ignored.
                    boolean tagged = wanted.isEmpty() || wanted.stream().anyMatch(own::contains);
                    // Text is matched against title and tags only, where Flickr's text search also
                    // covers the description.
                    boolean texted = text.isEmpty() || (p[TITLE] + " " + p[TAGS]).toLowerCase().contains(text);
                    return tagged && texted;
                }).collect(Collectors.toList()), query);
            case "flickr.photos.getInfo":
                String[] photo = find(query.getOrDefault("photo_id", ""));
                return photo == null ? fail(1, "Photo \"" + query.get("photo_id") + "\" not found (invalid ID).") : info(photo);
            default:
                return fail(112, "Method \"" + method + "\" not found");
        }
    }

    private String photoList(List<String[]> found, Map<String, String> query) {
        // per_page has no upper limit here, whereas Flickr caps it at 500.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "100"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        List<String> extras = Arrays.asList(query.getOrDefault("extras", "").split(","));
        int total = found.size();
        int from = Math.min(total, (page - 1) * perPage);
        List<String> items = new ArrayList<>();
        for (String[] p : found.subList(from, Math.min(total, from + perPage))) {
            // secret, server and farm are fixed, so photo URLs built from them in Flickr's pattern
            // do not lead to these images; only the url_ extras point at this server.
            StringBuilder item = new StringBuilder("{\"id\":" + quote(p[ID]) + ",\"owner\":" + quote(p[NSID])
                    + ",\"secret\":\"0\",\"server\":\"1\",\"farm\":1,\"title\":" + quote(p[TITLE])
                    + ",\"ispublic\":1,\"isfriend\":0,\"isfamily\":0");
            if (extras.contains("tags")) item.append(",\"tags\":").append(quote(p[TAGS]));
            for (String size : new String[]{"q", "m", "l"}) {
                int[] dims = dims(p, size);
                if (extras.contains("url_" + size) && dims != null) {
                    item.append(",\"url_").append(size).append("\":").append(quote(baseUrl() + "/img/" + p[ID] + "_" + size + ".png"))
                            .append(",\"width_").append(size).append("\":").append(dims[0])
                            .append(",\"height_").append(size).append("\":").append(dims[1]);
                }
            }
            if (extras.contains("o_dims")) {
                item.append(",\"o_width\":").append(quote(p[WIDTH])).append(",\"o_height\":").append(quote(p[HEIGHT]));
            }
            items.add(item.append("}").toString());
        }
        return "{\"photos\":{\"page\":" + page + ",\"pages\":" + (total + perPage - 1) / perPage + ",\"perpage\":" + perPage
                + ",\"total\":" + total + ",\"photo\":[" + String.join(",", items) + "]},\"stat\":\"ok\"}";
    }

    private String info(String[] p) {
        // iconserver, iconfarm, canblog and canprint are fixed at zero here rather than taken from
        // each photo as Flickr does.
        return "{\"photo\":{\"id\":" + quote(p[ID]) + ",\"license\":" + quote(p[LICENSE])
                + ",\"owner\":{\"nsid\":" + quote(p[NSID]) + ",\"username\":" + quote(p[USERNAME])
                + ",\"realname\":" + quote(p[REALNAME]) + ",\"location\":" + quote(p[LOCATION])
                + ",\"iconserver\":\"0\",\"iconfarm\":0,\"path_alias\":" + (p[PATH_ALIAS].isEmpty() ? "null" : quote(p[PATH_ALIAS]))
                + "},\"title\":{\"_content\":" + quote(p[TITLE]) + "},\"dates\":{\"posted\":" + quote(p[POSTED])
                + "},\"views\":" + quote(p[VIEWS]) + ",\"comments\":{\"_content\":" + quote(p[COMMENTS])
                + "},\"usage\":{\"candownload\":" + p[CAN_DOWNLOAD] + ",\"canblog\":0,\"canprint\":0,\"canshare\":" + p[CAN_SHARE]
                + "}},\"stat\":\"ok\"}";
    }

    private String tagList() {
        List<String> items = new ArrayList<>();
        for (String[] t : tags) {
            items.add("{\"id\":" + t[0] + ",\"name\":" + quote(t[1]) + ",\"alias\":" + quote(t[2])
                    + ",\"image_url\":" + quote(baseUrl() + "/img/" + t[3] + "_q.png") + ",\"view\":" + t[4] + "}");
        }
        return "{\"result\":true,\"data\":[" + String.join(",", items) + "]}";
    }

    /** A plain image of the photo's size, in a colour of its own; null for an unknown photo or size. */
    private byte[] image(String path) throws IOException {
        String[] name = path.substring("/img/".length()).replace(".png", "").split("_");
        String[] photo = name.length == 2 ? find(name[0]) : null;
        int[] dims = photo == null ? null : dims(photo, name[1]);
        if (dims == null) return null;
        BufferedImage image = new BufferedImage(dims[0], dims[1], BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        // Every size is one flat colour chosen from the id's hash, and q is not a crop of the
        // photo as Flickr's square is.
        graphics.setColor(Color.getHSBColor(Math.floorMod(photo[ID].hashCode(), 360) / 360f, 0.5f, 0.8f));
        graphics.fillRect(0, 0, dims[0], dims[1]);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Width and height of one size; null where Flickr has no such size (no large for small originals). */
    private static int[] dims(String[] photo, String size) {
        Integer longest = SIZES.get(size);
        int width = Integer.parseInt(photo[WIDTH]), height = Integer.parseInt(photo[HEIGHT]);
        if (longest == null || (size.equals("l") && Math.max(width, height) <= longest)) return null;
        if (size.equals("q")) return new int[]{longest, longest};
        double scale = Math.min(1, (double) longest / Math.max(width, height));
        return new int[]{(int) Math.round(width * scale), (int) Math.round(height * scale)};
    }

    private String[] find(String id) {
        return photos.stream().filter(p -> p[ID].equals(id)).findFirst().orElse(null);
    }

    private static String fail(int code, String message) {
        return "{\"stat\":\"fail\",\"code\":" + code + ",\"message\":" + quote(message) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
