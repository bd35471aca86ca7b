/*
 * Draws a horizontal video timeline of thumbnail frames, with highlighted ranges for replaced
 * voice clips, and keeps a list of cut times that it turns into ordered segments. Time and x
 * position are linked by scaleUnit (pixels per millisecond) and the origin initStartTime, so
 * setTimeLength must run after the view has a size and before positions mean anything.
 * setVideoPath starts AddBgImgeThread on a single-thread pool. That thread reads each frame from a
 * disk cache or extracts it with FFmpeg, adds it to the shared synchronized mBitmaps list and
 * requests a redraw. onDraw then paints those frames under the replaced-voice ranges, and a touch
 * release reports the time under the finger to the listener.
 */
package com.belmerex.api.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belmerex.activity.JuniorEditorActivity;
import com.belmerex.api.MyLog;
import com.belmerex.api.thread.OneThreadPoolManager;
import com.belmerex.api.tools.BitmapTools;
import com.belmerex.api.tools.FFmpegTools;
import com.belmerex.api.tools.FileTools;
import com.belmerex.api.tools.GsonTools;
import com.belmerex.api.tools.TimeTools;
import com.belmerex.api.util.CutData;
import com.belmerex.api.util.ReplaceVoiceUtil;
import com.belmerex.jni.JNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Custom view whose state is mostly times in milliseconds paired with the x positions derived from
 * them via getPositionByTime.
 */
public class CutVideoRecordView extends View {

    private static final String TAG = CutVideoRecordView.class.getSimpleName();
    private Context context;
    private Resources mResources;
    private float lineBottom = 0;

    private Paint linePaintBg;
    private boolean isOK = false;
    private float mWidth, mHeight;
    private long timeLength = 0;
    private float scaleUnit;
    /**
     * Replaced voice ranges supplied through setProgress; onDraw paints one translucent bar and
     * one end marker per entry.
     */
    private List<ReplaceVoiceUtil> replaceVoiceUtil = new ArrayList<>();
    private float progress = 0;

    private float movePosition = 0;
    private long moveTime = 0;


    /**
     * Current selection bounds, kept as both a pixel position and a time; getData uses the times
     * as the first segment start and last segment end.
     */
    private float startPosition = 0;
    private long startTime = 0;
    private float endPosition = 0;
    private long endTime = 0;
    /**
     * Origin of the time-to-pixel mapping: time initStartTime is drawn at x = 0.
     */
    private long initStartTime = 0;
    private long initEndTime=0;
    //删除的时间点
    private List<Long> cutLines = new ArrayList<>();
    private final static int TYPE_LEFT_CUT = 0;//　移动左侧切割线
    private final static int TYPE_RIGHT_CUT = 1;//移动右侧切割线
    private final static int TYPE_MOVE_CUT = 2;//移动删除的那条切割线
    private final static int dottedLine = 10;//虚点线的长度
    /**
     * Smallest gap in milliseconds allowed between an existing cut and endTime before addCutLine
     * refuses another cut.
     */
    private final static int TIME_MIN_SIZE = 2000;//切割的最小值
    private Paint moveLinePaint;
    private Paint cutLinePaint;
    private Paint PaintProgress;
    private Paint textBgPaint;
    private TextPaint textPaint;
    private String VideoPath;
    private OnValueChangeListener onValueChangeListener;

    /**
     * Written by the loader thread and read by onDraw, so drawBg iterates it while holding the
     * list's own lock.
     */
    private List<Bitmap> mBitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());
    /**
     * Drawn width of one thumbnail, a 16:9 frame whose height is three quarters of the view
     * height.
     */
    private float videoWidth;


    public CutVideoRecordView(Context context) {
        super(context);
        init(context);
    }

    public CutVideoRecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CutVideoRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CutVideoRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void closeCutLines() {
        cutLines.clear();
    }

    /**
     * Checked by the loader between frames; setting it true ends loading without calling the stop
     * callback.
     */
    private boolean isClose = false;

    public void setClose(boolean close) {
        isClose = close;
    }

    public void setOnMoveTime(OnMoveTime onMoveTime) {
        this.onMoveTime = onMoveTime;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * Starts another loader without stopping the current one; it does nothing until a time range
     * and a video path are both set.
     */
    public void notifyDataSetChanged() {
        if (timeLength == 0 || TextUtils.isEmpty(VideoPath)) {
            return;
        }
        mAddBgImgeThread = new AddBgImgeThread();
        OneThreadPoolManager.getInstance().execute(mAddBgImgeThread);
    }

    /**
     * Clears isClose so a new loader can run, and recomputes the thumbnail width from the current
     * height.
     */
    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
        isClose = false;
        // For example, a 200 px tall view gives frames 150 px high and 150 × 16/9 ≈ 266.7 px wide.
        videoWidth = ((float) 16 / 9) * ((float) 3 / 4) * mHeight;
        MyLog.i(TAG, "ratio:" + ((float) 16 / 9));
        MyLog.i(TAG, "mHeight:" + mHeight);
        MyLog.i(TAG, "videoWidth:" + videoWidth);
        // A running loader is asked to stop, and the new one starts from the stop callback, which
        // may fire on the loader's thread or at once if that loader has already finished.
        if (mAddBgImgeThread != null) {
            mAddBgImgeThread.mStop(new OnEnd() {
                @Override
                public void onEnd() {
                    mAddBgImgeThread = null;
                    mAddBgImgeThread = new AddBgImgeThread();
                    OneThreadPoolManager.getInstance().execute(mAddBgImgeThread);
                }
            });
        } else {
            mAddBgImgeThread = new AddBgImgeThread();
            OneThreadPoolManager.getInstance().execute(mAddBgImgeThread);
        }
    }

    //返回切割的时间点
    public String getData() {
        // Builds consecutive segments from startTime through each sorted cut to endTime and
        // serializes them with Gson; for start 0, cuts 3000 and 7000, end 10000, it yields seq 0
        // (0–3000), seq 1 (3000–7000) and seq 2 (7000–10000).
        List<CutData> mDatas = new ArrayList<>();
        // Sorts the shared cutLines in place, ascending, by casting the difference of each pair to
        // int.
        Collections.sort(cutLines, new Comparator<Long>() {
            @Override
            public int compare(Long lhs, Long rhs) {
                return (int) (lhs - rhs);
            }
        });
        CutData fistData = new CutData();
        fistData.setsTime(startTime);
        fistData.setSeq(0);
        mDatas.add(fistData);
        // With no cuts there is a single segment covering the whole selection.
        if (cutLines.size() <= 0) {
            fistData.seteTime(endTime);
        } else {
            for (int i = 0; i < cutLines.size(); i++) {
                if (i == 0) {
                    fistData.seteTime(cutLines.get(i));
                }
                CutData data = new CutData();
                data.setSeq(i + 1);
                data.setsTime(cutLines.get(i));
                // The last cut's segment runs to endTime; every other segment runs to the next
                // cut.
                if ((i + 1) == cutLines.size()) {
                    data.seteTime(endTime);
                } else {
                    data.seteTime(cutLines.get(i + 1));
                }
                mDatas.add(data);
            }
        }
        MyLog.i(TAG, "mDatas.size():" + mDatas.size());
        return GsonTools.getInstance().toJson(mDatas);
    }


    /**
     * Stores the time and its pixel position together; before setTimeLength, scaleUnit is still 0,
     * so the position is 0.
     */
    public void setEndPosition(long end) {
        endPosition = getPositionByTime(end);
        endTime = end;
        MyLog.i(TAG, "endPosition:" + endPosition);
        postInvalidate();
    }

    public void setStartPosition(long start) {
        startPosition = getPositionByTime(start);
        startTime = start;
        MyLog.i(TAG, "startPosition:" + startPosition);
        postInvalidate();
    }

    /**
     * Places a new cut halfway between startTime and endTime, or halfway between the last cut and
     * endTime, and returns false if the view isn't ready, the point lies outside the selection or
     * too little time remains.
     */
    public boolean addCutLine() {
        if (!isOK) {
            return false;
        }
        MyLog.i(TAG, "addCutLine:" + cutLines.size());
        movePosition = startPosition + (endPosition - startPosition) / 2;
        if (cutLines.size() > 0) {
            // Cuts are always added after the last one, so the list stays ascending; for example,
            // with the last cut at 5000 and end at 10000, the new cut goes at 7500, then at 8750.
            movePosition = getPositionByTime(cutLines.get(cutLines.size() - 1) + ((endTime - cutLines.get(cutLines.size() - 1)) / 2));
        }
        if (movePosition <= startPosition || movePosition >= endPosition) {
            return false;
        }
        // Each existing cut is compared with endTime; after a cut at 8750 with end 10000, the gap
        // of 1250 is below 2000, so further cuts are refused.
        for (int i = cutLines.size() - 1; i >= 0; i--) {
            long time = getTimeByPosition(movePosition);
            MyLog.i(TAG, "addCuttime:" + Math.abs(cutLines.get(i) - time));
            if ((endTime - cutLines.get(i)) < TIME_MIN_SIZE) {
                return false;
            }
        }
        // The stored time comes back through getTimeByPosition, so it can differ slightly from the
        // computed midpoint because of float rounding and truncation.
        cutLines.add(getTimeByPosition(movePosition));
        postInvalidate();
        return true;
    }

    private OnMoveTime onMoveTime;

    public interface OnMoveTime {
        void viewLoadEnd();
    }

    public interface OnEnd {
        void onEnd();
    }

    public interface OnValueChangeListener {
        void onValueChangeEnd(long value);
    }

    /**
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void setTimeLength(long startTime, long endTime) {
        // Reads the current size, so it must run after layout. It sets the mapping, for example
        // 1000 px over 10000 ms gives 0.1 px per ms, and only then marks the view ready for
        // addCutLine.
        mWidth = getWidth();
        mHeight = getHeight();
        lineBottom = mHeight - getPaddingBottom();
        timeLength = endTime - startTime;
        initStartTime = startTime;
        initEndTime=endTime;
        if (timeLength > 0) {
            scaleUnit = mWidth / timeLength;
            MyLog.i(TAG, "scaleUnit = " + scaleUnit);
        }
        // Positions set earlier through setStartPosition or setEndPosition used the old scale, so
        // they are recomputed from their stored times.
        startPosition = getPositionByTime(this.startTime);
        endPosition = getPositionByTime(this.endTime);
        movePosition = getPositionByTime(moveTime);
        // Restarts thumbnail loading now that a height and a frame count can be computed.
        if (!TextUtils.isEmpty(VideoPath)) {
            setVideoPath(VideoPath);
        }
        postInvalidate();
        isOK = true;
    }

    /**
     * @param progress          进度
     * @param replaceVoiceUtils 修改过的语音
     */
    public void setProgress(long progress, List<ReplaceVoiceUtil> replaceVoiceUtils) {
        // Keeps the caller's list itself, so later changes to it show up on the next draw.
        this.replaceVoiceUtil = replaceVoiceUtils;
        this.progress = getPositionByTime(progress);
        postInvalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release or cancel matters: it reports the time at the finger's x through the
        // same mapping, for example x = 250 at 0.1 px per ms gives initStartTime + 2500.
        int action = event.getAction();
        int xPosition = ((int) event.getX());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (onValueChangeListener != null) {
                    onValueChangeListener.onValueChangeEnd(getTimeByPosition(xPosition));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (onValueChangeListener != null) {
                    onValueChangeListener.onValueChangeEnd(getTimeByPosition(xPosition));
                }
                break;
        }
        postInvalidate();
        // Returning true consumes the down event, which is needed for the later UP or CANCEL to
        // reach this view.
        return true;
    }


    /**
     * Creates every paint once, up front, so drawing allocates none; cut markers and replaced
     * ranges share one green colour at different alphas.
     */
    private void init(Context context) {
        this.context = context;
        mResources = context.getResources();
        moveLinePaint = new Paint();
        moveLinePaint.setStrokeWidth(2);
        moveLinePaint.setColor(Color.parseColor("#FF0000"));
        linePaintBg = new Paint();
        linePaintBg.setStrokeWidth(2);
        linePaintBg.setColor(Color.argb(127, 255, 255, 255));
        cutLinePaint = new Paint();
        cutLinePaint.setStrokeWidth(1);
        cutLinePaint.setColor(Color.parseColor("#34BC67"));
        cutLinePaint.setAlpha(150);

        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(24f);

        textBgPaint = new Paint();
        textBgPaint.setStyle(Paint.Style.FILL);
        textBgPaint.setColor(Color.LTGRAY);
        textBgPaint.setAntiAlias(true);

        PaintProgress = new Paint();
        PaintProgress.setStrokeWidth(1);
        PaintProgress.setColor(Color.parseColor("#34BC67"));
        PaintProgress.setAlpha(127);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Refreshes the scale whenever layout changes the width, so positions computed afterwards
        // match the new size.
        mWidth = getWidth();
        mHeight = getHeight();
        lineBottom = mHeight - getPaddingBottom();
        if (timeLength > 0) {
            scaleUnit = mWidth / timeLength;
            MyLog.i(TAG, "scaleUnit = " + scaleUnit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        drawBg(canvas);
        // Each replaced voice range becomes a bar from 25% of the height down to lineBottom, with
        // a marker at its end time.
        for (int i = 0; i < replaceVoiceUtil.size(); i++) {
            ReplaceVoiceUtil mReplaceVoiceUtil = replaceVoiceUtil.get(i);
            canvas.drawRect(getPositionByTime(mReplaceVoiceUtil.getStartTime()), mHeight - mHeight * 0.75f, getPositionByTime(mReplaceVoiceUtil.getEndTime()), lineBottom, PaintProgress);
            drawCutLine(canvas, getPositionByTime(mReplaceVoiceUtil.getEndTime()));
        }
        canvas.restore();

    }


    /**
     * Linear map from time to pixels; getTimeByPosition inverts it, truncating to whole
     * milliseconds.
     */
    public float getPositionByTime(long time) {
        return (time - initStartTime) * scaleUnit;
    }

    public long getTimeByPosition(float position) {
        long time = ((long) (position / scaleUnit)) + initStartTime;
        return time;
    }

    /**
     * Lays frames left to right, spaced one frame height apart but each drawn videoWidth wide, so
     * they overlap. It stops after the first frame that passes the right edge, or at the first
     * null or recycled bitmap.
     */
    private void drawBg(Canvas canvas) {
        float w = 0;
        // Holding the lock keeps the loader from adding or clearing frames mid-iteration.
        synchronized (mBitmaps) {
        for (int i = 0; i < mBitmaps.size(); i++) {

            if (mBitmaps.get(i) == null || mBitmaps.get(i).isRecycled()) {
                break;
            }
            RectF mRectF = new RectF();
            float bitWidth = mHeight * 0.75f;
            // With height 200 and width 1000, frames start at 0, 150, … 750; the one at 750 ends
            // at about 1016.7, which exceeds 1000, so it is the last one drawn.
            if (i == 0) {
                mRectF.top = mHeight - mHeight * 0.75f;
                mRectF.bottom = mHeight;
                mRectF.left = 0;
                mRectF.right = videoWidth;
            } else {
                w += bitWidth;
                mRectF.top = mHeight - mHeight * 0.75f;
                mRectF.bottom = mHeight;
                mRectF.left = w;
                mRectF.right = videoWidth + w;
                if ((w + videoWidth) > mWidth) {
                    mRectF.top = mHeight - mHeight * 0.75f;
                    mRectF.bottom = mHeight;
                    mRectF.left = w;
                    mRectF.right = videoWidth + w;
                    if (mBitmaps.get(i) != null && !mBitmaps.get(i).isRecycled()) {
                        canvas.drawBitmap(mBitmaps.get(i), null, mRectF, null);
                    }
                    break;
                }
            }
            if (mBitmaps.get(i) != null && !mBitmaps.get(i).isRecycled()) {
                canvas.drawBitmap(mBitmaps.get(i), null, mRectF, null);
            }
        }
        }
    }

    /**
     * Marker 4 dp wide centred on the position, spanning the same vertical band as the thumbnails.
     */
    private void drawCutLine(Canvas canvas, float position) {
        //绘制删除线条
        float left = (float) (position - 2 * mResources.getDisplayMetrics().density);
        float right = (float) (position + 2 * mResources.getDisplayMetrics().density);
        float top = mHeight - mHeight * 0.75f;
        float bottom = lineBottom;
        canvas.drawRect(left, top, right, bottom, cutLinePaint);


    }

    //绘制时间
    private void drawTextTime(Canvas canvas, float position) {
        // Label centred on the position with 10 px of padding on each side, drawn over a light
        // grey rounded box in the top 40 px.
        String time = TimeTools.SecondToStringMilli(getTimeByPosition(position));
        float desiredWidth = Layout.getDesiredWidth(time, textPaint);
        RectF oval3 = new RectF(position - (desiredWidth / 2) - 10, 1, position + (desiredWidth / 2) + 10, 40);
        canvas.drawRoundRect(oval3, (float) 10, (float) 10, textBgPaint);
        canvas.drawText(time, position - (desiredWidth / 2), 30, textPaint);
    }
    private AddBgImgeThread mAddBgImgeThread;
    /**
     * Background loader for the thumbnail frames. It is stopped through mStop, which records a
     * callback that the run loop invokes at its next check.
     */
    class AddBgImgeThread extends Thread {

        /**
         * Set before each FFmpeg extraction and cleared by its completion callback, which may run
         * on another thread, hence volatile.
         */
        private volatile boolean isThumbnailing = false;
        private boolean isStop = false;
        private boolean isStop_ = false;
        private OnEnd onEnd;

        /**
         * If the loader has already finished (isStop_), the callback runs immediately; otherwise
         * run calls it when it next sees isStop.
         */
        public void mStop(OnEnd onEnd) {
            this.isStop = true;
            this.onEnd = onEnd;
            if (isStop_) {
                if (onEnd != null) {
                    onEnd.onEnd();
                }
            }
        }


        @Override
        public void run() {
            super.run();
            // Without a time range there is nothing to sample, so the loader just marks itself
            // finished.
            if (timeLength == 0) {
                isStop_ = true;
                return;
            }
            // Cached frames are kept in a folder named by the MD5 of the video path, so each video
            // gets its own cache.
            String videoPathMD5 = FileTools.getMD5(VideoPath.getBytes());
            // Frame count is how many frame-height steps fit in the width; for example 1000 / 150
            // = 6 steps of timeLength / 6 ms each, and the loop takes 7 frames, from i = 0 to 6.
            int singleNameber = (int) (mWidth / (mHeight * 0.75f));
            long time = timeLength / singleNameber;
            MyLog.i(TAG, "singleNameber:" + singleNameber);
            // Drops previously loaded frames so the new set starts at the left edge.
            mBitmaps.clear();
            for (int i = 0; i < (singleNameber + 1); i++) {
                if (isStop) {
                    if (onEnd != null) {
                        onEnd.onEnd();
                    }
                    return;
                }
                // isClose ends the loop without calling onEnd. The loader is marked finished, so a
                // later setVideoPath restart fires at once.
                if (isClose) {
                    isStop_ = true;
                    return;
                }
                MyLog.i(TAG, "视频路径：" + VideoPath);
                String outFolderPath;
                // The cache lives under the editor's current knowledge-element folder when one is
                // open, otherwise under general app storage.
                if (JuniorEditorActivity.mKnowledgeElementsDB != null) {
                    outFolderPath = FileTools.getAppKnowledgeElementsPath(context, JuniorEditorActivity.mKnowledgeElementsDB.getId()) +
                            "/image/" + videoPathMD5;
                } else {
                    outFolderPath = FileTools.getAppStoragePath(context) +
                            "/image/" + videoPathMD5;
                }
                MyLog.i(TAG, "保存视频缩略图的文件路径:" + outFolderPath);
                File outFolderFile = new File(outFolderPath);
                if (!outFolderFile.exists()) {
                    outFolderFile.mkdirs();
                }
                // Each cached file is named by its absolute timestamp in milliseconds, so the same
                // frame is found again on later loads.
                String outFile = outFolderPath + "/" + (i * time + initStartTime);
                File outFolderFile1 = new File(outFile);
                MyLog.i(TAG, "视频缩略图：" + TimeTools.SecondToString0((i * time + initStartTime) / 1000));
                // A cached frame is decoded directly, with no extraction.
                if (outFolderFile1.exists()) {
                    Bitmap bitmap = BitmapTools.getLocalBitmap(outFolderFile1);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mBitmaps.add(bitmap);
                        postInvalidate();
                    }
                } else {
                    // Extraction time is passed in whole seconds, so frames less than a second
                    // apart share a timestamp string.
                    isThumbnailing = true;
                    FFmpegTools.getThumbnailVideo(VideoPath, TimeTools.SecondToString0((i * time + initStartTime) / 1000),
                            outFile, new JNI.OnExecListener() {
                                @Override
                                public void onExecuted(int ret) {
                                    MyLog.i(TAG, "获取缩略图结果:" + ret);
                                    isThumbnailing = false;
                                }
                            });
                    // wait for the thumbnail extraction callback
                    while (isThumbnailing) {
                        try {
                            sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Checked right after the wait so that a close requested during a slow
                    // extraction ends loading before another frame starts.
                    if (isClose) {
                        isStop_ = true;
                        return;
                    }
                    // The result code is only logged, so success is judged by whether the output
                    // file now exists.
                    File outFolderFile2 = new File(outFile);
                    if (outFolderFile2.exists()) {
                        Bitmap bitmap = BitmapTools.getLocalBitmap(outFolderFile2);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            mBitmaps.add(bitmap);
                            postInvalidate();
                        }
                    }
                    // A stop requested during extraction ends the loop here; the replacement
                    // loader is started from this callback.
                    if (isStop) {
                        if (onEnd != null) {
                            onEnd.onEnd();
                        }
                        return;
                    }
                }
            }
            // Only a full pass reaches here: it marks the loader finished and reports viewLoadEnd,
            // which the stop and close exits never do.
            isStop_ = true;
            if (onMoveTime != null) {
                onMoveTime.viewLoadEnd();
            }
        }


    }
}
