/*
 * Draws a video trimming strip: a row of thumbnail frames, left and right handles that mark the
 * kept start and end, and draggable cut lines that split the kept range into segments. Times in
 * milliseconds map linearly onto the middle 80% of the view's width, so the 10% margins on each
 * side leave room for the handle images. A background loader either extracts frames with FFmpeg or
 * reads cached ones, and appends them to a shared list that onDraw reads. setTimeLength must run
 * after layout and before addCutLine. Drags refuse steps that would bring a handle or cut line
 * within TIME_MIN_SIZE of a neighbour, and getData or getDataList export the resulting segments.
 */
package com.belmerex.api.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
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
import com.belmerex.demo.sewisesdk.R;
import com.belmerex.jni.JNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CutVideoView extends View {
    private static final String TAG = CutVideoView.class.getSimpleName();
    /**
     * Edges of the handle images as last drawn by drawCutHeadTail; onTouchEvent hit-tests against
     * these, so they stay zero until the first draw.
     */
    private float leftCutImageLeft;
    private float leftCutImageWidth;
    private float rightCutImgRight;
    private float rightCutImgWidth;

    private Context context;

    /**
     * Minimum length in milliseconds that addCutLine and the drags keep between a handle and a cut
     * line, or between two cut lines.
     */
    private static final int TIME_MIN_SIZE = 4 * 1000;

    private Resources mResources;

    private OnMoveTime onMoveTime;

    /*控件*/
    private float mWidth, mHeight;
    private Paint linePaintBg, moveLinePaint, cutLinePaint;
    private AddBgImgeThread mAddBgImgeThread;

    private String VideoPath;

    /**
     * Set only by setTimeLength; until then addCutLine returns 0.
     */
    private boolean isOK = false;

    /*时长*/
    private long timeLength = 0;

    //每毫秒代表多少像素
    private float scaleUnit;

    /*位置*/
    private float lineBottom = 0;
    /**
     * Pixel x of the cut that addCutLine is about to add; setTimeLength also recomputes it from
     * moveTime.
     */
    private float movePosition = 0;
    private long moveTime = 0;
    /**
     * Each handle is kept both as a pixel x and as a time; the setters and drags update the pair
     * together so both agree under the current scale.
     */
    private float startPosition = 0;
    private long startTime = 0;
    private float endPosition = 0;
    private long endTime = 0;

    //初始时间
    private long initStartTime = 0, initEndTime = 0;
    private List<Long> cutLines = new ArrayList<Long>();//切割时间

    private Paint textBgPaint;
    private TextPaint textPaint;

    /**
     * Written by the loader thread and read by onDraw on the UI thread; the copy-on-write list
     * lets drawBg iterate while frames are appended, and volatile makes a replaced list visible to
     * the UI thread.
     */
    private volatile List<Bitmap> mBitmaps = new CopyOnWriteArrayList<Bitmap>();

    /**
     * Number of dashes drawn down each cut line.
     */
    private static final int dottedLine = 10;

    private Bitmap rightCutImg, leftCutImage;

    /*是否正在关闭*/
    private boolean isClose = false;
    /**
     * Drawn width of each thumbnail, set in setVideoPath to 16:9 of the thumbnail height.
     */
    private float videoWidth;
    private static final int TYPE_LEFT_CUT = 0;
    private static final int TYPE_RIGHT_CUT = 1;
    private static final int TYPE_MOVE_CUT = 2;

    /**
     * Removes all cut lines without redrawing; getData afterwards returns a single segment.
     */
    public void closeCutLines() {
        cutLines.clear();
    }

    /**
     * onStartTime, onEndTime and onMoveTime report the new time while the left handle, right
     * handle or a cut line is dragged; viewLoadEnd fires only when the thumbnail loop runs to
     * completion, not when it is stopped or closed.
     */
    public interface OnMoveTime {
        void onMoveTime(long time);

        void onStartTime(long time);

        void onEndTime(long time);

        void viewLoadEnd();
    }

    /**
     * A true value makes the thumbnail loop return at its next check, which may come only after
     * the current frame extraction finishes.
     */
    public void setClose(boolean close) {
        isClose = close;
    }

    public void setOnMoveTime(OnMoveTime onMoveTime) {
        this.onMoveTime = onMoveTime;
    }

    /**
     * Starts another thumbnail load for the current path and range; it does nothing until
     * setTimeLength has given a nonzero length and a path is set.
     */
    public void notifyDataSetChanged() {
        if (timeLength != 0 && !TextUtils.isEmpty(VideoPath)) {
            mAddBgImgeThread = new AddBgImgeThread();
            OneThreadPoolManager.getInstance().execute(mAddBgImgeThread);
        }
    }

    /**
     * mHeight is zero before setTimeLength, so videoWidth stays zero until setTimeLength calls
     * this method again. A running loader is asked to stop, and the replacement starts from its
     * end callback.
     */
    public void setVideoPath(String videoPath) {
        this.VideoPath = videoPath;
        isClose = false;
        // Example: a 120 px tall view gives thumbnails 90 px tall and 160 px wide.
        float ratio = 16f / 9;
        videoWidth = mHeight * 0.75f * ratio;
        MyLog.i(TAG, "ratio:" + ratio);
        MyLog.i(TAG, "mHeight:" + mHeight);
        MyLog.i(TAG, "videoWidth:" + videoWidth);
        if (mAddBgImgeThread != null) {
            mAddBgImgeThread.mStop(new OnEnd() {
                @Override
                public void onEnd() {
                    // This runs on the calling thread if the old loader had already ended,
                    // otherwise on the old loader's own thread.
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

    /**
     * Runs as a task on the single-thread pool rather than being started as a thread of its own.
     * It loads count + 1 frames spread evenly over the range, where count is how many steps of
     * 0.75 × height fit in the width.
     */
    class AddBgImgeThread extends Thread {
        private volatile boolean isStop = false;
        private boolean isStop_ = false;
        private OnEnd onEnd;
        private volatile boolean isThumbnailing = false;

        /**
         * Whichever of mStop and markEnded runs second sees the other's flag and fires the
         * callback; both are synchronized, so a stop that arrives just as the loop ends is not
         * missed.
         */
        public synchronized void mStop(OnEnd onEnd) {
            this.onEnd = onEnd;
            isStop = true;
            if (isStop_) {
                if (onEnd != null) {
                    onEnd.onEnd();
                }
            }
        }

        private synchronized void markEnded() {
            isStop_ = true;
            if (isStop && onEnd != null) {
                onEnd.onEnd();
            }
        }

        @Override
        public void run() {
            super.run();
            if (timeLength != 0) {
                // Frames are cached in a folder named by the MD5 of the path, so loading the same
                // video again reuses the frames already extracted.
                String videoPathMD5 = FileTools.getMD5(VideoPath.getBytes());
                // Example: a 1000 × 100 view with a 20000 ms range gives 75 px steps, 13 of them,
                // and a 1538 ms interval, so 14 frames at 0, 1538 … 19994 ms past the start.
                float width = mHeight * 0.75f;
                int singleNameber = (int) (mWidth / width);
                long time = (timeLength / singleNameber);
                MyLog.i(TAG, "singleNameber:" + singleNameber);
                // A fresh list replaces the old one, so frames from the previous video disappear
                // at the next draw.
                mBitmaps = new CopyOnWriteArrayList<Bitmap>();
                for (int i = 0; i < singleNameber + 1; i++) {
                    // Stop is checked before each frame; here the callback runs directly, and
                    // isStop_ stays false.
                    if (isStop) {
                        if (onEnd != null) {
                            onEnd.onEnd();
                        }
                        return;
                    }
                    if (isClose) {
                        markEnded();
                        return;
                    }
                    MyLog.i(TAG, "视频路径：" + VideoPath);
                    String outPath;
                    // Frames go under the folder of the knowledge element open in the editor when
                    // there is one, and under general app storage otherwise.
                    if (JuniorEditorActivity.mKnowledgeElementsDB != null) {
                        outPath = FileTools.getAppKnowledgeElementsPath(context, JuniorEditorActivity.mKnowledgeElementsDB.getId()) + "/image/" + videoPathMD5;
                    } else {
                        outPath = FileTools.getAppStoragePath(context) + "/image/" + videoPathMD5;
                    }
                    MyLog.i(TAG, "保存视频缩略图的文件路径:" + outPath);
                    File outFolderFile = new File(outPath);
                    if (!outFolderFile.exists()) {
                        outFolderFile.mkdirs();
                    }
                    // The file name is the frame time in milliseconds, while the time passed to
                    // FFmpeg is truncated to whole seconds.
                    String outFile = outPath + "/" + (initStartTime + (i * time));
                    File outFile_ = new File(outFile);
                    MyLog.i(TAG, "视频缩略图：" + TimeTools.SecondToString0((initStartTime + (i * time)) / 1000));
                    // A cached frame is decoded directly and shown at once through postInvalidate.
                    if (outFile_.exists()) {
                        Bitmap bitmap = BitmapTools.getLocalBitmap(outFile_);
                        if (bitmap != null) {
                            if (!bitmap.isRecycled()) {
                                mBitmaps.add(bitmap);
                                postInvalidate();
                            }
                        }
                    } else {
                        isThumbnailing = true;

                        // Extraction reports back through a callback, so the flag is raised first
                        // and cleared in onExecuted.
                        FFmpegTools.getThumbnailVideo(VideoPath, TimeTools.SecondToString0((initStartTime + (i * time)) / 1000), outFile, new JNI.OnExecListener() {
                            @Override
                            public void onExecuted(int ret) {
                                MyLog.i(TAG, "获取缩略图结果:" + ret);
                                isThumbnailing = false;
                            }
                        });
                        // Polls every 50 ms until the callback clears the flag; an interrupt is
                        // only logged, and the wait continues.
                        while (isThumbnailing) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // isClose is checked again after the wait because closing can happen while
                        // a frame is being extracted. Returning here skips viewLoadEnd.
                        if (isClose) {
                            markEnded();
                            return;
                        }

                        File outFile__ = new File(outFile);
                        // If extraction produced no file, that frame is skipped and the strip ends
                        // up with one fewer thumbnail.
                        if (outFile__.exists()) {
                            Bitmap bitmap = BitmapTools.getLocalBitmap(outFile__);
                            if (bitmap != null) {
                                if (!bitmap.isRecycled()) {
                                    mBitmaps.add(bitmap);
                                    postInvalidate();
                                }
                            }
                        }
                        if (isStop) {
                            if (onEnd != null) {
                                onEnd.onEnd();
                            }
                            return;
                        }
                    }
                }
                // isStop_ marks that the loop has ended, finished or closed. After that, mStop runs
                // its callback at once; before that, the loop runs it at the next isStop check.
                markEnded();
                // Reached only when the loop processed all frames without a stop or close.
                if (onMoveTime != null) {
                    onMoveTime.viewLoadEnd();
                }
            } else {
                markEnded();
            }
        }
    }

    public interface OnEnd {
        public void onEnd();
    }

    /**
     * Sorts cutLines in place, then builds one segment per gap: start to the first cut, each cut
     * to the next, and the last cut to the end, numbered by seq from 0. Example: start 0, end
     * 20000 and cuts 12000 and 6000 give (0,6000), (6000,12000) and (12000,20000). The list is
     * returned as JSON.
     */
    public String getData() {
        List<CutData> mDatas = new ArrayList<CutData>();

        Collections.sort(cutLines, new Comparator<Long>() {
            @Override
            public int compare(Long lhs, Long rhs) {
                // The difference is cast to int, which holds millisecond gaps of up to about 24
                // days.
                return (int) (lhs - rhs);
            }
        });

        CutData fistData = new CutData();
        fistData.setsTime(startTime);
        fistData.setSeq(0);
        mDatas.add(fistData);
        // With no cuts, the single segment spans the whole kept range.
        if (cutLines.size() <= 0) {
            fistData.seteTime(endTime);
        } else {
            for (int i = 0; i < cutLines.size(); i++) {
                // The first cut closes segment 0; each cut then opens a segment that ends at the
                // next cut, or at endTime for the last one.
                if (i == 0) {
                    fistData.seteTime(cutLines.get(i));
                }
                CutData data = new CutData();
                data.setSeq(i + 1);
                data.setsTime(cutLines.get(i));
                if (i + 1 == cutLines.size()) {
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
     * Builds the same segments as getData and also sorts cutLines in place, but returns the
     * objects instead of JSON.
     */
    public List<CutData> getDataList() {
        List<CutData> mDatas = new ArrayList<CutData>();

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
                if (i + 1 == cutLines.size()) {
                    data.seteTime(endTime);
                } else {
                    data.seteTime(cutLines.get(i + 1));
                }
                mDatas.add(data);
            }
        }

        MyLog.i(TAG, "mDatas.size():" + mDatas.size());
        return mDatas;

    }

    /**
     * Converts using the current scaleUnit; if this is called before setTimeLength, setTimeLength
     * converts the stored time again.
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
     * Returns 0 when the view is not ready or the new position falls outside the handles, 2 when
     * the remaining span is too short, and 1 after adding a cut. Example: for a range of 0–20000
     * it adds 10000, then 15000; a third call sees (20000 − 15000) / 2 = 2500 < 4000 and returns
     * 2.
     */
    public int addCutLine() {
        int stype = 0;
        if (!isOK) {
            return 0;
        }
        MyLog.i(TAG, "addCutLine:" + cutLines.size());
        // Each half of the new split must reach TIME_MIN_SIZE, so the kept range needs at least
        // 8000 ms.
        if ((endTime - startTime) / 2 < TIME_MIN_SIZE) {
            return 2;
        }
        movePosition = startPosition + (endPosition - startPosition) / 2;
        if (cutLines.size() > 0) {
            if ((endTime - cutLines.get(cutLines.size() - 1)) / 2 < TIME_MIN_SIZE) {
                return 2;
            }
            // The new cut goes halfway between the last element of cutLines and endTime.
            movePosition = getPositionByTime(cutLines.get(cutLines.size() - 1) + (endTime - cutLines.get(cutLines.size() - 1)) / 2);
        }

        if (movePosition > startPosition && movePosition < endPosition) {
            // Only endTime minus each cut is checked; minTime and the difference are just logged.
            for (int i = cutLines.size() - 1; i >= 0; i--) {
                long minTime = getTimeByPosition(movePosition);
                long time = minTime - cutLines.get(i);
                MyLog.i(TAG, "addCuttime:" + Math.abs(time));
                if (endTime - cutLines.get(i) < TIME_MIN_SIZE) {
                    return 2;
                }
            }
            cutLines.add(getTimeByPosition(movePosition));
            stype = 1;
            postInvalidate();
        }

        return stype;
    }

    /**
     * Must run after layout because it reads the view size. It fixes the mapped range, converts
     * stored handle times into pixels, restarts the thumbnails if a path is set, and enables
     * addCutLine last.
     */
    public void setTimeLength(long startTime, long endTime) {
        mWidth = getWidth();
        mHeight = getHeight();

        lineBottom = mHeight - getPaddingBottom();
        timeLength = endTime - startTime;

        initStartTime = startTime;
        initEndTime = endTime;

        if (timeLength > 0) {
            // Example: a width of 1000 and a 20000 ms range give 0.04 px per ms, so the range
            // spans 100 to 900 px.
            scaleUnit = 0.8f * mWidth / timeLength;
            MyLog.i(TAG, "scaleUnit = " + scaleUnit);
        }
        // Handle times kept from earlier calls are converted again under the new scale.
        startPosition = getPositionByTime(this.startTime);
        endPosition = getPositionByTime(this.endTime);
        movePosition = getPositionByTime(moveTime);

        if (!TextUtils.isEmpty(VideoPath)) {
            setVideoPath(VideoPath);
        }
        postInvalidate();

        isOK = true;
    }

    /**
     * Down picks what to drag, move updates it, and up or cancel drops the selection; a move that
     * returns false rejects only that step.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int xPosition = (int) event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downPosition = xPosition;
                // The left handle wins over the right, which wins over cut lines; the left zone
                // runs from the handle image's left edge to the start line, with 10 px added on
                // each side.
                if (xPosition >= leftCutImageLeft - 10 && xPosition <= startPosition + 10) {
                    selcetType = TYPE_LEFT_CUT;
                    MyLog.i(TAG, "TYPE_LEFT_CUT");
                } else if (xPosition >= endPosition - 10 && xPosition <= rightCutImgRight + 10) {
                    selcetType = TYPE_RIGHT_CUT;
                    MyLog.i(TAG, "TYPE_RIGHT_CUT");
                } else {
                    // Any cut line within 30 px matches, and a later index overwrites an earlier
                    // one; with no match, selcetType stays -1 and moves only redraw.
                    for (int i = 0; i < cutLines.size(); i++) {
                        float position = getPositionByTime(cutLines.get(i));
                        if (xPosition > (position - 30) && xPosition < 30 + position) {
                            cutline = i;
                            selcetType = TYPE_MOVE_CUT;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (selcetType) {
                    case TYPE_LEFT_CUT:
                        long timeLeft = getTimeByPosition(xPosition);
                        for (int i = 0; i < cutLines.size(); i++) {
                            // The start may not come within TIME_MIN_SIZE of any cut line; such a
                            // step is refused rather than clamped.
                            if (cutLines.get(i) - timeLeft < TIME_MIN_SIZE) {
                                return false;
                            }
                        }
                        // Left of the 10% margin, the start snaps to the margin, which maps to
                        // initStartTime.
                        if ((xPosition > 0 + mWidth * 0.1f && endTime - timeLeft >= TIME_MIN_SIZE)) {
                            startPosition = xPosition;
                            startTime = getTimeByPosition(startPosition);
                        } else if (endTime - timeLeft >= TIME_MIN_SIZE && xPosition < 0 + mWidth * 0.1f) {
                            startPosition = mWidth * 0.1f;
                            startTime = getTimeByPosition(startPosition);
                        }
                        if (onMoveTime != null) {
                            onMoveTime.onStartTime(startTime);
                        }
                        postInvalidate();
                        return true;
                    case TYPE_RIGHT_CUT:
                        long timeRight = getTimeByPosition(xPosition);
                        // Mirrors the left handle: the end stays TIME_MIN_SIZE past each cut and
                        // past the start, and it clamps at 90% of the width, which maps to
                        // initEndTime.
                        for (int i = cutLines.size() - 1; i >= 0; i--) {
                            if (timeRight - cutLines.get(i) < TIME_MIN_SIZE) {
                                return false;
                            }
                        }
                        if ((xPosition < mWidth - mWidth * 0.1f && timeRight - startTime >= TIME_MIN_SIZE)) {
                            endPosition = xPosition;
                            endTime = getTimeByPosition(endPosition);
                        } else if (timeRight - startTime >= TIME_MIN_SIZE && xPosition > mWidth - mWidth * 0.1f) {
                            endPosition = mWidth - mWidth * 0.1f;
                            endTime = getTimeByPosition(endPosition);
                        }
                        if (onMoveTime != null) {
                            onMoveTime.onEndTime(endTime);
                        }
                        postInvalidate();
                        return true;
                    case TYPE_MOVE_CUT:
                        // Guards against a cut index left over after the cut lines were cleared.
                        if ((cutLines.size() - 1) < cutline) {
                            return false;
                        }
                        long timeMove = getTimeByPosition(xPosition);
                        // The neighbours before and after by list index must each stay at least
                        // TIME_MIN_SIZE away.
                        if (cutline > 0 && (cutLines.size() - 1) > (cutline - 1)) {
                            if ((timeMove - cutLines.get(cutline - 1) < TIME_MIN_SIZE)) {
                                return false;
                            }
                        }
                        if (cutLines.size() > 0 && cutline + 1 <= cutLines.size() - 1) {
                            if (cutLines.get(cutline + 1) - timeMove < TIME_MIN_SIZE) {
                                return false;
                            }
                        }
                        // The cut is stored only if it also keeps TIME_MIN_SIZE from both handles;
                        // otherwise it stays put and the listener receives its old time.
                        if (timeMove - startTime >= TIME_MIN_SIZE && endTime - timeMove >= TIME_MIN_SIZE) {
                            cutLines.set(cutline, timeMove);
                        } else if (timeMove - startTime >= TIME_MIN_SIZE && endTime - timeMove < TIME_MIN_SIZE) {

                        }
                        if (onMoveTime != null) {
                            onMoveTime.onMoveTime(cutLines.get(cutline));
                        }
                        postInvalidate();
                        return true;
                }
                // Reached when neither a handle nor a cut line was picked on down.
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
                selcetType = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                selcetType = -1;
                break;
        }

        postInvalidate();
        return true;
    }

    int selcetType = -1;
    int cutline = -1;
    int downPosition;

    /**
     * Sets up the paints for the cut-line dashes, the translucent bands and the time labels, and
     * decodes the two handle images that drawCutHeadTail draws.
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
        cutLinePaint.setStrokeWidth(2);
        cutLinePaint.setColor(Color.argb(127, 255, 255, 255));

        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(24);

        textBgPaint = new Paint();
        textBgPaint.setStyle(Paint.Style.FILL);
        textBgPaint.setColor(Color.LTGRAY);//设置颜色
        textBgPaint.setAntiAlias(true);

        rightCutImg = BitmapFactory.decodeResource(getResources(), R.drawable.belmerex_right_cut);
        leftCutImage = BitmapFactory.decodeResource(getResources(), R.drawable.belmerex_left_cut);

    }

    public CutVideoView(final Context context) {
        super(context);
        init(context);
    }

    public CutVideoView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CutVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CutVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Refreshes the size and scale on each layout but leaves stored pixel positions unchanged;
     * setTimeLength recomputes those.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        mWidth = getWidth();
        mHeight = getHeight();
        lineBottom = mHeight - getPaddingBottom();

        if (timeLength > 0) {
            scaleUnit = 0.8f * mWidth / timeLength;
            MyLog.i(TAG, "scaleUnit = " + scaleUnit);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Draws the thumbnails first, then each cut line with its time label, then the handles on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        /*画背景*/
        drawBg(canvas);
        /*画竖线*/
        if (cutLines.size() > 0) {
            for (int i = 0; i < cutLines.size(); i++) {
                drawCutLine(canvas, getPositionByTime(cutLines.get(i)));
            }
        }
        /*画左右裁切条*/
        drawCutHeadTail(canvas, startPosition, endPosition);

        canvas.restore();
    }

    /**
     * Inverse of getTimeByPosition: initStartTime maps to 10% of the width and initEndTime to 90%.
     * Example: with a width of 1000 and a scale of 0.04, initStartTime + 5000 gives 300 px.
     */
    public float getPositionByTime(long time) {
        float offset = (time - initStartTime);
        float position = offset * scaleUnit + mWidth * 0.1f;
        return position;
    }

    /**
     * Example: with a width of 1000 and 0.04 px per ms, x = 300 gives initStartTime + 5000; the
     * cast drops fractional milliseconds.
     */
    public long getTimeByPosition(float position) {
        long time = (long) ((position - mWidth * 0.1f) / scaleUnit) + initStartTime;
        return time;
    }

    private void drawBg(Canvas canvas) {
        // A local copy of the field, so a list swapped in by the loader mid-draw does not affect
        // this pass.
        List<Bitmap> mBitmaps = this.mBitmaps;
        RectF mRectF = null;
        float w = 0;
        for (int i = 0; i < mBitmaps.size(); i++) {
            // A null or recycled bitmap ends the row instead of leaving a gap.
            if (mBitmaps.get(i) == null) {
                break;
            }
            if (mBitmaps.get(i).isRecycled()) {
                break;
            }
            mRectF = new RectF();
            // Thumbnails advance by 0.75 of the view height but are drawn videoWidth wide, 16:9 of
            // that, so each one overlaps the next; all sit in the bottom 75% of the height. The
            // row stops after drawing the first thumbnail whose right edge passes the width.
            float bitWidth = mHeight * 0.75f;
            if (i == 0) {
                mRectF.top = mHeight - mHeight * 0.75f;
                mRectF.bottom = mHeight;
                mRectF.left = 0;
                mRectF.right = videoWidth;
            } else {
                w = w + bitWidth;
                mRectF.top = mHeight - mHeight * 0.75f;
                mRectF.bottom = mHeight;
                mRectF.left = w;
                mRectF.right = (videoWidth) + w;
                if (videoWidth + w > mWidth) {
                    mRectF.top = mHeight - mHeight * 0.75f;
                    mRectF.bottom = mHeight;
                    mRectF.left = w;
                    mRectF.right = (videoWidth) + w;
                    if (mBitmaps.get(i) != null) {
                        if (!mBitmaps.get(i).isRecycled()) {
                            canvas.drawBitmap(mBitmaps.get(i), null, mRectF,
                                    null);
                        }
                    }
                    break;
                }
            }
            if (mBitmaps.get(i) != null) {
                if (!mBitmaps.get(i).isRecycled()) {
                    canvas.drawBitmap(mBitmaps.get(i), null, mRectF, null);
                }
            }
        }
    }

    /**
     * Draws a translucent band 10 dp wide around the line, then the dashed line, then the time
     * label above it.
     */
    private void drawCutLine(Canvas canvas, float position) {

        RectF mRectF = null;
        mRectF = new RectF();
        mRectF.top = mHeight * 0.25f;
        mRectF.bottom = lineBottom;
        mRectF.left = position - mResources.getDisplayMetrics().density * 5;
        mRectF.right = position + mResources.getDisplayMetrics().density * 5;

        //画背景
        canvas.drawRect(mRectF, cutLinePaint);

        // Example: a lineBottom of 200 gives 20 px steps; each dash is drawn 15 px long except the
        // last, which runs to 200 so the line reaches the bottom.
        int dottedLineY = (int) (lineBottom / dottedLine);

        for (int i = 0; i < dottedLine; i++) {
            if (i == dottedLine - 1) {
                canvas.drawLine(position, dottedLineY * i, position, dottedLineY * (i + 1), moveLinePaint);
            } else {
                canvas.drawLine(position, dottedLineY * i, position, (dottedLineY * (i + 1)) - 5, moveLinePaint);
            }
        }

        drawTextTime(canvas, position);
    }

    /**
     * Both handle images are as tall as the cut-line band and scaled by the left image's aspect
     * ratio; the left image ends at start and the right one begins at end. The edges are stored
     * for hit-testing in onTouchEvent.
     */
    private void drawCutHeadTail(Canvas canvas, float start, float end) {
        float ratio = (float) (leftCutImage.getWidth()) / (float) (leftCutImage.getHeight());

        RectF mRectF = null;
        mRectF = new RectF();
        mRectF.top = mHeight * 0.25f;
        mRectF.bottom = lineBottom;
        mRectF.left = start - mRectF.height() * ratio;
        mRectF.right = start;

        leftCutImageLeft = mRectF.left;
        leftCutImageWidth = mRectF.width();

        RectF mRectF_Right = null;
        mRectF_Right = new RectF();
        mRectF_Right.top = mHeight * 0.25f;
        mRectF_Right.bottom = lineBottom;
        mRectF_Right.left = end;
        mRectF_Right.right = mRectF_Right.height() * ratio + end;

        rightCutImgWidth = mRectF_Right.width();
        rightCutImgRight = mRectF_Right.right;

        canvas.drawBitmap(leftCutImage, null, mRectF, null);
        canvas.drawBitmap(rightCutImg, null, mRectF_Right, null);

    }

    //绘制时间
    private void drawTextTime(Canvas canvas, float position) {
        // The label shows the time mapped back from the pixel, so rounding can make it differ
        // slightly from the stored cut time.
        String time = TimeTools.SecondToStringMilli(getTimeByPosition(position));
        float v = Layout.getDesiredWidth(time, textPaint);
        float widt = v / 2;
        float height = 40;

        // A 40 px rounded box at the top, centred on the line and 10 px wider than the text on
        // each side, with the text baseline at 30 px.
        RectF oval3 = new RectF(position - widt - 10, 1, position + widt + 10, height);// 设置个新的长方形
        canvas.drawRoundRect(oval3, 10, 10, textBgPaint);//第二个参数是x半径，第三个参数是y半径
        canvas.drawText(time, position - widt, 30, textPaint);

    }


}
