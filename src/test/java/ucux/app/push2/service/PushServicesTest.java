package ucux.app.push2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ucux.app.AppBiz;
import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.biz.PushBiz;
import ucux.app.biz.SessionBiz;
import ucux.app.push2.PushCommandBiz;
import ucux.app.services.daily.DailyService;
import ucux.app.v4.activitys.home.HomeActivity;
import ucux.app.v4.activitys.session.SystemMessageActivity;
import ucux.entity.common.BasePushMsg;
import ucux.entity.session.sd.AppSD;
import ucux.enums.SendState;
import ucux.frame.api.BaseApi;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * The push route the signed-in app runs: the XG bind service (push2) gives up without XG and
 * leaves the alarm-driven poll, which pulls the commands the server queued for the account and
 * carries them out (system messages pushed are listed under 系统消息); an XG broadcast reaches the
 * push2 receiver; signing out cancels the alarms.
 * These tests sign in as the parent, whose queue no other test uses.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

    /**
     * Reassigned before every test to the shared instance, so all tests post to the same server
     * and share its queues.
     */
    private StandInApiServer server;

    @Before
    public void signInAsTheParent() throws Exception {
        server = StandInApiServer.shared();
        // Sign-in comes before connect: the database connected is the signed-in account's own.
        SignedIn.as(server, "13800000002", "654321");
        DBManager.instance().connect();
        AppDataCache.instance().saveCache();
        // Whatever an earlier run left queued for the parent counts as held.
        BaseApi.getPushConfirmListAsync(Long.MAX_VALUE, false, 200).toBlocking().first();
        // The parent's database is kept between tests: the system message line starts anew.
        DBManager.instance().getDaoSession().getAppSDDao().deleteByKey(SessionBiz.SDID_SYS_MSG);
    }

    @Test
    public void withoutXgThePollCarriesOutTheCommandTheServerQueued() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A Cmd 20 command with a Title; at the end that title must show as the system message
        // line's description.
        queue("{\"Cmd\":20,\"Title\":\"明天停课一天\",\"Msg\":\"{}\"}");

        PushBiz.registXGPush(app);
        // Robolectric only records started services, so the bind service is built by hand from the
        // recorded intent after its class is checked.
        Intent bind = shadowOf(app).getNextStartedService();
        assertEquals(XGPushBindService2.class.getName(), bind.getComponent().getClassName());
        ServiceController<XGPushBindService2> binder =
                Robolectric.buildService(XGPushBindService2.class, bind).create().startCommand(0, 1);
        // Advances the main looper's clock three minutes so whatever the bind service posted for
        // later runs; by then it must have stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(shadowOf(binder.get()).isStoppedBySelf());

        List<ShadowAlarmManager.ScheduledAlarm> polls = alarmsOf(PushScheduleService2.class);
        assertEquals(1, polls.size());
        // The poll repeats every 20000 ms, the 20 s named below.
        assertEquals(20000, polls.get(0).interval);
        // Robolectric alarms never fire, so the intent the alarm holds is used to start the poll
        // service directly.
        Intent poll = shadowOf(polls.get(0).operation).getSavedIntent();
        // The alarm repeats: a poll within 20 s of the app's last one waits for the next round.
        assertTrue(await(() -> sysMsgLine() != null,
                () -> Robolectric.buildService(PushScheduleService2.class, poll).create().startCommand(0, 1)));
        AppSD line = sysMsgLine();
        assertEquals("系统消息", line.getTitle());
        assertEquals("明天停课一天", line.getDesc());
        // One unread, because setup deleted the line and exactly one command was queued.
        assertEquals(1, line.getUnReadCnt());
    }

    @Test
    public void anXgBroadcastReachesThePushReceiver() throws Exception {
        // The broadcast XG would deliver, limited to this app's package by setPackage.
        Intent message = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("title", "")
                .putExtra("content", "{\"PID\":" + server.newId() + ",\"UID\":10002,\"Cmd\":9,\"Msg\":\"{\\\"Tips\\\":\\\"家长会改到周五\\\"}\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(message);

        // No repeated action: await only idles the looper until the receiver's toast appears.
        assertTrue(await(() -> "家长会改到周五".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), null));
    }

    @Test
    public void aCommandLeftPendingIsCarriedOutWhenThePollBringsNothingNew() throws Exception {
        BasePushMsg left = new BasePushMsg();
        left.setPID(server.newId());
        left.setUID(10002);
        left.setCmd(20);
        left.setTitle("作业已批改");
        // Saved locally as a pending command; setup confirmed the server queue empty, so the poll
        // itself brings nothing new.
        PushBiz.saveBasePushMsgListLocal(left, 1);

        // Runs the command task directly instead of through the alarm.
        PushCommandBiz.instance().doPushTask(true, null);

        assertTrue(await(() -> {
            BasePushMsg stored = PushBiz.getBasePushMsgLocal(left.getPID());
            // Done only once the stored copy's state reaches SendState.Success.
            return stored != null && stored.getState() == SendState.Success.getValue();
        }, null));
        assertEquals("作业已批改", sysMsgLine().getDesc());
    }

    @Test
    public void systemMessagesPushedAreListedUnderSystemMessagesWithTheirTitleAndDate() throws Exception {
        // Two commands in one POST; the second carries a Desc in its Msg. The line's description
        // ends as the later title, which is what the wait below checks.
        queue("{\"Cmd\":20,\"Title\":\"周一升旗仪式\",\"Msg\":\"{}\"},{\"Cmd\":20,\"Title\":\"周三体检\",\"Msg\":\"{\\\"Desc\\\":\\\"请空腹到校\\\"}\"}");
        PushCommandBiz.instance().doPushTask(true, null);
        assertTrue(await(() -> sysMsgLine() != null && "周三体检".equals(sysMsgLine().getDesc()), null));

        // 系统消息 on the 消息 tab opens the list, which the server's system messages fill.
        ActivityController<SystemMessageActivity> opened = Robolectric.buildActivity(SystemMessageActivity.class).setup();
        // The list's id comes from ucux.live.R, while the row views use ucux.app.R.
        ListView list = opened.get().findViewById(ucux.live.R.id.listView);
        // The list fills asynchronously from the server, so both rows are waited for.
        assertTrue(await(() -> titled(list, "周一升旗仪式") != null && titled(list, "周三体检") != null, null));
        View row = titled(list, "周三体检");
        // A message just queued shows its date as 刚刚.
        assertEquals("刚刚", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        // The row shows the Desc from the command's Msg, not its title.
        assertEquals("请空腹到校", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        opened.pause().stop().destroy();
    }

    @Test
    public void theHomeScreenSchedulesTheDailyTasksAndSigningOutCancelsThemAndThePoll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting up the home screen schedules the daily alarm; the poll alarm is started next.
        Robolectric.buildActivity(HomeActivity.class).setup();
        PushBiz.startPushScheduleTask(app, 1);
        assertEquals(1, alarmsOf(DailyService.class).size());
        assertEquals(1, alarmsOf(PushScheduleService2.class).size());

        // Signing out must cancel both alarms, each counted again below.
        AppBiz.INSTANCE.logoutData(app, false);

        assertEquals(0, alarmsOf(DailyService.class).size());
        assertEquals(0, alarmsOf(PushScheduleService2.class).size());
    }

    /**
     * Matches alarms on the saved intent's component class; alarms whose intent names no component
     * are skipped.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarmsOf(Class<?> service) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) found.add(a);
        }
        return found;
    }

    /** The row of the list that shows this title, or null. */
    private static View titled(ListView list, String title) {
        // Only rows the ListView has laid out are searched; contentEquals compares the shown
        // CharSequence, styled or not.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_title);
            if (shown != null && title.contentEquals(shown.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static AppSD sysMsgLine() {
        // Returns null while no line exists under the system message id.
        return DBManager.instance().getDaoSession().getAppSDDao().load(SessionBiz.SDID_SYS_MSG);
    }

    /** Runs the main looper until done (up to 30 s), doing again every second what the app repeats. */
    private static boolean await(Callable<Boolean> done, Runnable repeated) throws Exception {
        // 1500 rounds with a 20 ms sleep is about 30 s. The repeated action runs at rounds 0, 50,
        // 100 and so on, about once a second, and always before that round's idle and check.
        for (int i = 0; i < 1500; i++) {
            if (repeated != null && i % 50 == 0) repeated.run();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Queues a push command for the signed-in account, as the real server does. */
    private void queue(String push) throws Exception {
        // Posts to the server's SetPushConfirmList endpoint with the signed-in account's token, so
        // the commands queue for that account.
        HttpURLConnection c = (HttpURLConnection) new URL(server.webSite() + "/base/v3/Base/SetPushConfirmList").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", AppDataCache.instance().getToken());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            // Wrapped in brackets, so callers pass one object or several joined by commas, as the
            // system message test does.
            os.write(("[" + push + "]").getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 fails the test before it waits on a command that was never queued.
        assertEquals(200, c.getResponseCode());
    }
}
