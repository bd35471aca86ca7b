/*
 * Runs a file through the OSS client the app builds for the file-share scene. On a worker thread
 * it takes an object key from the processor and uploads a 300 KiB file under it with a resumable
 * task. It then forms the url from the processor's root url and the key. The bytes are read back
 * twice, once from that url with a plain URL stream and once through OssDownloadManager into a
 * local file, and each copy is compared with the original.
 */
package ucux.app.info.fileshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ucux.app.SignedIn;
import ucux.entity.common.fileshare.FileEntity;
import ucux.mdl.common.alioss.processor.AliOssFactory;
import ucux.mdl.common.downloader.DownloadListener;
import ucux.mdl.common.downloader.OssDownloadManager;
import ucux.server.StandInApiServer;

/**
 * A file goes up through the OSS client built from the server's OSS config (a resumable, multipart
 * upload under a key the server hands out) and comes back from the url the app keeps for it, both
 * as a plain download and in ranged blocks through the OSS client.
 */
@RunWith(RobolectricTestRunner.class)
public class AliOssUploadTest {

    @Test
    public void aFileUploadedThroughOssDownloadsFromItsUrl() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // 300 KiB where body[i] is i*7 + i/999 cut to a byte, so bytes vary with position and a
        // misplaced block would fail the comparison; for example, i=1000 gives 7000 + 1 = 7001,
        // stored as 7001 mod 256 = 89.
        byte[] body = new byte[300 * 1024];
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7 + i / 999);
        File source = new File(app.getFilesDir(), "cabinet/lesson-notes.pdf");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), body);

        // The processor for SCENE_FILE_SHARE supplies the key, the bucket and the root url used
        // below.
        AliOssProcessor oss = AliOssFactory.getAliOssProcessor(AliOssFactory.SCENE_FILE_SHARE);
        ExecutorService io = Executors.newSingleThreadExecutor();
        // The upload runs on a single-thread executor; get() on the Future waits for it and
        // rethrows any failure wrapped in an ExecutionException.
        Future<String> uploaded = io.submit(() -> {
            // The key the server hands out gets .pdf appended before the upload.
            String key = oss.getObjectKey().toBlocking().first() + ".pdf";
            oss.createResumableUploadTask(oss.getBucketName(), key, source.getAbsolutePath()).waitUntilFinished();
            return oss.getRootUrl() + "/" + key;
        });
        String url = uploaded.get();
        io.shutdown();
        // The url must point at the local address and lie under /fileshare/.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/fileshare/"));

        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(body, readAll(in));
        }

        File local = new File(app.getFilesDir(), "down/lesson-notes.pdf");
        FileEntity entity = new FileEntity(url, local.getAbsolutePath());
        entity.scene = AliOssFactory.SCENE_FILE_SHARE;
        // One-element array so the anonymous listener can record the result; it stays null until a
        // callback fires.
        String[] outcome = new String[1];
        OssDownloadManager.getInstance().start(entity, new DownloadListener() {
            @Override
            public void onProgress(String remoteUrl, double progress) {
            }

            @Override
            public void onError(String remoteUrl, Throwable error) {
                outcome[0] = "error " + error;
            }

            @Override
            public void onComplete(String remoteUrl) {
                outcome[0] = "done";
            }
        });
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 s of real time,
        // until a callback sets the outcome.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("done", outcome[0]);
        // The downloaded file must match the source byte for byte.
        assertArrayEquals(body, Files.readAllBytes(local.toPath()));
    }

    /**
     * Reads to end of stream: read returns -1 there and, with an 8192-byte buffer, never 0.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
