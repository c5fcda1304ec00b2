package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import backend.Backend.Call;
import backend.Backend.Fail;

/**
 * Stand-in for the app's server: the account codes (log in and out, picture captcha, SMS code
 * (logged to the console: the SMS stand-in), register, forgot and reset password, bind phone,
 * WeChat login), the crash and learning-track uploads, uploaded images served back by id, and
 * the purchase gates (member privileges, activation card), all on the {@link Store}.
 */
final class Accounts {

    /** User fields that never leave the server. */
    private static final Set<String> PRIVATE = Set.of("passwordMd5", "privileges", "wxOpenId");
    private static final String FAIL = "999999";
    /**
     * Notices posted by the server's operator (only tests post one), by API code: {resCode, message, url}.
     * The code's next call answers resCode with message instead of its work (104 a message to show,
     * 105 a message in a dialog, 106 a page to open at data.url).
     */
    static final Map<String, String[]> NOTICES = new HashMap<>();

    /** Registers a handler that answers a posted notice first. */
    private static void on(String code, Backend.Api api) {
        Backend.handle(code, c -> {
            String[] n;
            synchronized (Accounts.class) {
                n = NOTICES.remove(code);
            }
            if (n == null) {
                return api.handle(c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("resCode", n[0]);
            o.addProperty("resMsg", n[1]);
            o.addProperty("currTime", String.valueOf(System.currentTimeMillis()));
            JsonObject data = new JsonObject();
            data.addProperty("url", n[2]);
            o.add("data", data);
            return new Backend.Raw("application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    static void install() {
        on("590001", Accounts::login);
        on("590046", Accounts::wechatLogin);
        on("590036", Accounts::captcha);
        on("515001", Accounts::smsCode);
        on("590003", Accounts::register);
        on("590002", Accounts::forgotPassword);
        on("590004", Accounts::resetPassword);
        on("590047", Accounts::bindPhone);
        on("590000", Accounts::logout);
        on("590005", c -> upload(c, "crashes", "content"));
        on("599013", c -> upload(c, "tracks", "actions"));
        on("590043", Accounts::privileges);
        on("528005", Accounts::image);
        on("527007", c -> {
            throw new Fail(FAIL, c.get("pwd").isEmpty() ? "请输入卡密" : "卡密无效或已被使用");
        });
    }

    /** The user's fields the app stores on sign-in, with a new token. */
    private static JsonObject signIn(Call c, JsonObject user) {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!PRIVATE.contains(e.getKey())) {
                d.add(e.getKey(), e.getValue());
            }
        }
        d.addProperty("token", c.store.newToken(user.get("userId").getAsString()));
        return d;
    }

    static Object login(Call c) {
        JsonObject user = c.store.find("users", "account", c.get("account"));
        if (c.get("account").isEmpty() || user == null) {
            throw new Fail(FAIL, "该账号不存在");
        }
        if (!user.get("passwordMd5").getAsString().equalsIgnoreCase(c.get("password"))) {
            throw new Fail(FAIL, "密码错误");
        }
        return signIn(c, user);
    }

    /** The ticket of the WeChat callback names the WeChat account; its first login makes a user with no phone, of a third-party account type. */
    static Object wechatLogin(Call c) {
        String openId = c.get("code");
        if (openId.isEmpty()) {
            throw new Fail(FAIL, "微信授权失败");
        }
        JsonObject user = c.store.find("users", "wxOpenId", openId);
        if (user == null) {
            user = c.store.addUser("", "");
            user.addProperty("wxOpenId", openId);
            user.addProperty("accountType", "3");
            user.addProperty("nickname", "微信用户" + user.get("userId").getAsString());
        }
        return signIn(c, user);
    }

    /** A PNG of four characters, remembered for the {userId} of its URL. */
    static Object captcha(Call c) throws Exception {
        String chars = "ABCDEFGHJKMNPQRSTUVWXY3456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(chars.charAt(c.store.random.nextInt(chars.length())));
        }
        c.store.captchas.put(c.args.length > 0 ? c.args[0] : "", code.toString());
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 44);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(0x1E5AA8 + i * 0x201000));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26, 32 + c.store.random.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new Backend.Raw("image/png", png.toByteArray());
    }

    /** Checks the picture captcha of the caller's userId, then sends a 6-digit code to the phone. */
    static Object smsCode(Call c) {
        String phone = c.get("account");
        checkPhone(phone);
        String expected = c.store.captchas.remove(c.get("userId"));
        if (expected == null || !expected.equalsIgnoreCase(c.get("code"))) {
            throw new Fail(FAIL, "图片验证码错误");
        }
        return sendSms(c, phone);
    }

    private static JsonObject sendSms(Call c, String phone) {
        String code = c.store.digits(6);
        c.store.smsCodes.put(phone, code);
        System.out.println("[SMS to " + phone + "] verification code " + code);
        JsonObject d = new JsonObject();
        d.addProperty("phoneNumber", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        return d;
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(FAIL, "请输入正确的手机号码");
        }
    }

    /** The SMS code last sent to phone is used up by a matching checkCode. */
    private static void checkSms(Call c, String phone) {
        String expected = c.store.smsCodes.get(phone);
        if (expected == null || !expected.equals(c.get("checkCode"))) {
            throw new Fail(FAIL, "短信验证码错误");
        }
        c.store.smsCodes.remove(phone);
    }

    private static void checkFree(Call c, String phone, JsonObject self) {
        JsonObject owner = c.store.find("users", "account", phone);
        if (owner != null && owner != self) {
            throw new Fail(FAIL, "该手机号已被注册");
        }
    }

    static Object register(Call c) {
        String phone = c.get("account");
        checkPhone(phone);
        checkFree(c, phone, null);
        if (c.get("password").isEmpty()) {
            throw new Fail(FAIL, "请输入密码");
        }
        checkSms(c, phone);
        JsonObject user = c.store.addUser(phone, c.get("password"));
        user.addProperty("nickname", phone.substring(0, 3) + "****" + phone.substring(7));
        JsonObject d = new JsonObject();
        d.add("userId", user.get("userId"));
        return d;
    }

    static Object forgotPassword(Call c) {
        String phone = c.get("account");
        if (c.store.find("users", "account", phone) == null || phone.isEmpty()) {
            throw new Fail(FAIL, "该账号未注册");
        }
        return sendSms(c, phone);
    }

    static Object resetPassword(Call c) {
        String phone = c.get("account");
        JsonObject user = c.store.find("users", "account", phone);
        if (user == null || phone.isEmpty()) {
            throw new Fail(FAIL, "该账号未注册");
        }
        if (c.get("newPassword").isEmpty()) {
            throw new Fail(FAIL, "请输入新密码");
        }
        checkSms(c, phone);
        user.addProperty("passwordMd5", c.get("newPassword"));
        return new JsonObject();
    }

    static Object bindPhone(Call c) {
        JsonObject user = c.user();
        String phone = c.get("account");
        checkPhone(phone);
        checkFree(c, phone, user);
        if (c.get("password").isEmpty()) {
            throw new Fail(FAIL, "请输入密码");
        }
        checkSms(c, phone);
        user.addProperty("account", phone);
        user.addProperty("passwordMd5", c.get("password"));
        return new Backend.Ok("手机号绑定成功", new JsonObject());
    }

    /** Drops the token and hands out a guest id and token. */
    static Object logout(Call c) {
        c.userOrNull();
        c.store.dropToken(c.get("token"));
        String guest = "g" + c.store.newId();
        JsonObject d = new JsonObject();
        d.addProperty("userId", guest);
        d.addProperty("token", c.store.newToken(guest));
        return d;
    }

    /** Stores the upload (crash report, learning track) with the sender and the time. */
    static Object upload(Call c, String table, String field) {
        if (c.get(field).isEmpty()) {
            throw new Fail(FAIL, "内容为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", c.get("userId"));
        row.addProperty("time", String.valueOf(System.currentTimeMillis()));
        JsonElement value;
        try {
            value = JsonParser.parseString(c.get(field));
        } catch (RuntimeException notJson) {
            value = null;
        }
        if (value != null && !value.isJsonPrimitive()) {
            row.add(field, value);
        } else {
            row.addProperty(field, c.get(field));
        }
        c.store.table(table).add(row);
        return new JsonObject();
    }

    /** An uploaded file by its id (avatars, photos, covers). */
    static Object image(Call c) {
        byte[] bytes = c.args.length > 0 ? c.store.file(c.args[0]) : null;
        if (bytes == null) {
            throw new Fail(FAIL, "图片不存在");
        }
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return new Backend.Raw(png ? "image/png" : "image/jpeg", bytes);
    }

    /** The user's privileges with their expiry; only tests grant one (AppSession.setPaid). */
    static Object privileges(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.user().getAsJsonArray("privileges")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("isExpire", p.get("privilegeValue").getAsLong() < System.currentTimeMillis());
            list.add(p);
        }
        JsonObject d = new JsonObject();
        d.add("privilegeInfo", list);
        return d;
    }
}
