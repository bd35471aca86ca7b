package com.belmerex.api.widget.audioPlay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belmerex.api.widget.audioPlay.util.SoundFile;

/**
 * Draws the gains of a recorded SoundFile as vertical lines around a centre line. After
 * recomputeHeights the recording fills the share recordTime / totalTime of the width.
 */
public class WaveformView extends View {

    /**
     * Told the chosen part of the recording, in seconds.
     */
    public interface MoveTime {
        void getTime(int sTime, int eTime);
    }

    private final Paint mLinePaint;
    private final Paint mCenterPaint;
    private SoundFile mSoundFile;
    private int[] mHeights;
    private int mLineOffset;
    private float mWidthShare = 1f;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(false);
        mLinePaint.setColor(Color.parseColor("#33c4ff"));
        mCenterPaint = new Paint();
        mCenterPaint.setColor(Color.parseColor("#9e9e9e"));
    }

    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        mHeights = null;
        invalidate();
    }

    /**
     * Leaves offset pixels free at the top and the bottom.
     */
    public void setLine_offset(int offset) {
        mLineOffset = offset;
        invalidate();
    }

    /**
     * Scales the gains to the view's height and the recording to recordTime of totalTime.
     */
    public void recomputeHeights(int recordTime, int totalTime, float density) {
        if (mSoundFile == null) {
            return;
        }
        mWidthShare = totalTime > 0 ? Math.min(1f, (float) recordTime / totalTime) : 1f;
        int[] gains = mSoundFile.getFrameGains();
        int max = 1;
        for (int g : gains) {
            max = Math.max(max, g);
        }
        int half = Math.max(1, (getMeasuredHeight() - 2 * mLineOffset) / 2);
        mHeights = new int[gains.length];
        for (int i = 0; i < gains.length; i++) {
            mHeights[i] = gains[i] * half / max;
        }
        mLinePaint.setStrokeWidth(density);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int center = getMeasuredHeight() / 2;
        canvas.drawLine(0, center, width, center, mCenterPaint);
        if (mHeights == null || mHeights.length == 0) {
            return;
        }
        int drawWidth = (int) (width * mWidthShare);
        for (int x = 0; x < drawWidth; x++) {
            int h = mHeights[(int) ((long) x * mHeights.length / Math.max(1, drawWidth))];
            canvas.drawLine(x, center - h, x, center + 1 + h, mLinePaint);
        }
    }
}
