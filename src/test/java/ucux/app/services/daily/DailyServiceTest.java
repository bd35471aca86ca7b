/*
 * Tests the daily settings fetch through PolicyManger.checkTime(uid, key, period), which reports
 * whether the period since the time stored under the per-account key has passed. Running
 * DailyService until it stops itself makes that check false. A DailyTask run with an hour of the
 * period left leaves the stored time unchanged.
 */
package ucux.app.services.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import ucux.app.push2.PushCommandTest;
import ucux.frame.manager.PolicyManger;
import ucux.mgr.cache.AppDataCache;
import ucux.server.StandInApiServer;

/** The daily service fetches its settings once a period, then stops itself. */
@RunWith(RobolectricTestRunner.class)
public class DailyServiceTest {

    /**
     * The period passed to checkTime: 23 × 60 × 60 × 1000 = 82,800,000 ms, that is 23 hours.
     */
    private static final long DAY = 23 * 60 * 60 * 1000;
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Test
    public void theDailyTasksRunOnceAPeriod() throws Exception {
        PushCommandTest.signIn(server);
        long uid = AppDataCache.instance().getUID();
        String key = "policy_user_setting_" + uid;
        // Precondition: the fetch is due before the service runs.
        assertTrue(PolicyManger.checkTime(uid, key, DAY));

        ServiceController<DailyService> service = Robolectric.buildService(DailyService.class).create().startCommand(0, 1);
        // Up to 1500 rounds of 20 ms, about 30 s, idling the main looper until the service stops
        // itself.
        for (int i = 0; i < 1500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(PolicyManger.checkTime(uid, key, DAY));
    }

    @Test
    public void aStartBeforeThePeriodEndsKeepsTheLastRunTime() throws Exception {
        PushCommandTest.signIn(server);
        long uid = AppDataCache.instance().getUID();
        String key = "policy_user_setting_" + uid;
        // Now minus 23 h plus 1 h: the last run was 22 h ago, so one hour of the period remains.
        long lastRun = System.currentTimeMillis() - DAY + 60 * 60 * 1000;
        SharedPreferences times = RuntimeEnvironment.getApplication().getSharedPreferences("user_policy_" + uid, Context.MODE_PRIVATE);
        // commit writes synchronously, so the task sees this time when it runs on the next line.
        times.edit().putLong(key, lastRun).commit();

        // Runs the task directly, without the service; the time must still equal lastRun
        // afterwards.
        new DailyTask("policy_user_setting_", null).execute();
        assertEquals(lastRun, times.getLong(key, -1));
    }
}
