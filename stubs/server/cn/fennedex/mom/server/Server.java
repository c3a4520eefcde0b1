/*
 * Stand-in for the app's API server, which can't be had. It answers every path of
 * cn.fennedex.mom.net.URLConstants (plus the address, collection, fans, message, order and point
 * detail paths) with the envelope {"status", "message", "data"}, computing each answer from the
 * in-memory Store seeded from seed.json. It also serves placeholder PNGs (/img/RRGGBB/NAME.png),
 * uploaded images (/upload/N) and plain HTML pages for themes and products (/page/...).
 * Listens on 127.0.0.1 only. Start alone: mvn -q test-compile exec:java -Dexec.mainClass=cn.fennedex.mom.server.Server
 */
package cn.fennedex.mom.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {

    /** The envelope status for a missing or unknown token (the app's framework broadcasts "token.error.action" on it). */
    public static final int STATUS_TOKEN_ERROR = 401;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final Store store;
    private final Map<String, Function<Store.Req, Object>> api = new HashMap<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    private Server(HttpServer http) throws IOException {
        this.http = http;
        try (InputStream in = Server.class.getResourceAsStream("seed.json")) {
            store = new Store(new String(in.readAllBytes(), StandardCharsets.UTF_8), baseUrl());
        }
        Store s = store;
        api.put("/api/pub/login", s::login);
        api.put("/api/pub/sendCode", s::sendCode);
        api.put("/api/pub/checkCode", s::checkCode);
        api.put("/api/pub/register", s::register);
        api.put("/api/user/edit", s::editUser);
        api.put("/api/user/uploadAvatar", s::uploadAvatar);
        api.put("/api/user/info", s::userInfo);
        api.put("/api/user/posts", s::userPosts);
        api.put("/api/user/expInfo", s::score);
        api.put("/api/user/collections", s::collections);
        api.put("/api/user/fansList", s::fans);
        api.put("/api/user/messages", s::messages);
        api.put("/api/user/pointDetails", s::pointDetails);
        api.put("/api/system/country", s::countries);
        api.put("/api/system/categoryList", s::categories);
        api.put("/api/product/getpointproducts", s::products);
        api.put("/api/product/detail", s::productDetail);
        api.put("/api/theme/fetchList", s::themes);
        api.put("/api/theme/search", s::searchThemes);
        api.put("/api/theme/fetchRelatedTopic", s::relatedTopics);
        api.put("/api/topic/fetchlistwithst", s::topics);
        api.put("/api/topic/fetchPostList", s::posts);
        api.put("/api/topic/fetchPostListNew", s::posts);
        api.put("/api/topic/info", s::topicInfo);
        api.put("/api/posts/save", s::savePost);
        api.put("/api/posts/info", s::postInfo);
        api.put("/api/posts/fetchUserList", s::praiseUsers);
        api.put("/api/posts/commentlist", s::comments);
        api.put("/api/posts/search", s::searchPosts);
        api.put("/api/index/hotSearchWords", s::hotWords);
        api.put("/api/address/list", s::addresses);
        api.put("/api/address/add", s::addAddress);
        api.put("/api/address/update", s::updateAddress);
        api.put("/api/address/delete", s::deleteAddress);
        api.put("/api/order/list", s::orders);
        api.put("/api/order/detail", s::orderDetail);
        api.put("/api/order/submit", s::submitOrder);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static Server start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Server server = new Server(http);
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in API server at " + server.baseUrl()
                + " (point the app at it with -Dmom.api.server=" + server.baseUrl() + ")");
        System.out.println("Seed login: phone 13800000000, password 123456");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.matches("/img/[0-9a-fA-F]{6}/.*")) {
                send(ex, 200, "image/png", pngs.computeIfAbsent(path.substring(5, 11), Server::png));
            } else if (path.startsWith("/upload/")) {
                byte[] b = store.upload(path.substring(8));
                boolean png = b != null && b.length > 3 && b[1] == 'P' && b[2] == 'N';
                send(ex, b == null ? 404 : 200, png ? "image/png" : "image/jpeg", b == null ? new byte[0] : b);
            } else if (path.startsWith("/page/")) {
                String html = store.page(path.substring(6));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>Not found</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                Function<Store.Req, Object> op = api.get(path);
                if (op == null) {
                    sendJson(ex, 404, envelope(404, "接口不存在: " + path, null));
                    return;
                }
                Store.Req req = readRequest(ex);
                try {
                    JsonElement data = store.abs(toTree(op.apply(req)));
                    sendJson(ex, 200, envelope(0, req.msg, data));
                } catch (Store.ApiError e) {
                    sendJson(ex, 200, envelope(e.status, e.getMessage(), null));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, String.valueOf(e), null));
        }
    }

    private static JsonElement toTree(Object data) {
        return data instanceof JsonElement ? ((JsonElement) data).deepCopy() : GSON.toJsonTree(data);
    }

    private static JsonObject envelope(int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    /** Query string, url-encoded form and multipart bodies all end up in one Req; parts with a filename are files, in file name order. */
    private static Store.Req readRequest(HttpExchange ex) throws IOException {
        Store.Req req = new Store.Req();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        form(ex.getRequestURI().getRawQuery(), req);
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            List<Map.Entry<String, byte[]>> files = new ArrayList<>();
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!name.find()) {
                    continue;
                }
                byte[] content = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Matcher file = FILE_NAME.matcher(part.substring(0, h));
                if (file.find()) {
                    files.add(Map.entry(file.group(1), content));
                } else {
                    req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            files.sort(Map.Entry.comparingByKey());
            files.forEach(f -> req.files.add(f.getValue()));
        } else {
            form(new String(body, StandardCharsets.UTF_8), req);
        }
        return req;
    }

    private static void form(String text, Store.Req req) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            req.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A 96x96 PNG of one solid colour given as RRGGBB. */
    private static byte[] png(String hex) {
        int[] px = new int[96 * 96];
        Arrays.fill(px, Integer.parseInt(hex, 16));
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 96, 96, px, 0, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
