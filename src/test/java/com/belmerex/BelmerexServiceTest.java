package com.belmerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;

import com.belmerex.api.BelmerexConstant;
import com.belmerex.api.player.tools.Readm3u8Tools;
import com.belmerex.api.api.AccountHelper;
import com.belmerex.api.service.BelmerexService;
import com.belmerex.api.tools.BelmerexServiceTools;
import com.belmerex.api.tools.UserInfoKeeper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BelmerexServiceTest {
    private static final String LESSON = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n0.ts\n#EXT-X-ENDLIST\n";

    private ServiceController<BelmerexService> controller;

    @After
    public void stopServer() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** GET on the service's local server, waiting (and running the main thread) while it starts. */
    private String get(String path) throws Exception {
        return request(path, null);
    }

    /** GET, or POST of a form when form is given. */
    private String request(String path, String form) throws Exception {
        IOException last = null;
        for (int i = 0; i < 100; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(BelmerexConstant.LOCAL_SERVICE_HTTP + path).openConnection();
                c.setConnectTimeout(500);
                c.setReadTimeout(3000);
                // No connection is kept for reuse: the next test's server answers on the same port.
                c.setRequestProperty("Connection", "close");
                if (form != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    c.getOutputStream().write(form.getBytes("UTF-8"));
                }
                assertEquals(200, c.getResponseCode());
                InputStream in = c.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } catch (IOException e) {
                last = e;
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
        }
        throw last;
    }

    @Test
    public void theLocalServerAnswersALessonFileItHolds() throws Exception {
        controller = Robolectric.buildService(BelmerexService.class).create();
        BelmerexService service = controller.get();
        // The service's website serves the files its m3u8 folder holds when the server starts.
        File lesson = new File(service.getExternalFilesDir(null), "m3u8/lesson.m3u8");
        FileOutputStream out = new FileOutputStream(lesson);
        out.write(LESSON.getBytes("UTF-8"));
        out.close();
        controller.startCommand(0, 1);

        // Its files are served under their storage path.
        assertEquals(LESSON, get(lesson.getAbsolutePath()));
        // The range request for a part of a local file (as a form: the test's httpcore matches handler
        // paths with their query string, the platform's without).
        assertEquals("#EXT-X-TARGETDURATION", request("/playerLocalM3U8", "path=" + Uri.encode(lesson.getPath()) + "&start=8&end=29"));
    }

    /** A video part is fetched only from a host that one of the app's own playlists named, never from one that the request alone names. */
    @Test
    public void theVideoRelayFetchesNoHostThatTheRequestNames() throws Exception {
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", e -> {
            e.sendResponseHeaders(200, 5);
            e.getResponseBody().write("other".getBytes("UTF-8"));
            e.close();
        });
        other.start();
        try {
            controller = Robolectric.buildService(BelmerexService.class).create();
            controller.startCommand(0, 1);
            String host = "http://127.0.0.1:" + other.getAddress().getPort();
            String query = "hashId=a&start=0&end=4&domain=" + host;
            get(new File(controller.get().getExternalFilesDir(null), "m3u8/test.m3u8").getAbsolutePath());
            HttpURLConnection c = (HttpURLConnection) new URL(BelmerexConstant.LOCAL_SERVICE_HTTP + "/playerVideo").openConnection();
            c.setRequestProperty("Connection", "close");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(query.getBytes("UTF-8"));
            assertEquals(403, c.getResponseCode());
            File playlist = File.createTempFile("lesson", ".m3u8");
            Files.write(playlist.toPath(), ("#EXTM3U\n#EXTINF:2,\n" + host + "/a?start=0&end=4\n").getBytes("UTF-8"));
            Readm3u8Tools.editM3u8(controller.get(), host, playlist.getPath());
            assertEquals("other", request("/playerVideo", query));
        } finally {
            other.stop(0);
        }
    }

    /** Each call made while the service is still binding is delivered once it binds, not only the first. */
    @Test
    public void eachCallMadeBeforeTheBindingIsDelivered() {
        controller = Robolectric.buildService(BelmerexService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BelmerexService.class), controller.get().onBind(null));
        List<String> answers = new ArrayList<>();
        BelmerexServiceTools tools = new BelmerexServiceTools(app);
        tools.uploadResources("1", (code, data) -> answers.add("1 " + data));
        tools.uploadResources("2", (code, data) -> answers.add("2 " + data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1 草稿不存在", "2 草稿不存在"), answers);
    }

    /** The saved user loads before the micro-lesson sign-in has run in this process (a restarted service). */
    @Test
    public void theSavedUserLoadsBeforeAnySignIn() {
        AccountHelper.mUserInfo = null;
        assertEquals(UserInfoKeeper.DEFAULT_USER_ID, UserInfoKeeper.readUserInfo(RuntimeEnvironment.getApplication()).getUserId());
    }
}
