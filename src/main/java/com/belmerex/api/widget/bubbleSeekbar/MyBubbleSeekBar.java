/*
 * Draws a track with a filled part up to mProgress percent and a round bubble over the thumb
 * holding the number. setProgress clamps the value and asks for a redraw, and onDraw derives every
 * position from the view size and screen density.
 */
package com.belmerex.api.widget.bubbleSeekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar (0 to 100) with a bubble over its thumb that shows the value.
 */
public class MyBubbleSeekBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public MyBubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#d8d8d8"));
        mTrackPaint.setStrokeWidth(3 * density);
        mProgressPaint.setColor(Color.parseColor("#33c4ff"));
        mProgressPaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 shows as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // The track is inset by the bubble radius at both ends, so the bubble stays inside the
        // view at 0 and at 100.
        float radius = 12 * density;
        float left = radius;
        float right = getWidth() - radius;
        float y = getHeight() - 6 * density;
        // With a width of 300 px and density 1, left is 12 and right is 288, so progress 50 puts
        // the thumb at x = 150.
        float x = left + (right - left) * mProgress / 100f;
        canvas.drawLine(left, y, right, y, mTrackPaint);
        canvas.drawLine(left, y, x, y, mProgressPaint);
        // The bubble centre sits one radius plus 4 dp above the track, which itself is 6 dp above
        // the bottom.
        float cy = y - radius - 4 * density;
        canvas.drawCircle(x, cy, radius, mProgressPaint);
        // Adding a third of the text size lowers the baseline so the digits sit near the circle's
        // centre.
        canvas.drawText(String.valueOf(mProgress), x, cy + mTextPaint.getTextSize() / 3, mTextPaint);
    }
}
