package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fennorix.android.app.EduApplication;
import com.fennorix.android.dao.ApiInfo;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.dao.DictInfo;
import com.fennorix.android.dao.ParamInfo;
import com.fennorix.android.util.UserSession;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's own request code (UpdateModel, ApiRequestHelper, HttpRequest, FastHttpResponseHandler) against the stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EduApplication.class)
public class BackendAppTest {
    private static String base;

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
        AppSession.firstLaunch(base);
        assertEquals("upToDate", AppSession.sync());
    }

    @Test
    public void syncStoresListsAndUrlsComeOutRight() {
        assertEquals(74, DataSupport.where().find(ApiInfo.class).size());
        assertEquals("初一", DictInfo.getDictInfoVal("1008"));
        assertEquals(1, DataSupport.where().find(ParamInfo.class).size());
        assertEquals(base + "/api/590036/g7", ApiRequestHelper.buildUrl("590036", Collections.singletonMap("userId", "g7")));
        assertEquals("-1", UserSession.getUserIdentity());
        assertFalse(UserSession.getToken().isEmpty());
    }
}
