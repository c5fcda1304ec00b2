package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Me tab's server rules: the ranking is ordered by the stored sums, an exchange code redeems once. */
public class MeHandlersTest {
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        base = Backend.start(0);
    }

    @AfterClass
    public static void stop() {
        Backend.stop();
    }

    static JsonObject post(String code, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest r = HttpRequest.newBuilder(URI.create(base + "/api/" + code))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        return JsonParser.parseString(HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    static String token(String userId) {
        return Backend.store().newToken(userId);
    }

    @Test
    public void rankingFollowsStoredPointsAndRange() throws Exception {
        JsonObject all = post("529200", "token", token("1002"), "rewardType", "0", "timeRange", "0", "currentPage", "1").getAsJsonObject("data");
        assertEquals("王明", all.getAsJsonArray("list").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("130", all.getAsJsonArray("list").get(0).getAsJsonObject().get("rewardNum").getAsString());
        assertEquals("2", all.get("myRank").getAsString());
        // this week: 1001's 120 points of 40 days ago drop out
        JsonObject week = post("529200", "token", token("1002"), "rewardType", "0", "timeRange", "2", "currentPage", "1").getAsJsonObject("data");
        assertEquals("1", week.get("myRank").getAsString());
    }

    @Test
    public void exchangeCodeRedeemsOnce() throws Exception {
        assertEquals("000000", post("526017", "token", token("1001"), "exchangeCode", "mf2026").get("resCode").getAsString());
        JsonObject again = post("526017", "token", token("1002"), "exchangeCode", "MF2026");
        assertEquals("兑换码已被使用", again.get("resMsg").getAsString());
        assertEquals("兑换码无效", post("526017", "token", token("1002"), "exchangeCode", "NOPE").get("resMsg").getAsString());
    }
}
