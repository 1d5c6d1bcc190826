/*
 * Stand-in for the app's backend, which cannot be had here. A small HTTP server (JDK httpserver + Gson)
 * with in-memory state seeded from stubs/server/data.json; every endpoint the app's Retrofit interfaces
 * declare answers from that state in the JSON shape the app's beans read. It runs in the same JVM as
 * the app under Robolectric (tests and the start command) and points the app's base-URL setting at itself.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** An endpoint: answers a request from the state. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /**
     * A failure the app's converters and screens handle: answered as {"code":code,"msg":msg}, with
     * HTTP status 200 (404 for code 404) unless a status is given.
     */
    public static class ApiError extends RuntimeException {
        final int code;
        final int status;

        public ApiError(int code, String msg) {
            this(code, msg, code == 404 ? 404 : 200);
        }

        public ApiError(int code, String msg, int status) {
            super(msg);
            this.code = code;
            this.status = status;
        }
    }

    /** A body sent as it is (not wrapped in the {"code","msg","data"} envelope). */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One uploaded part of a multipart body. */
    public static class Part {
        public String fileName;
        public byte[] bytes;
    }

    /** A parsed request: query and form fields, JSON body, multipart parts and headers. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Part> parts = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public JsonElement json;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String str(String name) {
            String v = params.get(name);
            if (v == null) {
                throw new ApiError(500, "缺少参数 " + name);
            }
            return v;
        }

        public String str(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public int integer(String name) {
            try {
                return (int) Double.parseDouble(str(name));
            } catch (NumberFormatException e) {
                throw new ApiError(500, "参数错误 " + name);
            }
        }

        public int integer(String name, int def) {
            return params.containsKey(name) && !params.get(name).isEmpty() ? integer(name) : def;
        }

        public double number(String name, double def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Double.parseDouble(v);
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** The seeded, mutable state. */
    public final JsonObject data;
    /** What the app uploaded, by path under /files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The SMS codes "sent", by mobile number (an SMS gateway's stand-in; also printed to the log). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The tracker events received, in order. */
    public final List<Map<String, String>> trackEvents = new ArrayList<>();
    public final String baseUrl;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = StubServer.class.getResourceAsStream("/data.json")) {
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("${base}", baseUrl);
            data = JsonParser.parseString(text).getAsJsonObject();
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /**
     * Starts the server on the given port (0 = a free one) and points the app's settings at it: the
     * system property tm.base_url, which TMServerConfig.init reads.
     */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        HostRoutes.register(s);
        MatrixRoutes.register(s);
        CommunityRoutes.register(s);
        TvRoutes.register(s);
        QrRoutes.register(s);
        s.server.start();
        System.setProperty("tm.base_url", s.baseUrl);
        System.out.println("stub server: " + s.baseUrl);
        return s;
    }

    private static StubServer shared;

    /**
     * The server of this class loader (Robolectric gives each sandbox its own), started on a free port
     * the first time. Each call points the setting at it again; callers then run TMServerConfig.init.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
        }
        System.setProperty("tm.base_url", shared.baseUrl);
        return shared;
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(key(path), route);
    }

    private static String key(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path.toLowerCase();
    }

    /** The {"code":200,"msg":"ok","data":data} envelope. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "操作成功");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject msg(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", msg);
        return o;
    }

    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The item of list name whose field key equals id, or an ApiError(500) naming what is missing. */
    public JsonObject find(String name, String key, Object id) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(id))) {
                return o;
            }
        }
        throw new ApiError(500, "数据不存在");
    }

    /** The next id for list name: one more than the largest field key. */
    public int nextId(String name, String key) {
        int max = 0;
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key)) {
                max = Math.max(max, o.get(key).getAsInt());
            }
        }
        return max + 1;
    }

    /** Page (1-based) of items, size per page. */
    public static JsonArray page(List<JsonElement> items, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** The member making the request (the member_id parameter); not logged in is refused. */
    static int loggedIn(Req r) {
        int memberId = r.integer("member_id", 0);
        if (memberId <= 0) {
            throw new ApiError(500, "请先登录");
        }
        return memberId;
    }

    /** A field of a state item as a number (0 when absent, null or empty). */
    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        String v = e.getAsString();
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    /** A field of a state item as text ("" when absent or null). */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int lastPage(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Req req = parse(ex);
            Route route = routes.get(key(req.path));
            if (route == null) {
                throw new ApiError(404, "not found: " + req.path);
            }
            Object result = route.handle(req);
            if (result instanceof Raw) {
                type = ((Raw) result).contentType;
                out = ((Raw) result).bytes;
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            JsonObject o = new JsonObject();
            o.addProperty("code", e.code);
            o.addProperty("msg", e.getMessage());
            out = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("msg", String.valueOf(e));
            out = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Static files (uploads, placeholders) are matched by their folder.
        String routePath = path.startsWith("/files/") ? "files" : path.startsWith("/static/") ? "static" : path;
        Req req = new Req(ex.getRequestMethod(), routePath);
        req.params.put("_path", path);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        decodeForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = req.headers.getOrDefault("content-type", "");
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (ct.startsWith("application/json") && body.length > 0) {
            req.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } else if (ct.startsWith("multipart/")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), req);
        }
        return req;
    }

    private static void decodeForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body: text parts become params, file parts become parts. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : text.split("--" + boundary)) {
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String head = chunk.substring(0, headerEnd);
            String content = chunk.substring(headerEnd + 4, Math.max(headerEnd + 4, chunk.length() - 2));
            String name = attr(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String fileName = attr(head, "filename");
            if (fileName != null) {
                Part p = new Part();
                p.fileName = fileName;
                p.bytes = bytes;
                req.parts.put(name, p);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
