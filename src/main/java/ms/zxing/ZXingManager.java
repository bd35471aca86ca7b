/*
 * Encodes text as a QR code matrix with the ZXing library, copies it pixel by pixel into a bitmap
 * and optionally paints a resource picture over the centre.
 */
package ms.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** QR code pictures. */
public class ZXingManager {

    /**
     * A square QR code of [content], [width] px wide, with the picture [markRes] drawn in its
     * middle at a fifth of the width (high error correction keeps it readable); null for empty
     * content.
     */
    public static Bitmap createQRCodeBitmapWithMark(Context context, int markRes, String content, int width)
            throws WriterException {
        // Also returns null for a width of zero or less, before any encoding.
        if (content == null || content.isEmpty() || width <= 0) return null;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of one module keeps the quiet zone around the code narrow.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width, hints);
        int[] pixels = new int[width * width];
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                // BitMatrix.get takes x first, so the row-major index is y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, width);

        Bitmap mark = markRes != 0 ? BitmapFactory.decodeResource(context.getResources(), markRes) : null;
        if (mark != null) {
            // The mark spans a fifth of the width, centred; e.g. width 500 gives size 100 and left
            // 200, so the rectangle runs from 200 to 300 on both axes.
            int size = width / 5;
            int left = (width - size) / 2;
            new Canvas(bitmap).drawBitmap(mark, null, new Rect(left, left, left + size, left + size), null);
            // The decoded mark is local to this method, so it is recycled once painted.
            mark.recycle();
        }
        return bitmap;
    }

    private ZXingManager() {
    }
}
