/*
 * Drives the follow flow of official accounts end to end against the shared API server, signing in
 * as one user and working only with accounts 70001 and 70002. Most tests follow 70002 through the
 * private follow helper, which signs in, connects the local database and waits for the follow
 * callback. The catalogue test instead opens the catalogue screen, clicks an account and its
 * follow button. Tests then run the push poll or drive the chat screen, polling until local
 * storage or the screen catches up. The after-method undoes both follows on the server and
 * locally, so every test starts with neither account followed.
 */
package ucux.app.contact.addmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static ucux.app.OnScreen.settle;
import static ucux.app.OnScreen.shown;
import static ucux.app.OnScreen.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ucux.app.PostedSessions;
import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.biz.MPBiz;
import ucux.app.entity.InnerBrowserEntity;
import ucux.app.hxchat.ChatScene;
import ucux.app.hxchat.ChatUtilBiz;
import ucux.app.hxchat.XgConversation;
import ucux.app.push2.PushCommandBiz;
import ucux.app.utils.IntentUtil;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.app.v4.activitys.chat.mp.SubscriptionAttributeActivity;
import ucux.entity.session.mp.MPAccount;
import ucux.enums.MPFollowStatus;
import ucux.frame.api.MpApi;
import ucux.frame.db.DaoMaster;
import ucux.entity.session.sd.AppSD;
import ucux.enums.SDType;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * 关注订阅号 from the catalogue (ucux://contact/addmp): the first tag lists its accounts, an
 * account's profile follows it, and it is then among the user's accounts with its 消息 line; an
 * account's messages arrive by push, and its chat shows its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowMPAccountTest {

    /** 取消关注 as the account's profile does: on the server, then its local messages and line. */
    @After
    public void unfollow() throws Exception {
        // Runs after every test and cancels both accounts whichever one the test used;
        // toBlocking().first() blocks until the server answers, so the local rows are deleted only
        // after the server has dropped the follow.
        MpApi.cancelFollowMPAccount(70001).toBlocking().first();
        MpApi.cancelFollowMPAccount(70002).toBlocking().first();
        MPBiz.deletesAccountAndAPPSD(70001);
        MPBiz.deletesAccountAndAPPSD(70002);
    }

    /** Followed, 家庭教育指南's welcome comes by the push poll (GetMP) to its 消息 line and its chat. */
    @Test
    public void theWelcomeArrivesByThePushPoll() throws Exception {
        follow(70002);
        settle();
        // The listener is started before the poll so that the line posted while GetMP runs is not
        // missed.
        PostedSessions posted = PostedSessions.listen();
        try {
            PushCommandBiz.instance().doPushTask(true, null);
            // GetMP stores the message, then shows the account's line again
            waitFor(() -> posted.last(70002) != null);
        } finally {
            // Stopped in finally so the listener cannot outlive this test, even when the wait
            // fails.
            posted.stop();
        }
        // The welcome must be stored in the account's conversation and also be the description of
        // its session line.
        assertTrue(XgConversation.getConversationByACountID(70002).stream()
                .anyMatch(m -> m.getCont().contains("感谢关注家庭教育指南。")));
        AppSD line = DaoMaster.INSTANCE.getAppSdDao().queryAppSdByGid(70002, SDType.MP.getValue());
        assertEquals("感谢关注家庭教育指南。", line.getDesc());
    }

    /** A follower writes to 家庭教育指南 in its chat: the account's AutoReply comes by the push poll to its line and chat. */
    @Test
    public void theAccountsReplyArrivesByThePushPoll() throws Exception {
        follow(70002);
        // A bare activity only serves as the launcher; startChat records its intent on the shadow,
        // and that intent builds the real chat screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startChat(from, ChatScene.createChatScene_other(70002, ChatScene.ChatSceneIdType.TYPE_MP_ACC_ID), false);
        // visible() attaches the window so that the send button and the message list work like on
        // a device.
        ActivityController<UXchatActivity> chat = Robolectric.buildActivity(UXchatActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible();
        try {
            ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("孩子不爱读书怎么办");
            chat.get().findViewById(R.id.btn_send).performClick();
            // the row hands it to the account (MP/AddMPMsg), which answers with its id
            waitFor(() -> XgConversation.getConversationByACountID(70002).stream()
                    .anyMatch(m -> m.getCont().contains("孩子不爱读书怎么办") && m.getMPMsgID() != null));
            // Polled only once the sent row has an MPMsgID, that is, once the server has taken the
            // question, so the reply can be fetched.
            PushCommandBiz.instance().doPushTask(true, null);
            waitFor(() -> "谢谢您的留言。".equals(line(70002).getDesc()));
            View screen = chat.get().getWindow().getDecorView();
            waitFor(() -> shown(screen, "谢谢您的留言。") != null);
            // in time order: the welcome sent on 关注 (fetched with the reply), the question, the reply
            ListView rows = chat.get().findViewById(R.id.list);
            // Reads the content text of every row currently shown by the list, in list order.
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < rows.getChildCount(); i++)
                texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_chatcontent)).getText().toString());
            // Only the last three rows are compared, because earlier rows may also be shown;
            // subList throws if fewer than three rows are present.
            assertEquals(Arrays.asList("感谢关注家庭教育指南。", "孩子不爱读书怎么办", "谢谢您的留言。"), texts.subList(texts.size() - 3, texts.size()));
        } finally {
            // Finishes the chat activity even when an assertion fails, so it does not stay alive
            // into later tests.
            chat.pause().stop().destroy();
        }
    }

    /**
     * Looks up the account's 消息 line: the session row whose gid is the account id and whose type
     * is the MP session type.
     */
    private static AppSD line(long account) {
        return DaoMaster.INSTANCE.getAppSdDao().queryAppSdByGid(account, SDType.MP.getValue());
    }

    /** Its chat shows the account's menu: 本周文章 opens its page, 联系我们 brings the account's answer. */
    @Test
    public void theAccountsMenuShowsInItsChat() throws Exception {
        follow(70002);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startChat(from, ChatScene.createChatScene_other(70002, ChatScene.ChatSceneIdType.TYPE_MP_ACC_ID), false);
        // The chat is built from the intent that startChat recorded, as in the reply test, but
        // here it is not torn down.
        UXchatActivity chat = Robolectric.buildActivity(UXchatActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible().get();
        View screen = chat.getWindow().getDecorView();
        shown(screen, "本周文章").performClick();
        // Clicking the menu item starts a browser screen; its InnerBrowserEntity is read from the
        // "extra_data" extra of that intent.
        InnerBrowserEntity page = shadowOf(chat).getNextStartedActivity().getParcelableExtra("extra_data");
        // The URL is passed as the failure message, so a mismatch shows which page was opened.
        assertTrue(page.getHomeUrl(), page.getHomeUrl().endsWith("/files/web/family.html"));
        shown(screen, "联系我们").performClick();
        waitFor(() -> shown(screen, "家庭教育指南编辑部：每周一至周五 9:00-17:00 在线答疑。") != null);
    }

    /** Follows the account as its profile's 关注 does. */
    private static void follow(long account) throws Exception {
        // Every test that uses this helper signs in and connects the database here, before any
        // local account data is touched.
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        DBManager.instance().connect();
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read, since captured locals must be effectively final.
        boolean[] done = new boolean[1];
        ChatUtilBiz.getFollowMPAccount(account, new MPBiz.IFollowMPAccountCallBack() {
            @Override
            public void onSuccess(Object entity, boolean isSuccess) {
                done[0] = true;
            }

            // Both error callbacks do nothing, so a failed follow leaves done false and the wait
            // below is never met.
            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onResultError(Exception e) {
            }
        });
        waitFor(() -> done[0]);
    }

    @Test
    public void anAccountFollowedFromTheCatalogue() throws Exception {
        // Signs in but does not connect the database itself; the screens opened below read from
        // it.
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        from.startActivity(JoinMPActivity.newIntent());
        // startActivity on a Robolectric activity only records the intent, so the catalogue is
        // built from that recorded intent.
        Intent open = shadowOf(from).getNextStartedActivity();
        JoinMPActivity catalogue = Robolectric.buildActivity(JoinMPActivity.class, open).setup().get();
        ListView list = null;
        // Settles up to 100 times until the fragment's list has more items than headers and
        // footers; with one header and no footer, getCount must reach 2, so at least one account
        // row has loaded.
        for (int i = 0; i < 100 && (list == null || list.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()); i++) {
            settle();
            // The fragment in content_container is the list of the first tag, and its view may not
            // exist yet in the first rounds.
            Fragment shown = catalogue.getSupportFragmentManager().findFragmentById(R.id.content_container);
            if (shown != null && shown.getView() != null)
                list = ((PullToRefreshListView) shown.getView().findViewById(R.id.list_view)).getRefreshableView();
        }
        assertNotNull("the catalogue shows no accounts", list);
        int row = -1;
        // Keeps the index of the last row whose MPAccount has the wanted name; if none matches,
        // row stays -1.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MPAccount && "阳光小学".equals(((MPAccount) item).getName())) row = i;
        }
        // A null view and an id of 0 are enough here: the click goes by position to the list's
        // item listener.
        list.performItemClick(null, row, 0);
        // The click starts the account's profile, which is rebuilt from that intent so its follow
        // button can be pressed.
        Intent profile = shadowOf(catalogue).getNextStartedActivity();
        SubscriptionAttributeActivity account = Robolectric.buildActivity(SubscriptionAttributeActivity.class, profile).setup().get();
        settle();
        account.findViewById(R.id.init_attention).performClick();

        MPAccount followed = null;
        // Follows are written locally in the background, so settles up to 100 times until the
        // account row exists.
        for (int i = 0; i < 100 && followed == null; i++) {
            settle();
            followed = MPBiz.getMpAccount(70001);
        }
        assertNotNull("the account was not followed", followed);
        // The stored follow state must be the one set when the user followed the account
        // themselves.
        assertEquals(MPFollowStatus.FollowBySelf.getValue(), followed.getFollowST());
        AppSD line = DaoMaster.INSTANCE.getAppSdDao().queryAppSdByGid(70001, SDType.MP.getValue());
        assertNotNull("no 消息 line", line);
        assertEquals("阳光小学", line.getTitle());
    }
}
