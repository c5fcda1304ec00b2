package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennorix.android.app.EduApplication;
import com.fennorix.android.bean.Response;
import com.fennorix.android.dao.ApiInfo;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.dao.DictInfo;
import com.fennorix.android.dao.ParamInfo;
import com.fennorix.android.util.UserSession;

import java.net.URL;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's own request code (UpdateModel, ApiRequestHelper, HttpRequest, FastHttpResponseHandler) against the stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EduApplication.class)
public class BackendAppTest {
    private static String base;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        base = Backend.start(0);
    }

    @AfterClass
    public static void stopServer() {
        Backend.stop();
    }

    @Before
    public void firstLaunch() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppSession.firstLaunch(base);
        assertEquals("upToDate", AppSession.sync());
    }

    @Test
    public void syncStoresListsAndUrlsComeOutRight() {
        assertEquals(74, DataSupport.findAll(ApiInfo.class).size());
        assertEquals("初一", DictInfo.getDictInfoVal("1008"));
        assertEquals(1, DataSupport.findAll(ParamInfo.class).size());
        assertEquals(base + "/api/590036/g7", ApiRequestHelper.buildUrl("590036", Collections.singletonMap("userId", "g7")));
        assertEquals("-1", UserSession.getUserIdentity());
        assertFalse(UserSession.getToken().isEmpty());
    }

    @Test
    public void anUnknownTokenIsRefusedWith200() throws Exception {
        UserSession.setToken("stale");
        assertEquals("failed 200", AppSession.sync());
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        Response wrong = AppSession.post("590001", "account", "13800000001", "password", Store.md5("nope"), "userIdentity", "2");
        assertFalse(wrong.isSucceed());
        assertEquals("密码错误", wrong.getResMsg());
        Response right = AppSession.post("590001", "account", "13800000001", "password", Store.md5("123456"), "userIdentity", "2");
        assertTrue(right.isSucceed());
        UserSession.saveUserData(context, right.getData());
        assertEquals("2", UserSession.getUserIdentity());
        assertEquals("1008", UserSession.getGrade());
    }

    @Test
    public void registerRefusesAWrongSmsCode() throws Exception {
        String userId = UserSession.getUserId();
        new URL(ApiRequestHelper.buildUrl("590036", Collections.singletonMap("userId", userId))).openStream().readAllBytes();
        String captcha = Backend.store().captchas.get(userId);
        assertTrue(AppSession.post("515001", "account", "13922223333", "code", captcha, "userId", userId).isSucceed());
        Response r = AppSession.post("590003", "account", "13922223333", "password", Store.md5("abcdef"), "checkCode", "000000x", "userIdentity", "2");
        assertEquals("短信验证码错误", r.getResMsg());
        assertTrue(Backend.store().find("users", "account", "13922223333") == null);
    }
}
