/*
 * Links a seekable player to a scalable timebar of recorded camera segments. setData loads the
 * segments, shows or hides the bar, and clears the segment being played. While playback runs, a
 * handler ticks about once a second and turns the player position into wall-clock time, shown at
 * once in the date label and, after a delay, in the bar cursor. Touching or dragging the bar stops
 * the ticks. When a drag ends, the chosen time is matched to a segment, which is either seeked in
 * place or handed to OnVoidMediaPlayerListener as a new stream, and ticking then resumes.
 */
package ucux.live.activity.monitor;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ucux.live.R;
import ucux.live.activity.monitor.timerbar.RecordDataExistTimeSegment;
import ucux.live.activity.monitor.timerbar.ScalableTimebarView;
import ucux.live.bean.CameraDetail;
import ucux.live.bean.CameraStreamSegment;
import ucux.mgr.cpt.Comparators;

class VoidController implements ScalableTimebarView.OnBarMoveListener, View.OnTouchListener {

    private static final String TAG = "VoidController";
    /**
     * Message codes for mProgressHandler: SHOW_PROGRESS drives the per-second tick, and
     * UPDATE_TIMER_BAR carries a time in ms for the bar cursor.
     */
    private static final int SHOW_PROGRESS = 2;
    private static final int UPDATE_TIMER_BAR = 3;

    private IMediaController.MediaPlayerControl mPlayer;
    private ScalableTimebarView mTimerBar;
    private boolean mIsTimerBarEnable = false;//表示当前带上有时间轴可用
    /**
     * Reused Date that holds the time last written to tvMtrDate.
     */
    private Date mMoveDate = new Date();
    private SimpleDateFormat mMoveTimeFormater = new SimpleDateFormat("MM/dd HH:mm:ss");
    private TextView tvMtrDate;

    private OnTimerBarToucheListener mTouchListener;
    private OnTimerBarMoveListener mMoveListener;
    private OnVoidMediaPlayerListener mPlayerListener;

    /**
     * Segment whose NvrUrl is playing. It is null when no recording plays, and setProgress then
     * skips the label and the bar.
     */
    private CameraStreamSegment mCurrentSegment;
    /**
     * Gates only the bar-cursor updates; the date label is updated either way.
     */
    private boolean mIsControllerShow = true;

    private List<CameraStreamSegment> mSegments;

    VoidController(View decorView, @NonNull IMediaController.MediaPlayerControl player) {
        mPlayer = player;

        mTimerBar = (ScalableTimebarView) decorView.findViewById(R.id.my_timebar_view);
        mTimerBar.setOnTouchListener(this);
        mTimerBar.setOnBarMoveListener(this);
        tvMtrDate = (TextView) decorView.findViewById(R.id.tv_mtr_date);
    }

    /**
     * A drag can start history playback only after this call, because tryToPlayHistory acts only
     * once setTimerBarValue has found segments.
     */
    public void setData(CameraDetail cameraDetail) {
        mSegments = cameraDetail.Segments;
        mCurrentSegment = null;
        setTimerBarValue(cameraDetail);
    }

    /**
     * Clearing the segment makes later ticks skip the time mapping, since a live stream has no
     * segment start to add the position to.
     */
    public void updateForSwitchToLive() {
        stopProgress();
        mCurrentSegment = null;
    }

    private void setTimerBarValue(CameraDetail detail) {
        mSegments = detail.Segments;

        if ((mSegments != null) && (mSegments.size() > 0)) {//有时间轴可用
            mIsTimerBarEnable = true;
            mTimerBar.setEnabled(true);
            mTimerBar.setVisibility(View.VISIBLE);

            // Sorts the caller's list in place. The loop below relies on this order: it takes the
            // first segment's start as the left end, and the last segment's end as the right end,
            // with the last segment's start as the initial cursor.
            Collections.sort(mSegments, Comparators.DATE_CPT_ASC);

            long rightEndPointTime = 0; // 时间轴滚动条最大值
            long leftEndPointTime = 0;//时间轴滚动条最小值
            long cursorCurrentTime = 0; // 滚动条当前时间

            List<RecordDataExistTimeSegment> recordDataList = new ArrayList<>();
            for (int i = 0; i < mSegments.size(); i++) {
                CameraStreamSegment segment = mSegments.get(i);
                RecordDataExistTimeSegment dtSegment = new RecordDataExistTimeSegment(segment.SegStartDate.getTime(), segment.SegEndDate.getTime());
                recordDataList.add(dtSegment);

                // With a single segment it gives the left end as well as the right end and cursor.
                if (i == 0) {
                    leftEndPointTime = segment.SegStartDate.getTime();
                }
                // E.g. segments 10:00–10:30 and 11:00–11:30 give a bar from 10:00 to 11:30 with
                // the cursor at 11:00.
                if (i == (mSegments.size() - 1)) {
                    rightEndPointTime = segment.SegEndDate.getTime();
                    cursorCurrentTime = segment.SegStartDate.getTime();
                }
            }

            mTimerBar.initTimebarLengthAndPosition(leftEndPointTime, rightEndPointTime, cursorCurrentTime);
            mTimerBar.setRecordDataExistTimeClipsList(recordDataList);
            mTimerBar.setOnBarMoveListener(this);
        } else {
            // With no segments the bar is hidden and unhooked, and mIsTimerBarEnable set to false
            // makes the end of any drag do nothing.
            mIsTimerBarEnable = false;
            mTimerBar.setEnabled(false);
            mTimerBar.setVisibility(View.GONE);
            mTimerBar.setOnBarMoveListener(null);
        }
    }

    public void stopProgress() {
        //移除进度条和时间
        mProgressHandler.removeMessages(SHOW_PROGRESS);
        mProgressHandler.removeMessages(UPDATE_TIMER_BAR);
    }

    public void startProgress() {
        //不断更新进度条和时间
        mProgressHandler.removeMessages(SHOW_PROGRESS);
        mProgressHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
    }

    public void onDestroy() {
        // Drops every pending tick and bar update so that the handler stops touching views after
        // teardown.
        mProgressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置时间轴刷新数据的标志
     *
     * @param isShow true 会刷新进度条时间,false 不会刷新时间轴
     */
    public void setMonitorControllerShowFlag(boolean isShow) {
        this.mIsControllerShow = isShow;
    }

    private Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    long pos = setProgress();
                    Message msgNext = obtainMessage(SHOW_PROGRESS);
                    // Aligns the next tick to the next whole second of playback: a position of
                    // 65,300 ms gives a delay of 700 ms. The chain ends only through stopProgress
                    // or onDestroy.
                    sendMessageDelayed(msgNext, 1000 - (pos % 1000));
                    break;
                case UPDATE_TIMER_BAR:
                    // Each handled bar update drops the others still queued. Ticks queue one
                    // update per second with a 5 s delay, so the cursor moves about once every
                    // five seconds, to the time captured when that message was queued.
                    removeMessages(UPDATE_TIMER_BAR);
                    if ((msg.obj != null) && (mIsControllerShow)) {
                        long time = (Long) msg.obj;
                        mTimerBar.setCurrentTimeInMillisecond(time);
                        Log.i(TAG, "刷新进度条");
                    }
                    break;
            }
        }
    };

    private long setProgress() {
        // Returns 0 when there is no player, and the caller then waits a full second.
        if (mPlayer == null)
            return 0;

        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();

        if ((mTimerBar != null) && (duration > 0) && (mCurrentSegment != null)) {
            // Wall-clock time is the segment start plus the player position: a segment starting at
            // 10:00:00 with a position of 65,000 ms shows 10:01:05.
            long time = mCurrentSegment.SegStartDate.getTime() + position;

            mMoveDate.setTime(time);
            tvMtrDate.setText(mMoveTimeFormater.format(mMoveDate));

            if (mIsControllerShow) {
                Message msg = mProgressHandler.obtainMessage(UPDATE_TIMER_BAR, time);
                mProgressHandler.sendMessageDelayed(msg, 5000);
                Log.d(TAG, "position=" + position + " duration" + duration);
            }
        }
        return position;
    }

    public void setOnTimerBarToucheListener(OnTimerBarToucheListener onTimerBarToucheListener) {
        this.mTouchListener = onTimerBarToucheListener;
    }

    public void setOnTimerBarMoveListener(OnTimerBarMoveListener onTimerBarMoveListener) {
        this.mMoveListener = onTimerBarMoveListener;
    }

    public void setOnVoidMediaPlayerListener(OnVoidMediaPlayerListener onVoidMediaPlayerListener) {
        this.mPlayerListener = onVoidMediaPlayerListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing the bar pauses ticking so playback does not move the cursor under the finger,
        // and releasing it resumes ticking.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mTouchListener != null) {
                mTouchListener.onTimerBarTouchDown();
            }
            stopProgress();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mTouchListener != null) {
                mTouchListener.onTimerBarTouchUp();
            }
            startProgress();
        }
        // Returning false leaves the event to the timebar, so it can still scroll and scale.
        return false;
    }

    @Override
    public void onBarMove(long screenLeftTime, long screenRightTime, long currentTime) {
        // Ticks stay stopped for the whole drag, and the label follows the dragged time instead.
        stopProgress();
        mMoveDate.setTime(currentTime);
        tvMtrDate.setText(mMoveTimeFormater.format(mMoveDate));
    }

    @Override
    public void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long currentTime) {
        mMoveDate.setTime(currentTime);
        tvMtrDate.setText(mMoveTimeFormater.format(mMoveDate));

        tryToPlayHistory(currentTime);
    }

    private void tryToPlayHistory(long currentTime) {
        if (mIsTimerBarEnable) {
            CameraStreamSegment nextSegment = null;
            for (CameraStreamSegment segment : mSegments) {
                // Segments are half-open, so a time equal to a segment's end falls to a later one.
                // The seek is the offset into the segment: 10:10 in a segment starting at 10:00
                // gives 600,000 ms.
                if ((currentTime >= segment.SegStartDate.getTime()) && (currentTime < segment.SegEndDate.getTime())) {
                    long seek = currentTime - segment.SegStartDate.getTime();
                    if (mCurrentSegment == null) {
                        playSegment(segment, seek);
                    } else if (!mCurrentSegment.NvrUrl.equalsIgnoreCase(segment.NvrUrl)) {
                        playSegment(segment, seek);
                    } else {
                        mPlayer.seekTo(seek);
                    }
                    return;
                } else if ((nextSegment == null) && (segment.SegStartDate.getTime() > currentTime)) {
                    nextSegment = segment;
                }
            }

            // A time in a gap snaps the cursor to the next segment and plays it from its start:
            // 10:45 between 10:00–10:30 and 11:00–11:30 plays the 11:00 segment at offset 0. A
            // time after every segment clears playback and notifies the listener.
            if (nextSegment != null) {
                mTimerBar.setCurrentTimeInMillisecond(nextSegment.SegStartDate.getTime());
                playSegment(nextSegment, 0);
            } else {
                mCurrentSegment = null;
                if (mPlayerListener != null)
                    mPlayerListener.onVoidPlayInvalidate();
            }
        }
    }

    private void playSegment(CameraStreamSegment segment, long seek) {
        // The segment is recorded even without a listener, but ticking starts only when a listener
        // was asked to play.
        mCurrentSegment = segment;
        if (mPlayerListener != null) {
            mPlayerListener.onVoidStartPlay(segment.NvrUrl, seek, false);
            startProgress();
        }
    }

    /**
     * Reports presses and releases on the timebar.
     */
    interface OnTimerBarToucheListener {
        void onTimerBarTouchDown();

        void onTimerBarTouchUp();
    }

    interface OnTimerBarMoveListener {
        void onBarMove(long screenLeftTime, long screenRightTime, long currentTime);

        void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long currentTime);
    }

    /**
     * Receives the stream URL and the offset in ms to play, with isLive false for recordings.
     * onVoidPlayInvalidate is called when a drag lands after every recording.
     */
    interface OnVoidMediaPlayerListener {
        void onVoidStartPlay(String playUrl, long seek, boolean isLive);

        void onVoidPlayInvalidate();
    }

}
