/*
 * Draws a horizontal scale of eight ticks with a draggable dot and turns the chosen tick into a
 * font size. onLayout caches the width, height and tick spacing, touches map an x coordinate to a
 * tick through setDot, and onDraw paints the baseline, ticks, end labels and dot from that cached
 * geometry. The chosen size goes to the OnDotPosition listener only when the finger lifts.
 */
package com.belmerex.api.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TvvFontView extends View {
    private float lineBottom = 0;
    private Paint linePaint;
    private TextPaint textPainta;
    private TextPaint textPaintA;
    private float mWidth;
    private float mHeight;
    private Paint circlePaint;
    /**
     * Spacing between adjacent ticks in px, set in onLayout; it is zero before the first layout,
     * which makes setDot match nothing.
     */
    private float ratio;
    private Resources mResources;
    /**
     * Index of the selected tick, 0 to 7; it stays unchanged when a touch falls left of the first
     * tick.
     */
    private int dotPosition = 0;
    private OnDotPosition onDotPosition;

    public TvvFontView(Context context) {
        super(context);
        init(context);
    }

    public TvvFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TvvFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnDotPosition(OnDotPosition onDotPosition) {
        this.onDotPosition = onDotPosition;
    }

    public interface OnDotPosition {
        void onDotPosition(int position);
    }

    public int getDotPosition() {
        return dotPosition;
    }

    public void setDotPosition(int dotPosition) {
        this.dotPosition = dotPosition;
    }

    private void init(Context context) {
        mResources = context.getResources();
        textPainta = new TextPaint();
        textPainta.setColor(Color.parseColor(""));
        textPainta.setTextSize(12 * mResources.getDisplayMetrics().density);
        textPaintA = new TextPaint();
        textPaintA.setColor(Color.parseColor(""));
        textPaintA.setTextSize(24 * mResources.getDisplayMetrics().density);
        linePaint = new Paint();
        linePaint.setStrokeWidth(1 * mResources.getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor(""));
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor(""));
    }

    /**
     * Down, move and up all move the dot, but the listener hears only on up, so dragging updates
     * the view and the size is reported once at release; returning true claims the whole gesture
     * so the later move and up events keep arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int xPosition = (int) event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setDot(xPosition);
                break;
            case MotionEvent.ACTION_MOVE:
                setDot(xPosition);
                break;
            case MotionEvent.ACTION_UP:
                setDot(xPosition);
                // Positions 0 to 7 give sizes 12 to 26, e.g. position 3 reports 18.
                if (onDotPosition != null) {
                    // Each step on the scale maps to a font size from 12 upwards in steps of 2
                    onDotPosition.onDotPosition((dotPosition * 2) + 12);
                }
                break;
        }
        // A redraw is requested for every event, including ones that leave the dot where it was.
        postInvalidate();
        return true;
    }

    /**
     * Each tick owns the slot from itself to the next tick, so the dot snaps to the tick at or
     * left of the touch rather than the nearest one; e.g. width 700 gives ratio 90 and first tick
     * 35, so x 100 picks 0 and x 130 picks 1, while x up to one spacing past the last tick still
     * picks 7.
     */
    public void setDot(int xPosition) {
        for (int i = 0; i <= 7; i++) {
            float leftStart = (mWidth * 0.05f) + i * ratio;
            float rightStart = (mWidth * 0.05f) + (i + 1) * ratio;
            if (xPosition >= leftStart && xPosition < rightStart) {
                dotPosition = i;
                break;
            } else if (xPosition > leftStart && xPosition <= rightStart) {
                dotPosition = i + 1;
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The scale spans 5% to 95% of the width split into 7 gaps, e.g. width 700 gives ratio 90
        // with ticks at 35, 125 and so on up to 665.
        mWidth = getWidth();
        mHeight = getHeight();
        lineBottom = mHeight - getPaddingBottom();
        ratio = 0.9f * mWidth / 7f;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
        drawDot(canvas);
    }

    private void drawLine(Canvas canvas) {
        // The baseline sits at 70% of the height; each of the 8 ticks extends 6 dp above and below
        // it.
        canvas.drawLine(mWidth * 0.05f, mHeight * 0.7f, mWidth * 0.95f, mHeight * 0.7f, linePaint);
        for (int i = 0; i <= 7; i++) {
            canvas.drawLine((mWidth * 0.05f) + i * ratio, (mHeight * 0.7f) - 6 * mResources.getDisplayMetrics().density, (mWidth * 0.05f) + i * ratio, (mHeight * 0.7f) + 6 * mResources.getDisplayMetrics().density, linePaint);
        }
        // The end labels are centred on the first and last ticks.
        drawText(canvas, mWidth * 0.05f, (mWidth * 0.05f) + ratio * 7);
    }

    /**
     * Each label is shifted left by half its measured width so it is centred on its tick, and
     * placed 15 dp above the baseline.
     */
    private void drawText(Canvas canvas, float start, float end) {
        String data_a = "";
        String data_A = "";
        float desiredWidtha = Layout.getDesiredWidth(data_a, textPainta);
        float desiredWidthA = Layout.getDesiredWidth(data_A, textPaintA);
        canvas.drawText(data_a, start - desiredWidtha / 2, (mHeight * 0.7f) - 15 * mResources.getDisplayMetrics().density, textPainta);
        canvas.drawText(data_A, end - desiredWidthA / 2, (mHeight * 0.7f) - 15 * mResources.getDisplayMetrics().density, textPaintA);
    }

    private void drawDot(Canvas canvas) {
        // The dot sits on the selected tick with a 6 dp radius, matching the half-height of the
        // ticks.
        canvas.drawCircle((mWidth * 0.05f) + ratio * dotPosition, mHeight * 0.7f, 6 * mResources.getDisplayMetrics().density, circlePaint);
    }
}
