/*
 * Clips the image to a circle or to a rounded rectangle on each draw. A path is rebuilt from the
 * current size and type, the canvas is clipped to it, and the normal image drawing happens inside
 * the clip. The radius is stored in pixels, turned from dp when it is set.
 */
package ms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * ImageView clipped to a circle (type 0, the default) or to a rectangle with round corners
 * (type 1, radius set in dp by setBorderRadius).
 */
public class RoundImageView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Circle unless setType changes it.
     */
    private int mType = TYPE_CIRCLE;
    /**
     * The corner radius in pixels, not dp.
     */
    private float mBorderRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default corner radius of 10dp, e.g. 20px at density 2.
        mBorderRadius = dp(10);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setType(int type) {
        if (mType != type) {
            mType = type;
            invalidate();
        }
    }

    /** The corner radius in dp, used by type 1. */
    public void setBorderRadius(int radiusDp) {
        float radius = dp(radiusDp);
        // Compares pixels, so the same dp value does not redraw.
        if (mBorderRadius != radius) {
            mBorderRadius = radius;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            // With no size there is nothing to clip, so the image draws as usual.
            super.onDraw(canvas);
            return;
        }
        // The path and rect are fields reused on each draw, so drawing allocates no objects.
        mPath.reset();
        if (mType == TYPE_ROUND) {
            mRect.set(0, 0, w, h);
            mPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
        } else {
            // Centred circle with half the shorter side as radius: a 200x100 view gets centre
            // (100, 50) and r = 50.
            mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
        int save = canvas.save();
        // clipPath is not anti-aliased, so the curved edge may look jagged.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        // Restoring drops the clip, so drawing after this call is not clipped.
        canvas.restoreToCount(save);
    }
}
