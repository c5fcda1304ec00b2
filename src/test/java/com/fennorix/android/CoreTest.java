/*
 * Checks the shared plumbing that request code relies on: turning an API code into a full URL from
 * saved service and API rows, and parsing the server's JSON reply into a Response. Two helpers
 * save those rows, then each test checks results through ApiRequestHelper and Response. Both tests
 * run under the app's own EduApplication.
 */
package com.fennorix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennorix.android.app.EduApplication;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiInfo;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.dao.ServiceInfo;
import com.google.gson.JsonSyntaxException;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The infrastructure every job rests on: URLs from API codes, the reply envelope, the session, the local tables. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EduApplication.class)
public class CoreTest {

    /**
     * Saves one service row: a key and the base URL that API rows refer to by that key.
     */
    private static void service(String key, String url) {
        ServiceInfo s = new ServiceInfo();
        s.setpKey(key);
        s.setpVal(url);
        s.save();
    }

    /**
     * Saves one API row linking a code to a path and the name of the service whose base URL is put
     * in front of it.
     */
    private static void api(String code, String path, String service) {
        ApiInfo a = new ApiInfo();
        a.setApiCode(code);
        a.setApiUrl(path);
        a.setServiceName(service);
        a.save();
    }

    @Test
    public void urlFromApiCode() {
        // The trailing space here and the unspaced URL expected below show that the base URL is
        // trimmed. The 590001 row is saved before its service, so the service is looked up when
        // the URL is built, not when the row is saved.
        service("videoService", "http://127.0.0.1:8080/video ");
        api("524021", "/question/{videoId}/list", "videoService");
        api("590001", "/user/login", "userService");
        service("userService", "http://127.0.0.1:8080/user");

        assertEquals("http://127.0.0.1:8080/user/user/login", ApiRequestHelper.getUrl("590001"));
        assertEquals("http://127.0.0.1:8080/video/question/v42/list",
                ApiRequestHelper.buildUrl("524021", Collections.singletonMap("videoId", "v42")));
        try {
            ApiRequestHelper.getUrl(" ");
            fail("a blank code is refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("接口编码不能为空", expected.getMessage());
        }
    }

    @Test
    public void responseEnvelope() {
        // Numbers in the reply come back as strings: currTime 1765900000000 reads as
        // "1765900000000" and totalPage 3 as "3".
        Response ok = Response.createResponse("{\"resCode\":\"000000\",\"resMsg\":\"ok\",\"currTime\":1765900000000,"
                + "\"data\":{\"totalPage\":3,\"appVersion\":{\"versionCode\":12,\"syc\":\"1\"},"
                + "\"apiList\":[{\"apiCode\":\"590001\",\"apiUrl\":\"/user/login\"}]}}");
        assertTrue(ok.isSucceed());
        assertEquals("1765900000000", ok.getCurrTime());
        assertEquals("3", (String) ok.getData().get("totalPage"));
        assertEquals("12", (String) ok.getMap("appVersion").get("versionCode"));
        assertEquals("/user/login", ok.getListData("apiList").get(0).get("apiUrl"));
        // The short code "000" counts as success as well as "000000".
        assertTrue(Response.createResponse("{\"resCode\":\"000\",\"data\":{}}").isSucceed());

        Response failed = Response.createResponse("{\"resCode\":\"104\",\"resMsg\":\"密码错误\"}");
        assertFalse(failed.isSucceed());
        assertEquals("104", failed.getResCode());
        assertEquals("密码错误", failed.getResMsg());
        // A reply with no data gives an empty map, not null, but a missing list gives null.
        assertTrue(failed.getData().isEmpty());
        assertNull(failed.getListData("list"));
        try {
            Response.createResponse("<html>502</html>");
            fail("a reply that is no JSON object is refused");
        } catch (JsonSyntaxException expected) {
        }
    }
}
