package ucux.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import ucux.app.biz.PushBiz;
import ucux.app.push2.PushCommandTest;
import ucux.app.v4.activitys.user.UserSettingBiz;
import ucux.server.StandInApiServer;

/**
 * Signing in starts the XG bind service; when XG can't be reached it gives up after its retries
 * and hands over to the alarm-driven poll, which pulls the pending pushes from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = new StandInApiServer().start();
    }

    @AfterClass
    public static void stopTheServer() {
        PushCommandTest.stop(server);
    }

    @Test
    public void withoutXgTheBindServiceSchedulesThePollThatPullsFromTheServer() throws Exception {
        PushCommandTest.signIn(server);
        Application app = RuntimeEnvironment.getApplication();

        PushBiz.registXGPush(app);
        Intent bind = shadowOf(app).getNextStartedService();
        assertEquals(XGPushBindService.class.getName(), bind.getComponent().getClassName());
        ServiceController<XGPushBindService> binder =
                Robolectric.buildService(XGPushBindService.class, bind).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

        assertTrue(shadowOf(binder.get()).isStoppedBySelf());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(20000, alarm.interval);
        Intent poll = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PushScheduleService.class.getName(), poll.getComponent().getClassName());

        Robolectric.buildService(PushScheduleService.class, poll).create().startCommand(0, 1);
        for (int i = 0; i < 300 && UserSettingBiz.getIsFirstGetPushValue(true); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(false, UserSettingBiz.getIsFirstGetPushValue(true));
    }
}
