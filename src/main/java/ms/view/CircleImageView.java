/*
 * Uses RoundImageView's circle clip and can add a stroked ring on top. The paint is created on the
 * first setBorderColor call, and until then onDraw draws no ring.
 */
package ms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/** ImageView clipped to a circle, with an optional border ring (setBorderColor). */
public class CircleImageView extends RoundImageView {

    private Paint mBorderPaint;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Forces the circle type after the superclass constructor has run.
        setType(TYPE_CIRCLE);
    }

    /** Draws a ring of 2dp in the given color around the circle. */
    public void setBorderColor(int color) {
        if (mBorderPaint == null) {
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // 2dp turned into pixels, e.g. 4px at density 2.
            mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderPaint != null && getWidth() > 0 && getHeight() > 0) {
            float stroke = mBorderPaint.getStrokeWidth();
            // The ring is inset by half the stroke so it stays inside the view: a 100px view with
            // a 4px stroke gets r = 48, and the ring spans 46 to 50 from the centre.
            float r = Math.min(getWidth(), getHeight()) / 2f - stroke / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mBorderPaint);
        }
    }
}
