/*
 * Drives QRCodeScannerActivity with a made-up camera frame that holds a QR code of a user's card
 * link, and follows the scan to the contact screen. The card is built from the second account's
 * User; the first account then signs in, so the scan is made by a different user. The test reaches
 * the private mCamera field by reflection and feeds the frame to the preview callback. Because the
 * contact screen fills itself from the server, the test then polls it until the user's name
 * appears.
 */
package ucux.app.pbcoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.contact.ContactDetailBaseActivity;
import ucux.entity.relation.user.User;
import ucux.frame.manager.uri.VCardBiz;
import ucux.server.StandInApiServer;

/** 扫一扫: a contact card seen by the camera opens that user's contact screen, filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScannerActivityTest {

    /**
     * Obtained once for the class; SignedIn uses it for each sign-in.
     */
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Test
    public void aScannedContactCardOpensThatUsersContactScreen() throws Exception {
        User parent = SignedIn.as(server, "13800000002", "654321");
        String card = VCardBiz.getUserQrUrl(parent);
        SignedIn.as(server, "13800000001", "123456");

        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class).setup().get();
        // The test calls surfaceCreated itself so the activity opens its camera; mCamera is read
        // only after this call.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.surface_scan)).getHolder());
        java.lang.reflect.Field opened = QRCodeScannerActivity.class.getDeclaredField("mCamera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(scanner);
        // The frame is built at the preview size the camera reports, so its byte count matches
        // what the preview callback delivers.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameShowing(card, size.width, size.height));

        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertNotNull("the scan opened nothing", next);
        assertEquals(ContactDetailBaseActivity.class.getName(), next.getComponent().getClassName());
        Activity contact = Robolectric.buildActivity(ContactDetailBaseActivity.class, next).setup().get();
        // Polls for up to 300 rounds of 20 ms, about 6 s. Each round idles the main looper so the
        // server's answer can reach the views.
        for (int i = 0; i < 300 && withText(contact.getWindow().getDecorView(), "李家长") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the contact screen does not show the scanned user",
                withText(contact.getWindow().getDecorView(), "李家长"));
    }

    /** A camera preview frame (NV21: the luminance plane first) with the code of the text in it. */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        // The square code is as wide as the shorter side and sits at the frame's top-left corner.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width*height luminance bytes plus half as many chroma bytes. For 640x480 that
        // is 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte starts at 255, white in luminance. Chroma stays at 255 as well; only the
        // luminance plane is written below.
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // A dark module sets the luminance byte at row y, column x to black.
                if (code.get(x, y)) frame[y * width + x] = 0;
            }
        }
        return frame;
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text contains the given
     * text. Returns null when there is none.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
