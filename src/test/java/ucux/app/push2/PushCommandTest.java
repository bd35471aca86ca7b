/*
 * Feeds push messages to XGMessageReceiver2 as a JSON content string holding PID, UID, Cmd and an
 * escaped Msg. It then runs the main looper until the command's effect shows up: in the user's
 * database, the app cache, a toast or a started activity. Before each test the first account signs
 * in and the server's confirm list is drained, and tests delete local rows an earlier test stored,
 * because the user's database is kept between tests. PIDs come from server.newId, and awaitDone
 * polls the local BasePushMsg record for that PID until its state is Success. Tests that change
 * server data through post undo it in a finally block.
 */
package ucux.app.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ucux.app.OnScreen;
import ucux.app.SignedIn;
import ucux.app.biz.BasePushMsgBiz;
import ucux.app.biz.ContactsBiz;
import ucux.app.biz.FBlogBiz;
import ucux.app.biz.MemberBiz;
import ucux.app.biz.PushBiz;
import ucux.app.biz.SubAppBiz;
import ucux.app.UXApp;
import ucux.app.v4.activitys.entrance.LoginByTypeActivity;
import ucux.entity.base.VersionInfo;
import ucux.entity.common.BasePushMsg;
import ucux.entity.dao.RoomDao;
import ucux.entity.relation.contact.UserFriend;
import ucux.entity.common.SubApp;
import ucux.entity.session.mp.MPMsg;
import ucux.enums.SendState;
import ucux.frame.api.BaseApi;
import ucux.frame.api.SubAppApi;
import ucux.frame.db.DaoMaster;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * A push message reaches the XG receiver, its command code picks the command class, and the
 * command fetches from the stand-in server and updates the local database or the app state.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCommandTest {

    /**
     * Held for the class; push, post and signIn all read it.
     */
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = StandInApiServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        // Signs in fresh for each test, because the log-off and update tests leave the user signed
        // out.
        signIn(server);
        // What earlier tests left queued for the teacher (an official account's welcome...) counts as held.
        BaseApi.getPushConfirmListAsync(Long.MAX_VALUE, false, 200).toBlocking().first();
    }

    /** Signs in as the first account, as the login screen does: token, then the user's database. */
    public static void signIn(StandInApiServer server) throws Exception {
        // Signs out first, so the new token and database connection replace what the previous test
        // left.
        SignedIn.out(server);
        AppDataCache.instance().setAccessToken(BaseApi.getAccessToken("13800000001", "123456").toBlocking().first());
        // Connects only once the token is in the cache; saveCache then stores the signed-in state.
        DBManager.instance().connect();
        AppDataCache.instance().saveCache();
    }

    @Test
    public void aMembersPushStoresTheGroupAndItsMembersTheServerKeeps() throws Exception {
        // school.json: the class 三年级二班 (GID 20002) with its members (other tests may add some);
        // the user's database is kept between tests, so what an earlier sync stored goes first.
        DaoMaster.INSTANCE.getGroupDao().deleteByGid(20002);
        // Members go too, so the count compared below is only what this push fetched.
        MemberBiz.deleteMember(20002);
        // The escaped quotes survive into the content JSON, so its Msg value parses to the text
        // {"GID":20002}, which the command then parses again.
        final long id = push(1004, "{\\\"GID\\\":20002}");

        awaitDone(id);
        // The expected count comes from the server's school data, not a fixed number, because
        // other tests may add members to group 20002.
        assertEquals(server.data("school").getJSONArray("Members").stream()
                .filter(m -> ((com.alibaba.fastjson.JSONObject) m).getLongValue("GID") == 20002).count(),
                MemberBiz.getMembers(20002).size());
        assertEquals("三年级二班", DaoMaster.INSTANCE.getGroupDao().queryByGid(20002).getName());
    }

    @Test
    public void aFriendPushStoresTheFriendTheServerKeeps() throws Exception {
        // school.json: the teacher's friend, the student 10003
        UserFriend held = ContactsBiz.getUserFriend(10003);
        // Deleting the friend first means the check below can only pass through this push.
        if (held != null) ContactsBiz.deleteUserFriend(held);
        final long id = push(2, "{\\\"FUID\\\":10003}");

        awaitDone(id);
        assertNotNull(ContactsBiz.getUserFriend(10003));
    }

    @Test
    public void aRoomPushStoresTheCircleTheServerKeeps() throws Exception {
        // circles.json: the room 三年级二班家委会
        DBManager.instance().getDaoSession().getRoomDao().queryBuilder().where(RoomDao.Properties.RoomID.eq(70003))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The room row was deleted just before, so only this push can bring it back.
        final long id = push(6001, "{\\\"RoomID\\\":70003}");

        awaitDone(id);
        assertEquals("三年级二班家委会", FBlogBiz.getRoom(70003).getName());
    }

    @Test
    public void aNewFriendPushIsLeftToTheBatchThatRaisesTheNewFriendTip() throws Exception {
        // No PID is awaited. The test only waits for the new-friend notification the batch raises.
        push(1, "");

        await(BasePushMsgBiz::hasNewFriendNotifyMsg);
    }

    @Test
    public void aNoneCommandPullsThePendingMessagesFromTheServer() throws Exception {
        DaoMaster.INSTANCE.getGroupDao().deleteByGid(20001);
        // A PID the app has never seen, queued on the server for user 10001 with Cmd 1001 for GID
        // 20001.
        long queued = server.newId();
        post("/base/v3/Base/SetPushConfirmList",
                "[{\"PID\":" + queued + ",\"UID\":10001,\"Cmd\":1001,\"Msg\":\"{\\\"GID\\\":20001}\"}]");
        try {
            // Cmd 0 carries nothing itself. It makes the app fetch the queued message and run it.
            push(0, "");

            // The record awaited is the queued PID, not the PID of the push that triggered the
            // fetch.
            awaitDone(queued);
            assertEquals("阳光小学", DaoMaster.INSTANCE.getGroupDao().queryByGid(20001).getName());
        } finally {
            // The app holds it now: the server drops it, as at the app's next poll.
            BaseApi.getPushConfirmListAsync(queued, false, 200).toBlocking().first();
        }
    }

    @Test
    public void aLogOffPushSignsTheUserOutToTheLoginScreen() throws Exception {
        // DevName names the other device, which the login screen then shows in its message.
        push(7, "{\\\"DevName\\\":\\\"iPad\\\"}");

        await(() -> !AppDataCache.instance().isLogin());
        // The login screen is started from the application context, so the intent is read from the
        // application's shadow.
        Intent login = awaitStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("LoginByTypeActivity"));
        // the login screen tells why, naming the other device
        ActivityController<LoginByTypeActivity> screen = Robolectric.buildActivity(LoginByTypeActivity.class, login).setup();
        // Idles so the dialog posted by the login screen is shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OnScreen.dialogText(), OnScreen.dialogText().contains("当前账号已在设备'iPad'上登陆,你被迫下线"));
        screen.destroy();
    }

    @Test
    public void aClearMPPushWipesTheOfficialAccountMessages() throws Exception {
        // Inserts one official-account message, so a count of zero afterwards shows the push
        // removed it.
        MPMsg msg = new MPMsg();
        msg.setMPAccountID(3L);
        DBManager.instance().getDaoSession().getMPMsgDao().insert(msg);

        final long id = push(11, "");

        awaitDone(id);
        assertEquals(0, DBManager.instance().getDaoSession().getMPMsgDao().count());
    }

    @Test
    public void anUpdatePushBelowTheMinimumVersionForcesTheUpdateAndSignsOut() throws Exception {
        // The server now reports 9.0.0 as both current and minimum version, so Cmd 8 finds the app
        // below the minimum.
        post("/base/v3/Base/SetUpdateVers", "{\"CurAppVer\":\"9.0.0\",\"MinAppVer\":\"9.0.0\",\"CurVerWords\":\"修复问题\"}");
        try {
            push(8, "");

            await(() -> !AppDataCache.instance().isLogin());
            Intent login = awaitStartedActivity();
            assertTrue(login.getComponent().getClassName().endsWith("LoginByTypeActivity"));
            // The version info fetched from the server reaches the login screen in extra_data.
            assertEquals("9.0.0", ((VersionInfo) login.getSerializableExtra("extra_data")).getCurAppVer());
        } finally {
            // The other tests see the app's own release again (the push signed the user out).
            signIn(server);
            post("/base/v3/Base/DeleteUpdateVers", "");
        }
    }

    @Test
    public void aGotoUpdatePushOpensTheDownload() throws Exception {
        // Cmd 14 carries no Msg. The test waits only for the download screen to start.
        push(14, "");

        Intent next = awaitStartedActivity();
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("DownloadUXActivity"));
    }

    @Test
    public void anUpdatePushForTheAppsOwnReleaseLeavesTheUserSignedIn() throws Exception {
        // Removes any update versions set earlier, so the server reports the app's own release and
        // no forced sign-out follows.
        post("/base/v3/Base/DeleteUpdateVers", "");

        final long id = push(8, "");

        awaitDone(id);
        assertTrue(AppDataCache.instance().isLogin());
    }

    @Test
    public void aUserSubAppsPushStoresTheAppsTheServerKeeps() throws Exception {
        // Clears the stored sub-apps, so the comparison below sees only what this push stored.
        SubAppBiz.saveUserSubApp(null);
        final long id = push(2001, "");

        awaitDone(id);
        List<Long> kept = new ArrayList<>();
        for (SubApp a : SubAppApi.getUserSavedSubAppsAsync().toBlocking().first()) kept.add(a.getSubAppID());
        List<Long> stored = new ArrayList<>();
        for (SubApp a : SubAppBiz.getUserSubApps()) stored.add(a.getSubAppID());
        // The list must not be empty, so two empty lists cannot pass the equality check.
        assertFalse(kept.isEmpty());
        assertEquals(kept, stored);
    }

    @Test
    public void aTipsPushShowsTheTip() throws Exception {
        push(9, "{\\\"Tips\\\":\\\"今晚系统维护\\\"}");

        // String.valueOf makes a String of the toast text, because a String never equals another
        // CharSequence type.
        await(() -> "今晚系统维护".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aLogStatusPushSwitchesTheAppLogOn() throws Exception {
        // The push carries Enable true; the test waits until UXApp reports logging on.
        push(18, "{\\\"Enable\\\":true,\\\"Date\\\":\\\"2099-01-01\\\"}");

        await(UXApp::isLogEnable);
    }

    @Test
    public void aPushForAnotherUserIsRecordedAsFailedAndNotRun() throws Exception {
        DaoMaster.INSTANCE.getGroupDao().deleteByGid(20001);
        // UID 10002 is not the signed-in user, 10001.
        final long id = push(10002, 1001, "{\\\"GID\\\":20001}");

        BasePushMsg[] stored = new BasePushMsg[1];
        // The one-element array lets the lambda pass the record it read out to the asserts below.
        await(() -> (stored[0] = PushBiz.getBasePushMsgLocal(id)) != null
                && stored[0].getState() == SendState.Fail.getValue());
        assertEquals("非当前用户Push", stored[0].getErrMsg());
        // The group was deleted first, so null here shows command 1001 was not run.
        assertEquals(null, DaoMaster.INSTANCE.getGroupDao().queryByGid(20001));
    }

    /** Hands a pushed text message to the receiver as XG would; returns its PID. */
    private static long push(int cmd, String msgJson) {
        return push(10001, cmd, msgJson);
    }

    /**
     * Builds the content JSON by concatenation, so msgJson must already be escaped for use inside
     * a JSON string. An empty msgJson gives an empty Msg.
     */
    private static long push(long uid, int cmd, String msgJson) {
        // A new PID of the server's: above any PID an earlier test left in the user's database.
        long id = server.newId();
        String content = "{\"PID\":" + id + ",\"UID\":" + uid + ",\"Cmd\":" + cmd + ",\"Msg\":\"" + msgJson + "\"}";
        Intent intent = new Intent().putExtra("title", "").putExtra("content", content);
        // Called on the test thread with the application context. The await helpers then idle the
        // looper so the command's queued work can finish.
        new XGMessageReceiver2().onReceive(RuntimeEnvironment.getApplication(), intent);
        return id;
    }

    /** Waits until the push's record (read once a round: the handler replaces it) says Success. */
    private static void awaitDone(long id) throws Exception {
        await(() -> {
            BasePushMsg stored = PushBiz.getBasePushMsgLocal(id);
            // A null record means the receiver has not stored the push yet, so both checks are
            // needed.
            return stored != null && stored.getState() == SendState.Success.getValue();
        });
    }

    /** Runs the main looper until done, up to 30 s (a slow machine's server calls included). */
    private static void await(Callable<Boolean> done) throws Exception {
        // The deadline is 30000 ms. Each round idles the looper, checks, then sleeps 20 ms so
        // background server calls can progress.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("the push was not carried out");
    }

    private static Intent awaitStartedActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // Each round takes the next started intent, so the first one that appears while waiting is
        // the one returned.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.webSite() + path).openConnection();
        c.setRequestMethod("POST");
        // Sends the cache's current token, so post needs a signed-in user; the update test signs
        // in again before its last post.
        c.setRequestProperty("token", AppDataCache.instance().getToken());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test at once, before the push that depends on it is
        // sent.
        assertEquals(200, c.getResponseCode());
    }
}
