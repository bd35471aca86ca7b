package ucux.mdl.belmerex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import ucux.app.SignedIn;
import ucux.mdl.belmerex.api.SwsCommonApi;
import ucux.mdl.belmerex.viewmodel.common.MaterialVM;
import ucux.server.StandInApiServer;

/**
 * The teaching-resource API through the app's own client: the materials each account holds.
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

    /**
     * A favoured official material joins the teacher's own list; removing it there drops only the
     * favourite, the official list keeps it.
     */
    @Test
    public void aFavouriteIsListedAsOwnAndItsRemovalKeepsTheOfficialOne() throws Exception {
        SwsCommonApi.INSTANCE.addFavorites(Collections.singletonList(1001L)).toBlocking().first();
        assertTrue(ids(1).contains(1001L));

        SwsCommonApi.INSTANCE.removeMaterials(Collections.singletonList(1001L)).toBlocking().first();
        assertFalse(ids(1).contains(1001L));
        assertTrue(ids(0).contains(1001L));
    }

    /** The material ids of one source (0 official, 1 own) for 三年级 数学. */
    private static List<Long> ids(int sourceType) {
        List<Long> ids = new ArrayList<>();
        for (MaterialVM m : SwsCommonApi.INSTANCE.getMaterialList(null, 3, 3, sourceType, null, null, null, 0, false, 1)
                .toBlocking().first().getViewModelList()) {
            ids.add(m.ResRefID);
        }
        return ids;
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
