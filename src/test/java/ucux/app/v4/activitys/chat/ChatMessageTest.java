package ucux.app.v4.activitys.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ucux.app.OnScreen.settle;
import static ucux.app.OnScreen.shown;
import static ucux.app.OnScreen.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMNotifierEvent;
import com.fenrovio.integration.converter.FastJsonKt;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ucux.app.LaunchApp;
import ucux.app.PostedSessions;
import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.biz.PMBiz;
import ucux.app.contact.ContactDetailBaseActivity;
import ucux.app.contact.detail.DetailModel;
import ucux.app.hxchat.ChatScene;
import ucux.app.hxchat.EMPM;
import ucux.app.hxchat.EMMobListener;
import ucux.app.hxchat.HXLoginThread;
import ucux.app.hxchat.MediaUtil;
import ucux.app.utils.IntentUtil;
import ucux.app.utils.MessageTranslateUtil;
import ucux.app.views.widgets.ChatGridViewPage;
import ucux.entity.common.ExtPlugin;
import ucux.entity.content.ImageContent;
import ucux.entity.content.TextContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.VideoContent;
import ucux.entity.session.mp.MP;
import ucux.entity.session.sd.AppSD;
import ucux.enums.ChatCommentState;
import ucux.frame.emojiutil.EmojiUtil;
import ucux.frame.manager.uri.VCardBiz;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * A line typed in a one-to-one chat goes out through the chat channel: the sender's session line
 * shows it, and the other account, once signed in, gets it in its conversation and its 消息 line
 * (unread), which opened is read. A voice message held on 按住说话 is recorded from the microphone into an AMR file and sent; the
 * other account gets it and a tap plays that file.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    @Test
    public void anMPTextBecomesAMessageOfItsChatType() {
        MP mp = new MP();
        mp.setChatType(1);
        mp.setContent(FastJsonKt.toJson(new TextContent("明天家长会")));
        EMMessage message = MessageTranslateUtil.BcToEmoease(mp);
        assertEquals(EMMessage.ChatType.GroupChat, message.getChatType());
        assertEquals("明天家长会", ((TextMessageBody) message.getBody()).getMessage());
    }

    /** A chat message whose ucux attribute decodes to nothing keeps its MP, which takes the message's chat type. */
    @Test
    public void aMessageWithAnEmptyAttributeBecomesAnMPOfItsChatType() {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("明天家长会"));
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("ucux", "");
        assertEquals(1, MessageTranslateUtil.HxMessageToBc(message).getChatType());
    }

    /** An image only on the server keeps its remote url and thumbnail, and no path to a file that isn't there. */
    @Test
    public void aRemoteOnlyImageKeepsItsUrls() {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        ImageMessageBody body = new ImageMessageBody();
        body.setRemoteUrl("http://127.0.0.1/chat/a.jpg");
        body.setThumbnailUrl("http://127.0.0.1/chat/a_s.jpg");
        message.addBody(body);
        ImageContent content = (ImageContent) MessageTranslateUtil.fastJsonToBc(new EMPM(RuntimeEnvironment.getApplication(), message), -1);
        assertEquals("http://127.0.0.1/chat/a.jpg", content.getLUrl());
        assertEquals("http://127.0.0.1/chat/a_s.jpg", content.getThumbImg());
        assertNull(content.getSchemaPath());
    }

    /** A video only on the server gets its remote url, and the place it will be downloaded to. */
    @Test
    public void aRemoteOnlyVideoGetsItsDownloadPath() {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        VideoMessageBody body = new VideoMessageBody(new File("a.mp4"), null, 5, 1024);
        body.setLocalUrl(null);
        body.setRemoteUrl("http://127.0.0.1/chat/a.mp4");
        message.addBody(body);
        VideoContent content = (VideoContent) MessageTranslateUtil.fastJsonToBc(new EMPM(RuntimeEnvironment.getApplication(), message), -1);
        assertEquals("http://127.0.0.1/chat/a.mp4", content.getDataUrl());
        assertEquals(MediaUtil.createVideoLocalPath(RuntimeEnvironment.getApplication(), "http://127.0.0.1/chat/a.mp4"), content.getLocalDataUrl());
    }

    /** The expressions' delete key after an inserted [微笑] takes the whole code away. */
    @Test
    public void theDeleteKeyTakesAnInsertedExpressionAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("明天", EmojiUtil.instances().delEmoji(activity, "明天[微笑]", 6).toString());
    }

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

        Activity home = receiveAs(server, "13800000002", "654321");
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

    @Test
    public void aVoiceMessageReachesTheOtherAccountWhoPlaysIt() throws Exception {
        StandInApiServer server = StandInApiServer.shared();
        signIn(server, "13800000001", "123456");
        new HXLoginThread().run();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatScene.startChat(from, ChatScene.createChatScene(10003, ChatScene.ChatSceneIdType.TYPE_UID));
        UXchatActivity chat = Robolectric.buildActivity(UXchatActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        // 按住说话 held for two seconds while the microphone hears its tone, then let go
        LaunchApp.microphone();
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        LaunchApp.touch(speak, MotionEvent.ACTION_DOWN);
        for (long held = SystemClock.elapsedRealtime(); SystemClock.elapsedRealtime() - held < 2200; ) settle();
        LaunchApp.touch(speak, MotionEvent.ACTION_UP);
        EMMessage sent = null;
        for (int i = 0; i < 100 && (sent == null || sent.status != EMMessage.Status.SUCCESS); i++) {
            settle();
            sent = EMChatManager.getInstance().getConversation("10003").getLastMessage();
        }
        assertNotNull("nothing was sent", sent);
        assertEquals(EMMessage.Type.VOICE, sent.getType());
        VoiceMessageBody voice = (VoiceMessageBody) sent.getBody();
        assertEquals(2, voice.getLength());
        byte[] amr = Files.readAllBytes(new File(voice.getLocalUrl()).toPath());
        assertEquals("#!AMR\n", new String(amr, 0, 6, StandardCharsets.US_ASCII));
        // the microphone hears on the real clock, which lags the test's under load: at least a second of frames
        assertTrue("frames of 20 ms for the time held: " + amr.length, amr.length > 6 + 13 * 50);

        // 李小明 gets it in his chat with 王老师, and a tap on it plays its file
        Activity home = receiveAs(server, "13800000003", "111111");
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ChatScene.startChat(other, ChatScene.createChatScene(10001, ChatScene.ChatSceneIdType.TYPE_UID));
        UXchatActivity received = Robolectric.buildActivity(UXchatActivity.class, shadowOf(other).getNextStartedActivity()).setup().get();
        settle();
        ListView rows = received.findViewById(R.id.list);
        View row = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("王老师", ((TextView) row.findViewById(R.id.tv_userid)).getText().toString());
        row.findViewById(R.id.iv_voice).performClick();
        assertEquals(Collections.singletonList(DataSource.toDataSource(voice.getLocalUrl())), played);
        signIn(server, "13800000001", "123456");
    }

    /**
     * 撤回: a long press on one's own message, within the two minutes allowed, revokes it; both chats
     * show the notice in its place, and so do both accounts' 消息 lines.
     */
    @Test
    public void aMessageRevokedInTimeShowsTheNoticeAtBothEnds() throws Exception {
        StandInApiServer server = StandInApiServer.shared();
        signIn(server, "13800000001", "123456");
        new HXLoginThread().run();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatScene.startChat(from, ChatScene.createChatScene(10003, ChatScene.ChatSceneIdType.TYPE_UID));
        ActivityController<UXchatActivity> chat = Robolectric.buildActivity(UXchatActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible();
        settle();
        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("周三下午不上课");
        chat.get().findViewById(R.id.btn_send).performClick();
        waitFor(() -> EMChatManager.getInstance().getConversation("10003").getLastMessage().status == EMMessage.Status.SUCCESS);
        EMMessage sent = EMChatManager.getInstance().getConversation("10003").getLastMessage();
        lastRow(chat.get()).performLongClick();
        settle();
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "撤回").performClick();
        waitFor(() -> "你撤回了一条消息".equals(((TextView) lastRow(chat.get()).findViewById(R.id.tv_chatcontent)).getText().toString()));
        // the sender's 消息 line shows it too, and the notice's row names no sender
        assertEquals("你撤回了一条消息", PMBiz.getAppSD(MessageTranslateUtil.getPmsid(sent)).getDesc());
        assertEquals(View.GONE, lastRow(chat.get()).findViewById(R.id.tv_userid).getVisibility());
        chat.pause().stop().destroy();

        receiveAs(server, "13800000003", "111111");
        EMMessage got = EMChatManager.getInstance().getConversation("10001").getMessage(sent.getMsgId());
        assertEquals("王老师撤回了一条消息", MessageTranslateUtil.TranformBasecont(got).getDesc());
        assertEquals("王老师撤回了一条消息", PMBiz.getAppSD(MessageTranslateUtil.getPmsid(got)).getDesc());
        signIn(server, "13800000001", "123456");
    }

    /** A 名片 in a chat opens on a tap: its link (ucux vcard) shows the person's details. */
    @Test
    public void aCardInAChatOpensOnATap() throws Exception {
        signIn(StandInApiServer.shared(), "13800000001", "123456");
        new HXLoginThread().run();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VCardContent card = VCardBiz.getContactVCard("", "xm10003", 10003, "李小明", "", "");
        ChatScene.startChat(from, ChatScene.createChatScene(10002, ChatScene.ChatSceneIdType.TYPE_UID, card, true));
        ActivityController<UXchatActivity> chat = Robolectric.buildActivity(UXchatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        settle();
        lastRow(chat.get()).performClick();
        Intent opened = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(ContactDetailBaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(10003, ((DetailModel) opened.getSerializableExtra("extra_data")).UID);
        chat.pause().stop().destroy();
    }

    /** The chat's 更多 grid: a tap on the first page's 拍照 asks for a photo while the second page is selected. */
    @Test
    public void aTapOnAGridPageOpensThatPagesEntry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatGridViewPage grid = new ChatGridViewPage(activity, null);
        List<ExtPlugin> plugins = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ExtPlugin plugin = new ExtPlugin();
            plugin.setName("应用" + i);
            plugins.add(plugin);
        }
        final List<ChatCommentState> asked = new ArrayList<>();
        grid.initViewPageContent(ChatCommentState.CHAT, plugins, new ChatGridViewPage.ICommentCallBack() {
            @Override
            public void onSuccess(ChatCommentState type, int state) {
                asked.add(type);
            }
        });
        activity.setContentView(grid);
        ViewPager pager = grid.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        settle();
        GridView first = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i);
            if (page.getAdapter().getItemId(0) == 0) first = page;
        }
        first.performItemClick(null, 0, first.getAdapter().getItemId(0));
        assertEquals(Collections.singletonList(ChatCommentState.TAKEPHOTO), asked);
    }

    /** The 更多 grid built again for a new plugin list shows one pager with one dot a page. */
    @Test
    public void aGridBuiltAgainShowsOnePagerAndADotAPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatGridViewPage grid = new ChatGridViewPage(activity, null);
        List<ExtPlugin> plugins = new ArrayList<>();
        for (int i = 0; i < 2; i++) plugins.add(new ExtPlugin());
        grid.initViewPageContent(ChatCommentState.CHAT, plugins, null);
        grid.initViewPageContent(ChatCommentState.CHAT, plugins, null);
        assertEquals(1, grid.getChildCount());
        assertEquals(2, ((ViewGroup) grid.findViewById(R.id.ll_dot)).getChildCount());
    }

    /** The chat's newest row, as its list shows it. */
    private static View lastRow(UXchatActivity chat) {
        ListView rows = chat.findViewById(R.id.list);
        return rows.getAdapter().getView(rows.getCount() - 1, null, rows);
    }

    /** Signs in as the account and lets its chat sign-in bring what was sent to it: the home screen that listened. */
    private static Activity receiveAs(StandInApiServer server, String code, String password) throws Exception {
        signIn(server, code, password);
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
        return home;
    }

    /** Signs in as the app's login does: the account's own database. */
    private static void signIn(StandInApiServer server, String code, String password) throws Exception {
        SignedIn.as(server, code, password);
        DBManager.instance().connect();
    }
}
