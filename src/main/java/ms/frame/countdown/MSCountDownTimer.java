/*
 * Wraps one android.os.CountDownTimer under a key and fans its ticks and finish out to a list of
 * MSCountDownTimerListener, remembering the time left so code arriving later can read it. The
 * constructor, start, cancel and listener methods are package-private, so only code in this
 * package creates and drives instances. On finish the OnFinishListener runs before the listeners.
 */
package ms.frame.countdown;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/** A countdown of [total] ms ticking every [interval] ms, told to all its listeners. */
public class MSCountDownTimer {

    public interface OnFinishListener {
        void onFinish(MSCountDownTimer timer);
    }

    private final String mKey;
    private final long mTotal;
    private final long mInterval;
    private final List<MSCountDownTimerListener> mListeners = new ArrayList<>();
    private final CountDownTimer mTimer;
    private OnFinishListener mOnFinishListener;
    private long mMillisUntilFinished;

    MSCountDownTimer(String key, long total, long interval) {
        mKey = key;
        mTotal = total;
        mInterval = interval;
        // Starts at the full total, so getMillisUntilFinished gives a meaningful value before the
        // first tick.
        mMillisUntilFinished = total;
        mTimer = new CountDownTimer(total, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mMillisUntilFinished = millisUntilFinished;
                // Iterates a copy, so a listener may detach itself during a tick.
                for (MSCountDownTimerListener l : new ArrayList<>(mListeners)) {
                    l.onMSCDTimerTick(millisUntilFinished, mTotal, mInterval);
                }
            }

            @Override
            public void onFinish() {
                // The time left reads 0 once finished, whatever the last tick reported.
                mMillisUntilFinished = 0;
                if (mOnFinishListener != null) mOnFinishListener.onFinish(MSCountDownTimer.this);
                for (MSCountDownTimerListener l : new ArrayList<>(mListeners)) {
                    l.onMSCDTimerFinish();
                }
            }
        };
    }

    void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public String getKey() {
        return mKey;
    }

    public long getMillisUntilFinished() {
        return mMillisUntilFinished;
    }

    void start() {
        mTimer.start();
    }

    void cancel() {
        mTimer.cancel();
    }

    /** Attaches a listener and tells it the countdown is running. */
    void addListener(MSCountDownTimerListener listener) {
        if (listener == null) return;
        if (!mListeners.contains(listener)) mListeners.add(listener);
        // onMSCDTimerCreate is called even when the listener was already attached, although it is
        // stored only once.
        listener.onMSCDTimerCreate();
    }

    void removeListener(MSCountDownTimerListener listener) {
        mListeners.remove(listener);
    }

    void clearListeners() {
        mListeners.clear();
    }

    List<MSCountDownTimerListener> getListeners() {
        return new ArrayList<>(mListeners);
    }
}
