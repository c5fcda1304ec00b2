/*
 * Each request runs through serve, which dispatches on the path. The APK path builds a zip, the
 * sync path runs sync, and an /api/ path looks up the handler that the static block registered for
 * its code. run builds a Call from the query and the url-encoded or multipart body, then runs the
 * handler while holding the store's lock, so handlers never overlap. A Raw result is sent as it
 * is, while other results are wrapped in the JSON envelope with their primitives turned into
 * strings. A thrown Fail still answers HTTP 200 with its resCode, and any other exception answers
 * 500. start stops any running server and loads a new Store before it binds.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server (com.sun.net.httpserver and
 * Gson) doing the server's work on the store of {@link Store}. It answers the config sync
 * (POST /m/com_v2.do) and every API code at /api/CODE[/path argument], with the envelope
 * {resCode, resMsg, currTime, data}. Each code is served by the handler registered for it with
 * {@link #handle}; a code without one answers a failure saying so.
 * Standalone: java -cp CLASSPATH backend.Backend 127.0.0.1 PORT; in tests: start(0) and stop().
 */
public final class Backend {

    /** Serves one API code: returns the data object (or a {@link Raw} body), or throws {@link Fail}. */
    public interface Api {
        Object handle(Call call) throws Exception;
    }

    /** A failure answer: the envelope with this resCode and message. */
    public static final class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A body sent as it is (an image, a file, a page). */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A success answer with its own message. */
    public static final class Ok {
        final String message;
        final Object data;

        public Ok(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** One request: its API code, form fields (query, url-encoded or multipart body), files and path arguments. */
    public static final class Call {
        public final String code;
        public final String[] args;
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Store store;
        public final String base;

        Call(String code, String[] args, Store store, String base) {
            this.code = code;
            this.args = args;
            this.store = store;
            this.base = base;
        }

        /** A form field, trimmed, "" when absent. */
        public String get(String name) {
            String v = form.get(name);
            return v == null ? "" : v.trim();
        }

        /** The user of the request's token, or null for a guest; an unknown or expired token fails with 200. */
        public JsonObject userOrNull() {
            String token = get("token");
            if (token.isEmpty()) {
                return null;
            }
            Store.Session s = store.session(token);
            if (s == null) {
                throw new Fail("200", "登录已失效，请重新登录");
            }
            return store.user(s.userId);
        }

        /** The signed-in user; a guest fails with 200 like an expired token. */
        public JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) {
                throw new Fail("200", "请先登录");
            }
            return u;
        }
    }

    /** Every API code the app uses: code, what it does; the path is /api/CODE plus its template. */
    static final String[] APIS = {
            "515001 send SMS code", "521401 sign up speak homework", "521403 join speak homework live",
            "521405 speak homework courses", "521600 replay detail", "521601 replay course info",
            "521604 replay lessons", "521605 replay list", "521609 replay related", "521612 enrol in course",
            "521613 course list", "521614 course details", "521615 join live lesson", "521616 lesson playback",
            "521617 homework list", "521619 homework permission", "521620 class homework", "521621 unfinished homework",
            "521622 homework explanation", "521909 add wrong question", "521911 own question detail",
            "521912 recent errors", "521913 delete wrong question", "523002 home town areas", "523016 grade content",
            "523017 user header", "524021 video questions", "524022 schedule", "525010 speak homework detail",
            "526001 save profile", "526002 profile", "526004 set avatar", "526007 member level",
            "526016 coupons", "526017 redeem coupon", "526018 invite info", "526019 invited friends",
            "527006 account code check", "527007 activation card", "528005 image by id", "528010 video token",
            "528017 learning method videos", "528022 pay order", "528034 web page by urlCode",
            "528039 banner and sign-in", "528040 products", "529104 parent question text", "529105 submit answers",
            "529200 ranking", "590000 log out", "590001 log in", "590002 forgot password code",
            "590003 register", "590004 reset password", "590005 crash report", "590027 feedback",
            "590036 picture captcha", "590041 upload photo", "590043 member privileges", "590044 WeChat code check",
            "590046 WeChat login", "590047 bind phone", "599006 reward details", "599013 learning track",
            "599111 pick grade", "599126 day plan task", "599127 task record", "599128 class report",
            "599201 week plans", "599202 plan detail", "599203 past week plan", "599204 home plan block",
            "599205 customise plan", "599206 plan task"};
    static final Map<String, String> TEMPLATES = Map.of(
            "524021", "/{videoId}", "528005", "/{imgId}", "528017", "/{opt}", "590036", "/{userId}");
    static final String SERVICE = "appService";

    private static final Map<String, Api> HANDLERS = new HashMap<>();

    static {
        Accounts.install();
        PracticeHandlers.install();
        HomeHandlers.install();
        Courses.install();
        ErrorHandlers.install();
        MeHandlers.install();
    }

    /** Registers the handler of an API code. */
    public static void handle(String code, Api api) {
        HANDLERS.put(code, api);
    }

    private static HttpServer server;
    private static ExecutorService pool;
    private static Store store;
    private static String base;

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the base URL, e.g. http://127.0.0.1:40123. */
    public static String start(int port) throws Exception {
        return start("127.0.0.1", port);
    }

    public static synchronized String start(String host, int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        stop();
        store = Store.load();
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", Backend::serve);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        base = "http://" + host + ":" + server.getAddress().getPort();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdown();
            server = null;
        }
    }

    public static Store store() {
        return store;
    }

    public static String baseUrl() {
        return base;
    }

    public static void main(String[] a) throws Exception {
        String url = start(a.length > 0 ? a[0] : "127.0.0.1", a.length > 1 ? Integer.parseInt(a[1]) : 8080);
        System.out.println("backend stand-in at " + url + " (sync URL " + url + "/m/com_v2.do)");
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Object out;
            if (path.equals("/download/app.apk")) {
                out = new Raw("application/vnd.android.package-archive", buildApk());
            } else if (path.equals("/m/com_v2.do")) {
                out = run(ex, "com_v2", new String[0], Backend::sync);
            } else if (path.startsWith("/api/")) {
                String[] parts = path.substring(5).split("/");
                String code = parts[0];
                Api api = HANDLERS.get(code);
                out = run(ex, code, Arrays.copyOfRange(parts, 1, parts.length), api != null ? api : call -> {
                    throw new Fail("999999", "接口 " + code + " 暂未实现");
                });
            } else {
                out = new Raw("text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                send(ex, 404, (Raw) out);
                return;
            }
            if (out instanceof Raw) {
                send(ex, 200, (Raw) out);
            } else if (out instanceof Ok) {
                send(ex, 200, envelope("000000", ((Ok) out).message, ((Ok) out).data));
            } else {
                send(ex, 200, envelope("000000", "成功", out));
            }
        } catch (Fail f) {
            send(ex, 200, envelope(f.code, f.getMessage(), null));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, new Raw("text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static Object run(HttpExchange ex, String code, String[] args, Api api) throws Exception {
        Call call = new Call(code, args, store, base);
        readForm(ex, call);
        synchronized (store) {
            return api.handle(call);
        }
    }

    private static void readForm(HttpExchange ex, Call call) throws IOException {
        parseQuery(ex.getRequestURI().getRawQuery(), call.form);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.form);
        }
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts into form, file parts into files (by field name). */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                call.files.put(name, bytes);
            } else {
                call.form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String from, String to) {
        int i = s.indexOf(from);
        return i < 0 ? null : s.substring(i + from.length(), s.indexOf(to, i + from.length()));
    }

    private static Raw envelope(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("resCode", code);
        o.addProperty("resMsg", msg);
        o.addProperty("currTime", String.valueOf(System.currentTimeMillis()));
        o.add("data", data == null ? new JsonObject() : strings(new Gson().toJsonTree(data)));
        return new Raw("application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The app casts values of data to String: numbers and booleans are sent as strings. */
    private static JsonElement strings(JsonElement e) {
        if (e.isJsonPrimitive()) {
            return new JsonPrimitive(e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(strings(x)));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), strings(x.getValue()));
            }
            return o;
        }
        return e;
    }

    private static void send(HttpExchange ex, int status, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes);
        }
    }

    /**
     * The config sync: the session of the token (a new guest session when there is none; an
     * unknown or expired token answers 200), the app version offered, and each of the four lists
     * whose version differs from the one the app sent.
     */
    static Object sync(Call c) {
        Store s = c.store;
        JsonObject user = c.userOrNull();
        String token = c.get("token");
        String userId;
        if (token.isEmpty()) {
            userId = "g" + s.newId();
            token = s.newToken(userId);
        } else {
            userId = s.session(token).userId;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", userId);
        d.put("token", token);
        d.put("userIdentity", user == null ? "-1" : user.get("userIdentity").getAsString());
        String serviceVersion = "1." + server.getAddress().getPort();
        String[][] versions = {{"paramVersion", s.setting("paramVersion", "1")},
                {"dictVersion", s.setting("dictVersion", "1")}, {"serviceVersion", serviceVersion},
                {"apiVersion", s.setting("apiVersion", "1")}};
        for (String[] v : versions) {
            d.put(v[0], v[1]);
        }
        if (!versions[0][1].equals(c.get("paramVersion"))) {
            d.put("paramList", s.settings().has("params") ? s.settings().get("params") : new JsonArray());
        }
        if (!versions[1][1].equals(c.get("dictVersion"))) {
            JsonArray dicts = new JsonArray();
            for (String table : new String[]{"grades", "subjects"}) {
                for (JsonElement e : s.table(table)) {
                    JsonObject row = new JsonObject();
                    row.add("dictCode", e.getAsJsonObject().get("id"));
                    row.add("dictVal", e.getAsJsonObject().get("name"));
                    dicts.add(row);
                }
            }
            d.put("dictList", dicts);
        }
        if (!serviceVersion.equals(c.get("serviceVersion"))) {
            JsonObject row = new JsonObject();
            row.addProperty("pKey", SERVICE);
            row.addProperty("pVal", base);
            row.addProperty("des", "app server");
            JsonArray services = new JsonArray();
            services.add(row);
            d.put("serviceList", services);
        }
        if (!versions[3][1].equals(c.get("apiVersion"))) {
            JsonArray apis = new JsonArray();
            for (String api : APIS) {
                String code = api.substring(0, 6);
                JsonObject row = new JsonObject();
                row.addProperty("apiCode", code);
                row.addProperty("apiDesc", api.substring(7));
                row.addProperty("apiUrl", "/api/" + code + TEMPLATES.getOrDefault(code, ""));
                row.addProperty("serviceName", SERVICE);
                apis.add(row);
            }
            d.put("apiList", apis);
        }
        JsonObject version = s.settings().getAsJsonObject("appVersion").deepCopy();
        version.addProperty("url", base + "/download/app.apk");
        d.put("appVersion", version);
        return d;
    }

    /** The APK the server offers: an archive holding its version (the app only stores and opens it). */
    private static byte[] buildApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Code: "
                    + store.settings().getAsJsonObject("appVersion").get("versionCode").getAsString() + "\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
