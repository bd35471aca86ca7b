/*
 * A Glide transformation that crops the source at its centre to a square of its shorter side. It
 * paints that square as a filled circle through a bitmap shader, onto a pooled or new ARGB_8888
 * bitmap, and can then stroke a ring inside the edge. The border width is turned from dp into
 * pixels once, in the constructor.
 */
package ucux.core.integration.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops an image to a circle, optionally ringed by a border of the given width (dp) and colour.
 */
public class GlideCircleTransform extends BitmapTransformation {

    private final float mBorderWidth;
    private final int mBorderColor;

    public GlideCircleTransform(Context context) {
        this(context, 0, 0);
    }

    public GlideCircleTransform(Context context, int borderWidthDp, int borderColor) {
        super(context);
        // For example, 2 dp at density 3 gives a border of 6 px.
        mBorderWidth = borderWidthDp * context.getResources().getDisplayMetrics().density;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) return null;
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // A 300x200 source gives size 200, x 50 and y 0.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        // The result is always the square's side, whatever outWidth and outHeight ask for.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (mBorderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(mBorderColor);
            border.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // ring inside the bitmap. With size 200 and width 6, the radius is 97 and the ring
            // covers 94 to 100.
            canvas.drawCircle(r, r, r - mBorderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        // The id includes the border width and colour, so instances with different settings get
        // separate cache entries in Glide.
        return getClass().getName() + "." + mBorderWidth + "." + mBorderColor;
    }
}
