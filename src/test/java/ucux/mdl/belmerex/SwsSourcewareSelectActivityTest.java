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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import ucux.mdl.belmerex.ui.share.courseware.SwsSourcewareSelectActivity;
import ucux.mgr.cache.AppDataCache;

/**
 * Picking courseware: a pdf chosen from the lists is downloaded from the address the server gives
 * and its local path goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SwsTestApp.class)
public class SwsSourcewareSelectActivityTest {

    private final SwsCommonApiTest api = new SwsCommonApiTest();

    @Before
    public void setUp() throws Exception {
        api.setUp();
    }

    @Test
    public void aChosenPdfIsDownloadedAndItsPathReturned() throws Exception {
        String url = SwsCommonApiTest.server.webSite() + "/files/lesson.pdf";
        api.call("POST", "/sws/v3/SwsCommon/SaveResDownUrl", "\"" + url + "\"", AppDataCache.instance().getToken());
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
        assertTrue(new File(path).length() > 0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
