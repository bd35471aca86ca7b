package ucux.mdl.belmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.mdl.belmerex.ui.share.courseware.SwsSourcewareSelectActivity;

/**
 * Picking courseware: a pdf chosen from the lists is downloaded from the address the server gives
 * and its local path goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SwsSourcewareSelectActivityTest {

    private final SwsCommonApiTest api = new SwsCommonApiTest();

    @Before
    public void setUp() throws Exception {
        api.setUp();
    }

    @Test
    public void aChosenPdfIsDownloadedAndItsPathReturned() throws Exception {
        String url = fileHost("%PDF-1.4 lesson".getBytes("UTF-8")) + "/files/lesson.pdf";
        JSONObject material = new JSONObject(true);
        material.put("ResRefID", 1042);
        material.put("ResID", 42);
        material.put("ResType", 1);
        material.put("Name", "lesson.pdf");
        material.put("DownUrl", url);
        JSONArray materials = SwsCommonApiTest.server.data("sws").getJSONArray("Materials");
        materials.add(material);
        SwsSourcewareSelectActivity activity = Robolectric.buildActivity(SwsSourcewareSelectActivity.class).setup().get();

        activity.onSwsSourcewareItemSelect("pdf", 42L, 1);
        shadowOf(Looper.getMainLooper()).idle();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> ask.getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        ask.findViewById(R.id.confirm_button).performClick();
        waitFor(activity::isFinishing);

        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String path = result.getStringExtra("data");
        assertTrue(path.endsWith(".pdf"));
        assertEquals("%PDF-1.4 lesson", new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        materials.remove(material);
    }

    /** The resource host the download address points to: HEAD gives the size, a ranged GET the bytes. */
    private static String fileHost(byte[] file) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.sendResponseHeaders(200, -1);
                return;
            }
            String[] range = ex.getRequestHeaders().getFirst("RANGE").replace("bytes=", "").split("-");
            int start = Integer.parseInt(range[0]);
            int end = Math.min(Integer.parseInt(range[1]), file.length - 1);
            ex.getResponseHeaders().remove("Content-Length");
            ex.sendResponseHeaders(206, end - start + 1);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file, start, end - start + 1);
            }
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
