package ucux.live.activity.monitor.timerbar;

/**
 * A stretch of time (milliseconds) for which a camera recording exists, marked on the time bar.
 */
public class RecordDataExistTimeSegment {

    private final long mStartTimeInMillisecond;

    private final long mEndTimeInMillisecond;

    public RecordDataExistTimeSegment(long startTimeInMillisecond, long endTimeInMillisecond) {
        mStartTimeInMillisecond = startTimeInMillisecond;
        mEndTimeInMillisecond = endTimeInMillisecond;
    }

    public long getStartTimeInMillisecond() {
        return mStartTimeInMillisecond;
    }

    public long getEndTimeInMillisecond() {
        return mEndTimeInMillisecond;
    }
}
