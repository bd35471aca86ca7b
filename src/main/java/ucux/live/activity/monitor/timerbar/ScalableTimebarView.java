/*
 * Draws a time scale whose width covers mScreenSpan milliseconds centred on mCurrentTime. Recorded
 * segments appear as blocks in the lower half, with tick lines labelled HH:mm and a fixed cursor
 * line in the middle. A one-finger drag moves mCurrentTime against the finger, clamped to the
 * range stored by initTimebarLengthAndPosition, and reports each step and the end of the drag to
 * the OnBarMoveListener. A pinch changes mScreenSpan between 10 minutes and 24 hours. Clamping
 * always uses whatever range is stored at that moment.
 */
package ucux.live.activity.monitor.timerbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 监控回看的时间轴：有录像的时段标成色块，中间竖线是当前时间；左右拖动选时间，双指缩放看的时长
 */
public class ScalableTimebarView extends View {

    /**
     * Both callbacks get the visible left edge, the right edge and the cursor time. onBarMove
     * fires on each drag step, and OnBarMoveFinish fires once on release, and only after a move.
     */
    public interface OnBarMoveListener {
        void onBarMove(long screenLeftTime, long screenRightTime, long currentTime);

        void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long currentTime);
    }

    /**
     * The pinch limits on the visible span: from 10 minutes up to a whole day.
     */
    private static final long MIN_SCREEN_SPAN = 10 * 60 * 1000L;
    private static final long MAX_SCREEN_SPAN = 24 * 60 * 60 * 1000L;
    private static final long HOUR = 60 * 60 * 1000L;

    private final Paint mSegmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat mTickFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final ScaleGestureDetector mScaleDetector;

    /**
     * The list is kept by reference, so changes the caller makes to it show up at the next redraw.
     */
    private List<RecordDataExistTimeSegment> mClips = new ArrayList<>();
    private OnBarMoveListener mListener;
    private long mLeftEndTime;
    private long mRightEndTime;
    private long mCurrentTime;
    /**
     * 屏幕宽度代表的毫秒数
     */
    private long mScreenSpan = 2 * HOUR;
    private float mLastX;
    private boolean mMoved;

    public ScalableTimebarView(Context context) {
        this(context, null);
    }

    public ScalableTimebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mSegmentPaint.setColor(Color.parseColor("#FF64B5F6"));
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setTextSize(10 * density);
        mTickPaint.setStrokeWidth(density);
        mCursorPaint.setColor(Color.parseColor("#FFF44336"));
        mCursorPaint.setStrokeWidth(2 * density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A factor above 1 (fingers spreading) shrinks the span and zooms in: a 2 h span
                // with factor 1.25 becomes 96 minutes.
                long span = (long) (mScreenSpan / detector.getScaleFactor());
                mScreenSpan = Math.max(MIN_SCREEN_SPAN, Math.min(span, MAX_SCREEN_SPAN));
                invalidate();
                return true;
            }
        });
    }

    /**
     * @param leftEndTime  可选的最早时间
     * @param rightEndTime 可选的最晚时间
     * @param currentTime  当前时间
     */
    public void initTimebarLengthAndPosition(long leftEndTime, long rightEndTime, long currentTime) {
        mLeftEndTime = leftEndTime;
        // A right end earlier than the left end is raised to it, which makes the range empty.
        mRightEndTime = Math.max(leftEndTime, rightEndTime);
        mCurrentTime = clamp(currentTime);
        invalidate();
    }

    public void setRecordDataExistTimeClipsList(List<RecordDataExistTimeSegment> clips) {
        mClips = clips == null ? new ArrayList<RecordDataExistTimeSegment>() : clips;
        invalidate();
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        mListener = listener;
    }

    public void setCurrentTimeInMillisecond(long time) {
        mCurrentTime = clamp(time);
        invalidate();
    }

    private long clamp(long time) {
        // With an empty range only the lower bound applies, so the cursor can move freely past the
        // left end.
        if (mRightEndTime <= mLeftEndTime) {
            return Math.max(time, mLeftEndTime);
        }
        return Math.max(mLeftEndTime, Math.min(time, mRightEndTime));
    }

    private long screenLeftTime() {
        // The cursor sits at the centre, so the left edge is half a span before it.
        return mCurrentTime - mScreenSpan / 2;
    }

    private float timeToX(long time) {
        // With a 2 h span on 1200 px, a time 30 minutes after the left edge maps to 300 px.
        return (time - screenLeftTime()) * getWidth() / (float) mScreenSpan;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0) {
            return;
        }
        for (RecordDataExistTimeSegment clip : mClips) {
            // Each segment is cut to the view, and segments fully off screen fail the r > l test
            // and are skipped.
            float l = Math.max(0, timeToX(clip.getStartTimeInMillisecond()));
            float r = Math.min(w, timeToX(clip.getEndTimeInMillisecond()));
            if (r > l) {
                canvas.drawRect(l, h / 2f, r, h, mSegmentPaint);
            }
        }
        // The tick step is 2 h above a 6 h span, 30 minutes above 1 h, and 10 minutes otherwise,
        // so the default 2 h span gets 30-minute ticks.
        long tickStep = mScreenSpan > 6 * HOUR ? 2 * HOUR : (mScreenSpan > HOUR ? HOUR / 2 : HOUR / 6);
        // The first tick is the next multiple of the step after the left edge (for positive
        // times), so ticks stay at fixed multiples of the step while dragging.
        long firstTick = (screenLeftTime() / tickStep + 1) * tickStep;
        Date date = new Date();
        for (long t = firstTick; t < screenLeftTime() + mScreenSpan; t += tickStep) {
            float x = timeToX(t);
            canvas.drawLine(x, h / 2f, x, h * 0.75f, mTickPaint);
            date.setTime(t);
            canvas.drawText(mTickFormat.format(date), x + 2, h / 2f - 4, mTickPaint);
        }
        canvas.drawLine(w / 2f, 0, w / 2f, h, mCursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Every event goes to the scale detector first, so that isInProgress below reflects the
        // current gesture.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress() && getWidth() > 0) {
                    float dx = event.getX() - mLastX;
                    mLastX = event.getX();
                    // Dragging right moves the cursor back in time. On a 1200 px view with a 2 h
                    // span, 100 px equals 10 minutes.
                    mCurrentTime = clamp(mCurrentTime - (long) (dx * mScreenSpan / getWidth()));
                    mMoved = true;
                    invalidate();
                    if (mListener != null) {
                        mListener.onBarMove(screenLeftTime(), screenLeftTime() + mScreenSpan, mCurrentTime);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement never reports a finish.
                if (mMoved && mListener != null) {
                    mListener.OnBarMoveFinish(screenLeftTime(), screenLeftTime() + mScreenSpan, mCurrentTime);
                }
                mMoved = false;
                return true;
            default:
                return true;
        }
    }
}
