package ucux.app.v4.activitys.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;
import static ucux.app.OnScreen.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ucux.app.PostedSessions;
import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.biz.PMBiz;
import ucux.app.hxchat.ChatScene;
import ucux.app.hxchat.EMMobListener;
import ucux.app.hxchat.HXLoginThread;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.MessageTranslateUtil;
import ucux.entity.session.sd.AppSD;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * A line typed in a one-to-one chat goes out through the chat channel: the sender's session line
 * shows it, and the other account, once signed in, gets it in its conversation and its 消息 line
 * (unread), which opened is read.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    @Test
    public void aMessageReachesTheOtherAccount() throws Exception {
        StandInApiServer server = StandInApiServer.shared();
        String text = "明天家长会，请准时参加 " + System.nanoTime();
        signIn(server, "13800000001", "123456");
        new HXLoginThread().run();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatScene.startChat(from, ChatScene.createChatScene(10002, ChatScene.ChatSceneIdType.TYPE_UID));
        Intent open = shadowOf(from).getNextStartedActivity();
        UXchatActivity chat = Robolectric.buildActivity(UXchatActivity.class, open).setup().get();
        settle();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        EMMessage sent = null;
        for (int i = 0; i < 100 && (sent == null || sent.status != EMMessage.Status.SUCCESS); i++) {
            settle();
            sent = EMChatManager.getInstance().getConversation("10002").getLastMessage();
        }
        assertNotNull("nothing was sent", sent);
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        long pmsid = MessageTranslateUtil.getPmsid(sent);
        assertEquals(text, PMBiz.getAppSD(pmsid).getDesc());

        signIn(server, "13800000002", "654321");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EMMobListener listener = new EMMobListener(home);
        EMChatManager.getInstance().registerEventListener(listener,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage});
        try {
            new HXLoginThread().run();
            settle();
        } finally {
            EMChatManager.getInstance().unregisterEventListener(listener);
        }
        EMMessage got = EMChatManager.getInstance().getConversation("10001").getLastMessage();
        assertEquals(text, ((TextMessageBody) got.getBody()).getMessage());
        AppSD line = PMBiz.getAppSD(pmsid);
        assertNotNull(line);
        assertEquals(text, line.getDesc());
        assertEquals("王老师", line.getTitle());
        assertEquals(1, line.getUnReadCnt());

        // 消息 → the line opens the chat, now read: the line shows no unread count
        PostedSessions posted = PostedSessions.listen();
        try {
            IntentUtil.startChat(home, ChatScene.createChatScene_other(pmsid, ChatScene.ChatSceneIdType.TYPE_PMSID), false);
            Robolectric.buildActivity(UXchatActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            waitFor(() -> posted.last(pmsid) != null && posted.last(pmsid).getUnReadCnt() == 0);
            assertEquals(0, PMBiz.getAppSD(pmsid).getUnReadCnt());
        } finally {
            posted.stop();
        }
        signIn(server, "13800000001", "123456");
    }

    /** Signs in as the app's login does: the account's own database. */
    private static void signIn(StandInApiServer server, String code, String password) throws Exception {
        SignedIn.as(server, code, password);
        DBManager.instance().connect();
    }
}
