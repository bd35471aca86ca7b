package ms.frame.countdown;

/** Follows a countdown: attached, each tick, and its end. */
public interface MSCountDownTimerListener {

    /** The listener was attached to a running countdown. */
    void onMSCDTimerCreate();

    void onMSCDTimerTick(long millisUntilFinished, long total, long interval);

    void onMSCDTimerFinish();
}
