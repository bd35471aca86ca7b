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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import ucux.app.SignedIn;
import ucux.mdl.belmerex.api.SwsCommonApi;
import ucux.mdl.belmerex.viewmodel.SubjectVM;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StandInApiServer;

/**
 * The teaching-resource API reads the subjects the server keeps, through the app's own client.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsCommonApiTest {

    /** One server for the whole run: the app's API client keeps the address it was first built with. */
    static StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApiServer.shared();
        SignedIn.as(server, "13800000001", "123456");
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
}
