/*
 * Runs DownloadService end to end against an in-process HTTP server. The server answers a HEAD
 * request with the file length and each ranged GET with exactly the bytes asked for. The test
 * signs in, clears any earlier record for the url, and starts the service from the intent that
 * startDownload queued. It then idles the main looper until the download settles. Finally it
 * checks the file bytes, the DownFile record, that no block rows remain, and that no partial file
 * is left beside the result.
 */
package ucux.mdl.common.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.app.SignedIn;
import ucux.app.v4.mgr.download.expose.TaskParams;
import ucux.entity.common.fileshare.DownFile;
import ucux.entity.dao.DownFileBlockDao;
import ucux.entity.dao.DownFileDao;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/** A file is fetched in ranged blocks by the download service and lands at the caller's path, with its record. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * 250 * 1024 = 256000 bytes, the length the HEAD reply reports and the saved record must
     * match.
     */
    private static final byte[] BODY = new byte[250 * 1024];
    private static HttpServer files;

    @BeforeClass
    public static void serveAFile() throws Exception {
        for (int i = 0; i < BODY.length; i++) {
            // Each byte depends on both its offset and the 1 KiB block it lies in, so a range
            // served from the wrong offset or joined in the wrong order changes the content. For
            // example, i = 1025 gives 31775 + 1 = 31776, which is byte 32.
            BODY[i] = (byte) (i * 31 + i / 1024);
        }
        // Port 0 lets the system choose a free port; the test reads it back through getAddress()
        // to build the url.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/f/", exchange -> {
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(BODY.length));
                // Length -1 sends the headers with no body, as a HEAD reply needs, while the
                // Content-Length header set above still tells the size.
                exchange.sendResponseHeaders(200, -1);
            } else {
                // Only a header with both ends, such as bytes=0-65535, is handled; the end is
                // inclusive, so that range is 65536 bytes. A GET without a Range header or with an
                // open end fails here.
                String[] range = exchange.getRequestHeaders().getFirst("Range").replace("bytes=", "").split("-");
                int start = Integer.parseInt(range[0]);
                int end = Integer.parseInt(range[1]);
                exchange.sendResponseHeaders(206, end - start + 1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(BODY, start, end - start + 1);
                }
            }
            exchange.close();
        });
        files.start();
    }

    @AfterClass
    public static void stopServing() {
        files.stop(0);
    }

    @Test
    public void aFileIsDownloadedToTheCallersPathWithItsRecord() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        String remoteUrl = "http://127.0.0.1:" + files.getAddress().getPort() + "/f/lesson.pdf";
        File local = new File(app.getFilesDir(), "down/lesson.pdf");
        // Removing the file and the DownFile row keyed by the url makes each run start fresh, so a
        // result left over from an earlier run cannot satisfy the checks.
        local.delete();
        DownFileDao fileDao = DBManager.instance().getDaoSession().getDownFileDao();
        DownFileBlockDao blockDao = DBManager.instance().getDaoSession().getDownFileBlockDao();
        fileDao.deleteByKey(remoteUrl);

        DownloadService.startDownload(app, new TaskParams.Builder().remoteUrl(remoteUrl)
                .localUrl(local.getAbsolutePath()).type(0).showNotify(true).autoOpen(false)
                .fileDisplayName("lesson.pdf").build());
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric records started services instead of running them, so the service is built by
        // hand from the recorded intent and given one start command.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // Waits up to 500 rounds of 20 ms, about 10 s. It stops once the manager no longer
        // downloads the url, the file exists and the url's block rows are gone. Each round idles
        // the main looper so that callbacks posted there run.
        for (int i = 0; i < 500 && (CommonDownloadManager.getInstance().isDownloading(remoteUrl) || !local.exists()
                || blockDao.queryBuilder().where(DownFileBlockDao.Properties.Url.eq(remoteUrl)).count() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse(CommonDownloadManager.getInstance().isDownloading(remoteUrl));
        assertArrayEquals(BODY, Files.readAllBytes(local.toPath()));
        DownFile record = fileDao.load(remoteUrl);
        assertNotNull(record);
        assertEquals(local.getAbsolutePath(), record.getLocalUrl());
        assertEquals(BODY.length, record.getSize());
        assertEquals(0, blockDao.queryBuilder().where(DownFileBlockDao.Properties.Url.eq(remoteUrl)).count());
        // No partial file named lesson.downloading may remain in the target folder once the
        // download is done.
        assertFalse(Arrays.asList(local.getParentFile().list()).contains("lesson.downloading"));
    }
}
