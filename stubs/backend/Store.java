package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server (it can't be had): the server's store. Its tables start from the
 * seed file stubs/backend/seed.json (grades, subjects, users with passwords, courses, lessons,
 * questions, homework) and are changed in memory by the requests; sessions (tokens), picture
 * captchas and SMS codes live here too. Nothing is written back to the seed.
 */
public class Store {

    /** Tokens live this long; an older one is answered like an unknown one (resCode 200). */
    static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;

    static final class Session {
        final String userId;
        final long expires;

        Session(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    /** Picture captcha codes by the {userId} of the image URL. */
    final Map<String, String> captchas = new HashMap<>();
    /** SMS codes by phone number. */
    final Map<String, String> smsCodes = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private long nextId = 5000;
    /** Uploaded files by id, served back by 528005 (image by id). */
    private final Map<String, byte[]> files = new HashMap<>();

    Store(JsonObject seed) {
        data = seed;
        for (JsonElement e : table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("password")) {
                u.addProperty("passwordMd5", md5(u.remove("password").getAsString()));
            }
            prepareUser(u);
        }
    }

    /** The seed: -Dbackend.seed=FILE, else stubs/backend/seed.json below the working folder or the build folder, else the class path. */
    static Store load() throws Exception {
        String named = System.getProperty("backend.seed");
        File built = null;
        try {
            built = new File(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
                    "../../stubs/backend/seed.json");
        } catch (Exception | Error e) {
            // no code source (e.g. a test class loader): the other places remain
        }
        File[] candidates = {named == null ? null : new File(named), new File("stubs/backend/seed.json"), built};
        for (File f : candidates) {
            if (f != null && f.isFile()) {
                return new Store(JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject());
            }
        }
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json not found: run from the project folder or set -Dbackend.seed");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** A table of the store (created empty when the seed has none), e.g. "courses". */
    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of a table, added empty when it has none: the one object of an area's seed, e.g. "home". */
    public synchronized JsonObject first(String table) {
        JsonArray rows = table(table);
        if (rows.size() == 0) {
            rows.add(new JsonObject());
        }
        return rows.get(0).getAsJsonObject();
    }

    /** The row of a table whose field equals value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    public JsonObject settings() {
        if (!data.has("settings")) {
            data.add("settings", new JsonObject());
        }
        return data.getAsJsonObject("settings");
    }

    public String setting(String key, String fallback) {
        JsonElement v = settings().get(key);
        return v == null ? fallback : v.getAsString();
    }

    public JsonObject user(String userId) {
        return find("users", "userId", userId);
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    JsonObject addUser(String account, String passwordMd5) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", newId());
        u.addProperty("account", account);
        u.addProperty("passwordMd5", passwordMd5);
        prepareUser(u);
        table("users").add(u);
        return u;
    }

    private void prepareUser(JsonObject u) {
        String id = u.get("userId").getAsString();
        defaults(u, "userIdentity", "2", "accountId", id, "accountType", "1", "nickname", "", "trueName", "",
                "gradeId", "", "orgId", "", "codeNum", "", "codeName", "", "ppResId", "", "wxHeadImgUrl", "",
                "isCustomized_v1", "0", "pullUser", id, "pullPwd", "");
        if (!u.has("privileges")) {
            u.add("privileges", new JsonArray());
        }
    }

    private static void defaults(JsonObject o, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (!o.has(pairs[i])) {
                o.addProperty(pairs[i], pairs[i + 1]);
            }
        }
    }

    /** A new token for userId (a stored user or a guest id). */
    public synchronized String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(userId, System.currentTimeMillis() + TOKEN_LIFE));
        return token;
    }

    /** The session of a token, or null when it is unknown or expired. */
    synchronized Session session(String token) {
        Session s = sessions.get(token);
        if (s != null && s.expires < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return s;
    }

    synchronized void dropToken(String token) {
        sessions.remove(token);
    }

    /** Keeps an uploaded file and returns its id (the imgId of 528005). */
    public synchronized String saveFile(byte[] bytes) {
        String id = newId();
        files.put(id, bytes);
        return id;
    }

    public synchronized byte[] file(String id) {
        return files.get(id);
    }

    /** A field of a row as text: "" when the row or the field is absent. */
    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The user holds the paid week pass (610004) now. */
    static boolean paid(JsonObject user) {
        if (user == null) {
            return false;
        }
        for (JsonElement e : user.getAsJsonArray("privileges")) {
            JsonObject p = e.getAsJsonObject();
            if ("610004".equals(str(p, "privilegeCode")) && Long.parseLong(str(p, "privilegeValue")) > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    synchronized String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** The app's Md5Util: MD5 of the low byte of each char, in upper-case hex. */
    static String md5(String s) {
        try {
            byte[] src = new byte[s.length()];
            for (int i = 0; i < src.length; i++) {
                src[i] = (byte) s.charAt(i);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(src)) {
                sb.append(String.format("%02X", b & 255));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
