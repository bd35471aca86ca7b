/*
 * Checks that MSCountDownTimerManager keeps one countdown per key. Starting the same key again
 * while it runs returns the same timer, later callbacks go to the newer listener, and the key is
 * dropped when the countdown ends. The main looper only moves forward inside idleFor.
 */
package ms.frame.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ms.frame.countdown.MSCountDownTimer;
import ms.frame.countdown.MSCountDownTimerListener;
import ms.frame.countdown.MSCountDownTimerManager;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    /**
     * Builds a listener that appends each callback's name to events as it arrives, so the tests
     * can check which callbacks came and in what order.
     */
    private static MSCountDownTimerListener recorder(final List<String> events) {
        return new MSCountDownTimerListener() {
            @Override
            public void onMSCDTimerCreate() {
                events.add("create");
            }

            @Override
            public void onMSCDTimerTick(long millisUntilFinished, long total, long interval) {
                events.add("tick");
            }

            @Override
            public void onMSCDTimerFinish() {
                events.add("finish");
            }
        };
    }

    @Test
    public void aResumedScreenFindsTheRunningCountdownUntilItEnds() {
        MSCountDownTimerManager manager = MSCountDownTimerManager.getInstance();
        // With none running (a code was just sent), a restart starts the countdown.
        List<String> first = new ArrayList<>();
        MSCountDownTimer timer = manager.start(3000, 1000, "13800000000", recorder(first), true, true);
        assertNotNull(timer);
        // At 1.5 seconds into a 3-second countdown with 1-second steps, the countdown is still
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(manager.isContains("13800000000"));

        List<String> resumed = new ArrayList<>();
        assertSame(timer, manager.start(3000, 1000, "13800000000", recorder(resumed), true, true));
        // This moves the clock to 4.5 seconds after the first start, which is past the 3-second
        // total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals("create", first.get(0));
        // The first listener never hears the finish; it goes only to the listener passed with the
        // second start.
        assertFalse(first.contains("finish"));
        assertEquals("create", resumed.get(0));
        assertEquals("finish", resumed.get(resumed.size() - 1));
        assertFalse(manager.isContains("13800000000"));
    }
}
