package ucux.frame.manager;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Long-pressing an image in the browser or the image viewer reads the QR code in it. */
@RunWith(RobolectricTestRunner.class)
public class ImageScanQrCodeHelperTest {

    /**
     * The BitMatrix is copied pixel by pixel, black where a module is set and white elsewhere,
     * giving a full-size code with no scaling.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return bmp;
    }

    @Test
    public void readsTheCodeInAnImageAndNothingInAPlainOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageScanQrCodeHelper helper = new ImageScanQrCodeHelper(activity);
        List<String> results = new ArrayList<>();

        // Each callback returns Unit.INSTANCE to fit a Kotlin function type that returns Unit.
        helper.resolveBitmapForQrCode(qr("ucux://contact?uid=7"), s -> { results.add(s); return Unit.INSTANCE; });
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        helper.resolveBitmapForQrCode(blank, s -> { results.add(s); return Unit.INSTANCE; });

        // Up to 50 rounds of a 20 ms sleep and a main-looper idle (about 1 s), stopping once both
        // answers are in; the sleep lets the decodes progress, and the idle runs what they post to
        // the main thread.
        for (int i = 0; i < 50 && results.size() < 2; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The two decodes run side by side, so their answers may come back in either order.
        assertTrue(results.contains("ucux://contact?uid=7"));
        // An empty string is the answer for an image with no code in it.
        assertTrue(results.contains(""));
    }
}
