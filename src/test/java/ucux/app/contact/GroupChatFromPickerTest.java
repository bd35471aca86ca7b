package ucux.app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.shown;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMNotifierEvent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import ucux.app.OnScreen;
import ucux.app.PostedSessions;
import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.activitys.GroupNumberListActivity;
import ucux.app.activitys.GroupNumberSettingDetail;
import ucux.app.biz.PMBiz;
import ucux.app.components.ReloadContactDataRunnalbe;
import ucux.app.hxchat.ChatScene;
import ucux.app.hxchat.EMMobListener;
import ucux.app.hxchat.HXLoginThread;
import ucux.app.v4.activitys.chat.ChatJoinTypeActivity;
import ucux.app.v4.activitys.chat.PMTargetChooseHelper;
import ucux.app.v4.activitys.chat.UXchatActivity;
import ucux.app.v4.activitys.chat.MyPMSessionListActivity;
import ucux.entity.common.CloudSettingApiModel;
import ucux.entity.dao.DaoSession;
import ucux.frame.api.PmApi;
import ucux.mdl.common.CommonSupport;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * 发起聊天: a friend checked on the picker's first page and a parent picked inside 阳光小学 → 家长 →
 * 三年级二班 make one group chat of the three, named after its members, whose messages reach them;
 * a group chat renamed in its settings shows the name.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatFromPickerTest {

    /** Leaves the selection and the contact data this test loaded (the database is shared by the run's tests). */
    @After
    public void clearTheSelectionAndTheContacts() {
        // SelectManager is a singleton, so checked contacts left here would appear already
        // selected in the next test's picker.
        SelectManager.getInstance().clearAll();
        DaoSession db = DBManager.instance().getDaoSession();
        db.getMemberTypeDao().deleteAll();
        db.getGroupTypeDao().deleteAll();
        db.getMemberDao().deleteAll();
        db.getUserFriendDao().deleteAll();
        // Undoes the cloud settings stored by theRecentChatSettingOpensTheRecentChatsFirst, so its
        // PMContactSelect value does not redirect later pickers.
        CommonSupport.getDao().replaceAllCloudSetting(null);
    }

    /** The cloud setting PMContactSelect, not the copyright beside it, puts the recent chats first. */
    @Test
    public void theRecentChatSettingOpensTheRecentChatsFirst() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        DBManager.instance().connect();
        CommonSupport.getDao().replaceAllCloudSetting(Arrays.asList(
                new CloudSettingApiModel(null, 1, 1, "Copyright", "{\"Name\":\"阳光小学\"}"),
                new CloudSettingApiModel(null, 2, 1, "PMContactSelect", "1")));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With that setting, starting a chat opens the session list rather than the contact
        // picker, and the test reads this from the next started Intent.
        PMTargetChooseHelper.startRaiseChat(from);
        assertEquals(MyPMSessionListActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFriendAndAClassParentMakeAGroupChat() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        DBManager.instance().connect();
        // run() rather than start(), so the chat login finishes on the test thread before anything
        // is sent.
        new HXLoginThread().run();
        SelectManager.getInstance().clearAll();
        // What 通讯录 loads: friends, groups, their member types and members.
        Thread reload = new Thread(() -> ReloadContactDataRunnalbe.reloadContactBookSync(null));
        reload.start();
        while (reload.isAlive()) settle();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PMTargetChooseHelper.startContactChooseForRaiseChatIntent(from);
        Intent pick = shadowOf(from).getNextStartedActivity();
        // visible() lays the picker out, so the lookups by shown text can find rows on screen.
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().visible().get();
        settle();
        View root = picker.getWindow().getDecorView();
        // The friend is checked through its row's check box, reached by climbing from the name to
        // the row's root_layout, not by tapping the name.
        rowOf(shown(root, "李小明")).findViewById(R.id.check_box).performClick();
        // The school, the role, the class and then the parent are tapped one after another; each
        // tap settles before the next looks for its text.
        tap(root, "阳光小学");
        tap(root, "家长");
        tap(root, "三年级二班");
        tap(root, "李家长");
        // Confirming the selection creates the group on the server and then opens its chat, which
        // chatOpenedBy waits for.
        picker.findViewById(R.id.SelectOk).performClick();
        UXchatActivity opened = chatOpenedBy(picker);
        // The title joins the members' names with 、, starting with the signed-in account.
        assertEquals("王老师、李小明、李家长", title(opened));
        // The group-settings entry is shown only for a group chat, so its visibility tells this
        // chat apart from a one-to-one chat.
        assertEquals(View.VISIBLE, opened.findViewById(R.id.container_to_group).getVisibility());

        // what is said there reaches its members 李家长 and 李小明: their conversation and 消息 line
        ((EditText) opened.findViewById(R.id.et_sendmessage)).setText("周五下午三点开家长会");
        opened.findViewById(R.id.btn_send).performClick();
        // pmsid is the app's session id; ExtTargetID is the chat service's group id, which keys
        // the conversation each account reads.
        long pmsid = ChatScene.getChatSceneFromIntent(opened.getIntent()).Id;
        String group = PMBiz.getPMSessionResultByPMSID(pmsid).getExtTargetID();
        // The message must have reached SUCCESS before hearAs switches accounts; otherwise the
        // recipients would have nothing to receive.
        OnScreen.waitFor(() -> {
            EMMessage sent = EMChatManager.getInstance().getConversation(group).getLastMessage();
            return sent != null && sent.status == EMMessage.Status.SUCCESS;
        });
        try {
            // Each pair is a member's account code and password; the code is also passed as the
            // assertion message to show which member failed.
            for (String[] member : new String[][]{{"13800000002", "654321"}, {"13800000003", "111111"}}) {
                hearAs(member[0], member[1], from);
                EMMessage got = EMChatManager.getInstance().getConversation(group).getLastMessage();
                assertEquals(member[0], "周五下午三点开家长会", ((TextMessageBody) got.getBody()).getMessage());
                // The session line may be written after the message arrives, so the test polls for
                // it before reading its description.
                OnScreen.waitFor(() -> PMBiz.getAppSD(pmsid) != null);
                // The line's description prefixes the text with the sender's name and a colon.
                assertEquals(member[0], "王老师: 周五下午三点开家长会", PMBiz.getAppSD(pmsid).getDesc());
                // the chat opened from its line names the sender of the row, not the group
                ChatScene.startChat(from, ChatScene.createChatScene_other(pmsid, ChatScene.ChatSceneIdType.TYPE_PMSID));
                ActivityController<UXchatActivity> chat = Robolectric.buildActivity(UXchatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
                settle();
                ListView rows = chat.get().findViewById(R.id.list);
                // The last child of the list is the newest row, which is the message just
                // received.
                View row = rows.getChildAt(rows.getChildCount() - 1);
                assertEquals(member[0], "王老师", ((TextView) row.findViewById(R.id.tv_userid)).getText().toString());
                // Each member's chat is torn down before the next account signs in, so only one
                // such screen is alive at a time.
                chat.pause().stop().destroy(); // the member's device leaves it
            }
            // 群聊成员 → 删除 李小明: what is said there from then on no longer reaches him
            hearAs("13800000001", "123456", from);
            // Blocking on the first reply ensures the removal is done on the server before the
            // next message is sent.
            PmApi.removeGrpPMSMember(pmsid, 10003).toBlocking().first();
            ((EditText) opened.findViewById(R.id.et_sendmessage)).setText("下周一返校");
            opened.findViewById(R.id.btn_send).performClick();
            // Waits until the teacher's own conversation ends with the second text, meaning it was
            // sent after the removal.
            OnScreen.waitFor(() -> "下周一返校".equals(((TextMessageBody) EMChatManager.getInstance().getConversation(group).getLastMessage().getBody()).getMessage()));
            settle(); // the teacher's chat has reloaded on its own device
            // Signs in as the removed member, whose conversation must still end with the first
            // message.
            hearAs("13800000003", "111111", from);
            EMMessage last = EMChatManager.getInstance().getConversation(group).getLastMessage();
            assertEquals("周五下午三点开家长会", ((TextMessageBody) last.getBody()).getMessage());
        } finally {
            // Restores the teacher sign-in even when an assertion above fails, since the later
            // tests and this class's other tests expect that account.
            SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
            DBManager.instance().connect();
        }
    }

    /**
     * @ in a group chat picks a member (群聊成员); what is sent mentions him, and his 消息 line shows
     * [有人@我]. The picked name is drawn as a label in the input (native graphics measure its text).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberMentionedWithAnAtSeesTheMarkOnHisLine() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        DBManager.instance().connect();
        new HXLoginThread().run();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UXchatActivity opened = groupChatWithTheParent(from);
        long pmsid = ChatScene.getChatSceneFromIntent(opened.getIntent()).Id;
        EditText input = opened.findViewById(R.id.et_sendmessage);
        // Typing a lone @ opens the member list for a result instead of leaving the text as typed.
        input.setText("@");
        ShadowActivity.IntentForResult pick = shadowOf(opened).getNextStartedActivityForResult();
        ActivityController<GroupNumberListActivity> members = Robolectric.buildActivity(GroupNumberListActivity.class, pick.intent).setup().visible();
        settle();
        tap(members.get().getWindow().getDecorView(), "李家长");
        // The picked member is handed back by hand as the result of the pending request, which
        // puts the name label into the input.
        shadowOf(opened).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(members.get()).getResultIntent());
        members.pause().stop().destroy();
        // append rather than setText, so the label inserted for the mention stays in front of the
        // text.
        input.append("明天交作业");
        opened.findViewById(R.id.btn_send).performClick();
        String group = PMBiz.getPMSessionResultByPMSID(pmsid).getExtTargetID();
        OnScreen.waitFor(() -> {
            EMMessage sent = EMChatManager.getInstance().getConversation(group).getLastMessage();
            return sent != null && sent.status == EMMessage.Status.SUCCESS;
        });
        try {
            hearAs("13800000002", "654321", from);
            OnScreen.waitFor(() -> PMBiz.getAppSD(pmsid) != null);
            // A mention adds a red-font [有人@我] mark ahead of the usual sender prefix in the
            // recipient's line.
            assertEquals("<font color=#E53935>[有人@我]</font>王老师: @李家长 明天交作业", PMBiz.getAppSD(pmsid).getDesc());
        } finally {
            SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
            DBManager.instance().connect();
        }
    }

    /** 群聊成员 opened for an @ and pulled to refresh: oneself stays out of the members to pick. */
    @Test
    public void membersRefreshedForAnAtStillLeaveOneselfOut() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        DBManager.instance().connect();
        UXchatActivity opened = groupChatWithTheParent(Robolectric.buildActivity(Activity.class).setup().get());
        ((EditText) opened.findViewById(R.id.et_sendmessage)).setText("@");
        ActivityController<GroupNumberListActivity> members = Robolectric.buildActivity(GroupNumberListActivity.class,
                shadowOf(opened).getNextStartedActivityForResult().intent).setup().visible();
        settle();
        PullToRefreshListView list = members.get().findViewById(R.id.listView);
        // Puts the list into its refreshing state; the false argument only skips the scroll to the
        // header.
        list.setRefreshing(false);
        // onRefresh is called directly, because no pull gesture is simulated.
        members.get().onRefresh(list);
        OnScreen.waitFor(() -> !list.isRefreshing());
        settle();
        View root = members.get().getWindow().getDecorView();
        assertNotNull(shown(root, "李家长"));
        // The signed-in account must still be left out after the reload, not only on the first
        // load.
        assertNull(shown(root, "王老师"));
        members.pause().stop().destroy();
    }

    /** Signs in as the account with its chat, as the home screen does: what was said to it arrives. */
    private static void hearAs(String code, String password, Activity home) throws Exception {
        // Switching accounts here changes the global sign-in; callers restore the teacher account
        // themselves.
        SignedIn.as(StandInApiServer.shared(), code, password);
        DBManager.instance().connect();
        EMMobListener listener = new EMMobListener(home);
        // The listener is registered before logging in, so new and offline messages delivered
        // during the login are handled and written to the session line.
        EMChatManager.getInstance().registerEventListener(listener, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage});
        try {
            new HXLoginThread().run();
            settle();
        } finally {
            // Unregistering in finally keeps listeners from piling up across repeated hearAs
            // calls.
            EMChatManager.getInstance().unregisterEventListener(listener);
        }
    }

    /** 群聊信息 → a new name and 置顶聊天: the chat's title and its 消息 line show them. */
    @Test
    public void aGroupChatsNewNameShowsOnItsChatAndItsLine() throws Exception {
        SignedIn.as(StandInApiServer.shared(), "13800000001", "123456");
        DBManager.instance().connect();
        UXchatActivity opened = groupChatWithTheParent(Robolectric.buildActivity(Activity.class).setup().get());
        long pmsid = ChatScene.getChatSceneFromIntent(opened.getIntent()).Id;
        opened.findViewById(R.id.container_to_group).performClick();
        GroupNumberSettingDetail settings = Robolectric.buildActivity(GroupNumberSettingDetail.class,
                shadowOf(opened).getNextStartedActivity()).setup().get();
        settle();
        // Records the sessions posted from now on, so each later step can read the latest state of
        // this pmsid.
        PostedSessions posted = PostedSessions.listen();
        try {
            // The rename is called directly on the settings screen instead of going through its
            // name dialog.
            settings.ModifyChatName(pmsid, "家长会筹备组");
            OnScreen.waitFor(() -> "家长会筹备组".equals(title(opened)));
            assertEquals("家长会筹备组", posted.last(pmsid).getTitle());
            // 置顶聊天 then: the line comes first, under its new name
            settings.findViewById(R.id.sb_message_top).performClick();
            // A pinned line has an SNO above zero.
            OnScreen.waitFor(() -> posted.last(pmsid).getSNO() > 0);
            assertEquals("家长会筹备组", posted.last(pmsid).getTitle());
            // 加群方式 → 邀请码加入: the session comes again from the server, and the line stays pinned
            settings.findViewById(R.id.group_jurisdiction).performClick();
            ActivityController<ChatJoinTypeActivity> joinType = Robolectric.buildActivity(ChatJoinTypeActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup();
            joinType.get().findViewById(R.id.code_rb).performClick();
            joinType.get().findViewById(R.id.navMore).performClick();
            // Waits until the reloaded session carries the new join policy, which marks the
            // session as fetched again from the server.
            OnScreen.waitFor(() -> PMBiz.getPMSessionResultByPMSID(pmsid).getGroupPolicy() == 2);
            // The pin must survive that reload, so SNO is still 1.
            assertEquals(1, PMBiz.getAppSD(pmsid).getSNO());
            joinType.pause().stop().destroy();
        } finally {
            // Stops the recording even when an assertion fails, so the listener does not outlive
            // the test.
            posted.stop();
        }
    }

    /** 发起聊天 with the parent 李家长 (10002): the group chat of the teacher and him, opened. */
    private static UXchatActivity groupChatWithTheParent(Activity from) throws InterruptedException {
        PMTargetChooseHelper.startContactChooseForRaiseChatIntent(from);
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // createGroup is called directly with no other picked members and the parent's UID,
        // skipping the picker's UI.
        picker.createGroup(new ArrayList<>(), 10002);
        return chatOpenedBy(picker);
    }

    /**
     * Polls up to 100 rounds, each five settles, for the chat Intent the picker starts once the
     * group exists; fails with a message if none comes.
     */
    private static UXchatActivity chatOpenedBy(Activity picker) throws InterruptedException {
        Intent chat = null;
        for (int i = 0; i < 100 && chat == null; i++) {
            settle();
            chat = shadowOf(picker).getNextStartedActivity();
        }
        assertNotNull("no chat was opened", chat);
        UXchatActivity opened = Robolectric.buildActivity(UXchatActivity.class, chat).setup().get();
        settle();
        return opened;
    }

    private static String title(Activity chat) {
        // navTitle comes from ucux.bl's resources, not from this app's R.
        return ((TextView) chat.findViewById(ucux.bl.R.id.navTitle)).getText().toString();
    }

    /** Taps the shown text as a user does: its clickable parent, or its row of a list. */
    private static void tap(View root, String text) throws InterruptedException {
        // Fails with a message if the text is not on screen, instead of hitting a null pointer
        // below.
        View v = shown(root, text);
        assertNotNull("no \"" + text + "\" shows", v);
        // Climbs from the text through its ancestors; the loop ends at the top, whose parent is
        // not a View.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // The nearest clickable ancestor takes the tap; the climb stops there.
            if (c.isClickable()) {
                c.performClick();
                break;
            }
            // An ancestor whose parent is a list is an item, so the tap becomes an item click with
            // the position and id the adapter gives it.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int p = list.getPositionForView(c);
                list.performItemClick(c, p, list.getItemIdAtPosition(p));
                break;
            }
        }
        // Settles even when nothing took the tap, so the caller always sees a settled screen.
        settle();
    }

    private static View rowOf(View v) {
        while (v.getId() != R.id.root_layout) v = (View) v.getParent();
        return v;
    }

    private static void settle() throws InterruptedException {
        // Five rounds give chained posts (one task posting another) a chance to run before the
        // caller goes on.
        for (int i = 0; i < 5; i++) OnScreen.settle();
    }
}
