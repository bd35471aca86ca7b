package ucux.mdl.belmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Scanner;

import ucux.entity.base.AccessToken;
import ucux.lib.env.AppEnvBase;
import ucux.lib.env.AppEnvType;
import ucux.mdl.belmerex.api.SwsCommonApi;
import ucux.mdl.belmerex.viewmodel.SubjectVM;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StandInApiServer;

/**
 * The teaching-resource API reads the subjects the server keeps, through the app's own client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SwsTestApp.class)
public class SwsCommonApiTest {

    /** One server for the whole run: the app's API client keeps the address it was first built with. */
    static StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) server = new StandInApiServer().start();
        AppEnvBase env = AppEnvBase.instance(AppEnvType.DEF);
        try {
            env.getClass().getField("WEB_SITE").set(env, server.webSite());
        } catch (NoSuchFieldException e) {
            env.getClass().getMethod("setWEB_SITE", String.class).invoke(env, server.webSite());
        }
        AppDataCache.instance().setAppEnv(env);
        JSONObject signIn = call("GET", "/base/v3/User/GetAppToken?uxcode=13800000001&md5pwd=" + md5("123456"), null, null);
        AccessToken token = new AccessToken();
        token.Token = signIn.getJSONObject("Data").getString("Token");
        token.UID = 10001;
        AppDataCache.instance().setAccessToken(token);
    }

    @After
    public void tearDown() {
    }

    @Test
    public void subjectListComesFromServer() throws Exception {
        call("POST", "/sws/v3/SwsCommon/SaveSubjectList", "[{\"SubjectID\":3,\"SubjectName\":\"数学\"}]",
                AppDataCache.instance().getToken());

        List<SubjectVM> list = SwsCommonApi.INSTANCE.getSubjectList().toBlocking().first();

        assertNotNull(list);
        assertEquals(1, list.size());
        assertEquals(3L, list.get(0).getPrimaryKey());
        assertEquals("数学", list.get(0).getTitle());
    }

    JSONObject call(String method, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.webSite() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JSON.parseObject(s.hasNext() ? s.next() : "{}");
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
