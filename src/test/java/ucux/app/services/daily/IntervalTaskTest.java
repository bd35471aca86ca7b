/*
 * Drives IntervalTask through a subclass whose due flag and work observable the test sets, and
 * whose counters record each createTask call and finish callback. execute builds work only when
 * the task is due and no run is in progress. A task that is not due counts as a success at once.
 * Results reach the callbacks while the test idles the main looper.
 */
package ucux.app.services.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/** The daily service's tasks: the due check, one run at a time, and the finish callbacks. */
@RunWith(RobolectricTestRunner.class)
public class IntervalTaskTest {

    /**
     * due answers isTimeToDoTask, work is what createTask hands back, and the three counters
     * record each call.
     */
    static class Task extends IntervalTask {
        boolean due;
        Observable<Object> work;
        int created, success, error;

        @Override
        public boolean isTimeToDoTask() {
            return due;
        }

        @Override
        public Observable createTask() {
            created++;
            return work;
        }

        @Override
        public void onTaskFinishSuccess() {
            success++;
        }

        @Override
        public void onTaskFinishError(Throwable e) {
            error++;
        }
    }

    /**
     * Polls up to 100 × 20 ms = 2 s, idling the main looper each round so callbacks posted there
     * run. On timeout it just returns, and the asserts that follow fail.
     */
    private static void finishBackgroundWork(IntervalTask task) throws InterruptedException {
        for (int i = 0; i < 100 && task.isTaskRunning(); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aDueTaskRunsOnceAtATimeAndReportsItsResult() throws Exception {
        Task task = new Task();
        task.due = true;
        // Holds the callable inside its run, so the task is still running when execute is called
        // again.
        final CountDownLatch release = new CountDownLatch(1);
        task.work = Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Bounded at 5 s, so a missed countDown cannot hang the test.
                release.await(5, TimeUnit.SECONDS);
                return "ok";
            }
        });

        task.execute();
        // The second call comes while the first is still running, so createTask is not called
        // again.
        task.execute();
        assertEquals(1, task.created);
        assertTrue(task.isTaskRunning());

        release.countDown();
        finishBackgroundWork(task);
        assertFalse(task.isTaskRunning());
        assertEquals(1, task.success);

        // A work that fails at once reaches onTaskFinishError and still clears the running flag.
        task.work = Observable.error(new IllegalStateException("offline"));
        task.execute();
        finishBackgroundWork(task);
        assertEquals(1, task.error);
        assertFalse(task.isTaskRunning());
    }

    @Test
    public void aTaskNotDueCountsAsDoneWithoutWork() {
        Task task = new Task();
        task.due = false;
        // Not due: no work is built, yet the success callback counts once and nothing is left
        // running.
        task.execute();
        assertEquals(0, task.created);
        assertEquals(1, task.success);
        assertFalse(task.isTaskRunning());
    }
}
