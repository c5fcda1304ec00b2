package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The backend stand-in over HTTP: sync, log in, register. */
public class BackendTest {
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        base = Backend.start(0);
    }

    @AfterClass
    public static void stop() {
        Backend.stop();
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void syncGivesListsAndRefusesUnknownToken() throws Exception {
        JsonObject d = post("/m/com_v2.do", "token=&apiVersion=0").getAsJsonObject("data");
        assertEquals(74, d.getAsJsonArray("apiList").size());
        assertEquals(base, d.getAsJsonArray("serviceList").get(0).getAsJsonObject().get("pVal").getAsString());
        assertEquals("-1", d.get("userIdentity").getAsString());
        assertEquals("200", post("/m/com_v2.do", "token=nope").get("resCode").getAsString());
    }

    @Test
    public void loginChecksPassword() throws Exception {
        assertEquals("密码错误", post("/api/590001", "account=13800000001&password=X").get("resMsg").getAsString());
        JsonObject ok = post("/api/590001", "account=13800000001&password=" + Store.md5("123456"));
        assertEquals("000000", ok.get("resCode").getAsString());
        String token = ok.getAsJsonObject("data").get("token").getAsString();
        assertEquals("2", post("/m/com_v2.do", "token=" + token).getAsJsonObject("data").get("userIdentity").getAsString());
    }

    @Test
    public void registerNeedsCaptchaAndSmsCode() throws Exception {
        new URL(base + "/api/590036/u1").openStream().readAllBytes();
        String captcha = Backend.store().captchas.get("u1");
        assertEquals("000000", post("/api/515001", "account=13911112222&userId=u1&code=" + captcha).get("resCode").getAsString());
        String sms = Backend.store().smsCodes.get("13911112222");
        assertEquals("短信验证码错误", post("/api/590003", "account=13911112222&password=P&checkCode=0").get("resMsg").getAsString());
        assertEquals("000000", post("/api/590003", "account=13911112222&password=P&checkCode=" + sms).get("resCode").getAsString());
        assertTrue(Backend.store().find("users", "account", "13911112222") != null);
    }
}
