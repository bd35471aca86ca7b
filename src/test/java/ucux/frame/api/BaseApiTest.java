package ucux.frame.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ucux.core.util.ExceptionUtil;
import ucux.entity.base.AccessToken;
import ucux.entity.relation.user.User;
import ucux.frame.network.ApiClient;
import ucux.frame.network.ApiConfig;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvDef;
import ucux.lib.env.AppEnvType;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StandInApiServer;

/**
 * Sign-in and the signed-in user's info through the app's own BaseApi/UserApi, against the
 * stand-in server set as the login screen's custom address.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

    private StandInApiServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        server = StandInApiServer.shared();
        AppEnvDef env = (AppEnvDef) AppEnvBase.instance(AppEnvType.DEF);
        env.WEB_SITE = server.webSite();
        AppDataCache.instance().setAppEnv(env);
        ApiClient.getInstance().clearAllApi();
        BaseApi.service = null;
    }

    @After
    public void forgetTheServer() {
        ApiClient.getInstance().clearAllApi();
        BaseApi.service = null;
    }

    @Test
    public void signInGivesATokenThatReadsTheUser() throws Exception {
        AccessToken token = BaseApi.getAccessToken("13800000001", "123456").toBlocking().first();
        assertEquals(10001L, token.UID);
        assertFalse(token.Token.isEmpty());

        AppDataCache.instance().setAccessToken(token);
        User user = UserApi.getCurrentUserInfo().toBlocking().first();
        assertEquals("王老师", user.getName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        try {
            BaseApi.getAccessToken("13800000001", "000000").toBlocking().first();
            fail("signed in with a wrong password");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ApiException);
            assertEquals("账号或密码错误。", ExceptionUtil.getMessage(e.getCause()));
        }
    }

    @Test
    public void anUnknownTokenIsRefusedAsInvalid() {
        AccessToken stale = new AccessToken();
        stale.Token = "stale";
        stale.UID = 10001L;
        AppDataCache.instance().setAccessToken(stale);
        try {
            UserApi.getCurrentUserInfo().toBlocking().first();
            fail("read the user with a token the server never gave");
        } catch (RuntimeException e) {
            ApiException ae = (ApiException) e.getCause();
            assertEquals(ApiConfig.RET_TOKEN_INVALID, ae.getApiResult().getRet());
        }
    }
}
