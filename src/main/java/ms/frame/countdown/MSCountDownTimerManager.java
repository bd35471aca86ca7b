package ms.frame.countdown;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Countdowns by key (e.g. the phone number a code was sent to), so a screen that is left and
 * entered again finds the countdown still running. A countdown is forgotten when it ends.
 */
public class MSCountDownTimerManager {

    private static final MSCountDownTimerManager sInstance = new MSCountDownTimerManager();

    public static MSCountDownTimerManager getInstance() {
        return sInstance;
    }

    private final Map<String, MSCountDownTimer> mTimers = new HashMap<>();

    private MSCountDownTimerManager() {
    }

    /** Starts a new countdown under [key], replacing one that runs there. */
    public MSCountDownTimer start(long total, long interval, String key, MSCountDownTimerListener listener) {
        return start(total, interval, key, listener, false, false);
    }

    /**
     * isRestart true continues the countdown running under [key] with [listener] attached, and
     * starts a new one when none runs; false starts a new one there, and the listeners of the one
     * it replaces follow the new one. onlyThisListener detaches every other listener of the key.
     */
    public synchronized MSCountDownTimer start(long total, long interval, String key, MSCountDownTimerListener listener,
                                               boolean isRestart, boolean onlyThisListener) {
        MSCountDownTimer old = mTimers.get(key);
        if (isRestart && old != null) {
            if (onlyThisListener) old.clearListeners();
            old.addListener(listener);
            return old;
        }
        final MSCountDownTimer timer = new MSCountDownTimer(key, total, interval);
        if (old != null) {
            old.cancel();
            if (!onlyThisListener) {
                List<MSCountDownTimerListener> listeners = old.getListeners();
                for (MSCountDownTimerListener l : listeners) {
                    if (l != listener) timer.addListener(l);
                }
            }
        }
        timer.setOnFinishListener(new MSCountDownTimer.OnFinishListener() {
            @Override
            public void onFinish(MSCountDownTimer t) {
                synchronized (MSCountDownTimerManager.this) {
                    if (mTimers.get(t.getKey()) == t) mTimers.remove(t.getKey());
                }
            }
        });
        mTimers.put(key, timer);
        timer.addListener(listener);
        timer.start();
        return timer;
    }

    public synchronized boolean isContains(String key) {
        return mTimers.containsKey(key);
    }

    /** Detaches [listener]; the countdown itself keeps running. */
    public synchronized void removeListener(String key, MSCountDownTimerListener listener) {
        MSCountDownTimer timer = mTimers.get(key);
        if (timer != null) timer.removeListener(listener);
    }
}
