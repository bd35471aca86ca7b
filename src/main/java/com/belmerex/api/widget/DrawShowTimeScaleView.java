/*
 * A horizontal timeline for picking a sub-range [sTime, eTime] inside the full range [startTime,
 * endTime] given to setData. Times map linearly to x through scaleUnit, in pixels per time unit,
 * which setData and onLayout recompute. onDraw draws the base line, end markers, the selected
 * segment with a vertical handle at each end, and each handle's time label. Dragging within 15
 * density-scaled units of a handle moves it, clamped to stay inside the full range and at least 1
 * unit from the other handle, and reports the new value through OnTime. seekTime sets both handles
 * with no clamping and no callback.
 */
package com.belmerex.api.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belmerex.api.tools.TimeTools;

public class DrawShowTimeScaleView extends View {
    private Paint linePaint;
    private TextPaint textPaintA;
    private float density = 1.0f;


    /**
     * Bounds of the whole timeline; the handles are clamped to them while dragging.
     */
    private float startTime = 0;
    private float endTime = 0;

    /**
     * Currently selected start and end, the handle positions.
     */
    private float sTime = 0;
    private float eTime = 0;

    /**
     * Pixels per time unit, e.g. width 600 over a range of 0 to 120 gives 5. setData called before
     * layout sees width 0, so onLayout recomputes it.
     */
    private float scaleUnit;
    private OnTime onTime;

    /**
     * X of the previous down or move event, so each move shifts a handle only by the distance
     * since the last event.
     */
    private float downPosition = 0;

    /**
     * -1 when no handle is held, 0 for the start handle, 1 for the end handle; set on down and
     * cleared on up.
     */
    private int statusLine = -1;

    public void setOnTime(OnTime onTime) {
        this.onTime = onTime;
    }

    public float geteTime() {
        return eTime;
    }

    public float getsTime() {
        return sTime;
    }

    public DrawShowTimeScaleView(Context context) {
        super(context);
        init(context);
    }

    public DrawShowTimeScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawShowTimeScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        density = context.getResources().getDisplayMetrics().density;
        linePaint = new Paint();
        linePaint.setStrokeWidth(2 * density);

        textPaintA = new TextPaint();
        textPaintA.setColor(ContextCompat.getColor(context, android.R.color.white));
        textPaintA.setTextSize(8 * density);
    }

    /**
     * A new range also resets the selection to the whole range.
     */
    public void setData(float startTime, float endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.sTime = startTime;
        this.eTime = endTime;

        scaleUnit = getWidth() / (endTime - startTime);
        postInvalidate();
    }

    public void seekTime(float startTime, float endTime) {


        this.sTime = startTime;
        this.eTime = endTime;
        postInvalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        // Truncated to whole pixels before the hit test and the drag maths.
        int x = (int) event.getX();

        float position_sTime = getPositionByTime(sTime);
        float position_eTime = getPositionByTime(eTime);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downPosition = x;
                // The start handle is tested first, so when the two grab zones overlap the start
                // handle wins.
                if (x >= position_sTime - 15 * density && x <= 15 * density + position_sTime) {
                    statusLine = 0;

                } else if (x >= position_eTime - 15 * density && x <= 15 * density + position_eTime) {
                    statusLine = 1;

                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (statusLine == 0) {
                    // E.g. start handle at 100 px, previous x 105, now 115: the new position is
                    // 110.
                    float getPositionForX = position_sTime - (downPosition - x);

                    float st=getTimeByPosition(getPositionForX);
                    // The 1-unit gap is enforced before the lower-bound clamp, so startTime wins
                    // if the two conflict.
                    if (eTime-st<=1) {
                        st=eTime-1;
                    }
                    if (st < startTime) {
                        st = startTime;
                    }
                    sTime=st;
                    if(onTime!=null){
                        onTime.onStartTime(sTime);
                    }

                } else if (statusLine == 1) {
                    float getPositionForX = position_eTime - (downPosition - x);
                    float et=getTimeByPosition(getPositionForX);


                    // Same rules mirrored: at least 1 unit after sTime, then capped at endTime,
                    // which wins.
                    if (et-sTime<=1) {
                        et=sTime+1;
                    }
                    if(et>endTime){
                        et=endTime;
                    }
                    eTime=et;
                    if(onTime!=null){
                        onTime.onEndTime(eTime);
                    }
                }


                // Updated even when no handle is held, so a later grab starts from a fresh
                // reference.
                downPosition = x;

                break;
            case MotionEvent.ACTION_UP:
                statusLine = -1;

                break;

        }
        postInvalidate();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recomputed here because the width may differ from the width when setData ran.
        scaleUnit = getWidth() / (endTime - startTime);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        //底线
        linePaint.setColor(Color.parseColor("#3C3C3C"));
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, linePaint);

        //两端刻度
        linePaint.setColor(Color.parseColor("#00fa00"));
        // Green 5-unit square marking the left end, just above the line.
        canvas.drawRect(0, getHeight() / 2 - 5 * density, 5 * density, getHeight() / 2, linePaint);

        linePaint.setColor(Color.parseColor("#f90000"));
        canvas.drawRect(getWidth(), getHeight() / 2 - 5 * density, getWidth() - 5 * density, getHeight() / 2, linePaint);

        //标记
        linePaint.setColor(Color.parseColor("#34BC67"));
        // The selected segment is drawn over the base line, with a full-height vertical handle at
        // each end.
        float pSs = getPositionByTime(sTime);
        float pSe = getPositionByTime(eTime);
        canvas.drawLine(pSs, getHeight() / 2, pSe, getHeight() / 2, linePaint);
        canvas.drawLine(pSs, 0, pSs, getHeight(), linePaint);
        canvas.drawLine(pSe, 0, pSe, getHeight(), linePaint);

        //文字

        canvas.drawText(TimeTools.SecondToString1((int) sTime), pSs, 8 * density, textPaintA);
        // Both labels start at their handle's x, with the baseline 8 density-scaled units from the
        // top; times are cut to whole values before formatting.
        canvas.drawText(TimeTools.SecondToString1((int) eTime), pSe, 8 * density, textPaintA);


        canvas.restore();


    }

    /**
     * 根据时间  获取View Position
     *
     * @param time
     * @return
     */
    public float getPositionByTime(float time) {
        // Linear map; with startTime 0 and scaleUnit 5, time 30 gives 150.
        float p = (time - startTime) * scaleUnit;
        return p;
    }


    /**
     * 根据View Position 获取时间
     *
     * @param potion
     * @return
     */
    public float getTimeByPosition(float potion) {
        // Inverse of getPositionByTime: 150 / 5 + 0 gives 30.
        float time = potion / scaleUnit + startTime;
        return time;
    }

    /**
     * Reported only while a handle is being dragged, with the clamped value.
     */
    public interface OnTime {
        void onStartTime(float time);

        void onEndTime(float time);
    }
}
