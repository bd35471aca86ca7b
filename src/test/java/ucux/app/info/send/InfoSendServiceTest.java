package ucux.app.info.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.contact.SelectManager;
import ucux.app.info.content.InfoListActivity;
import ucux.app.utils.IntentUtil;
import ucux.entity.common.DraftBox;
import ucux.entity.relation.contact.Member;
import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.frame.delegate.DelegateManager;
import ucux.lib.env.AppEnvDef;
import ucux.mgr.cache.AppDataCache;
import ucux.mgr.db.DBManager;
import ucux.server.StandInApiServer;

/**
 * Sending a notice: the send screen hands it to InfoSendService, which posts it; the server keeps
 * it and the group's open notice list shows it at the top. Without receivers nothing is sent; a
 * send that fails stays in the draft box.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoSendServiceTest {

    private static final long GID = 501;
    private static StandInApiServer server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        server = new StandInApiServer().start();
    }

    @AfterClass
    public static void stopTheServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        SignedIn.as(server, "13800000001", "123456");
        SelectManager.getInstance().clearAll();
    }

    /** Leaves no API client bound to this class's server, which stops after it. */
    @After
    public void forgetTheServer() {
        DelegateManager.instance().clearApi();
    }

    @Test
    public void aTextNoticeIsPostedKeptAndListed() throws Exception {
        InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class, InfoListActivity.newIntent(GID))
                .setup().get();
        for (int i = 0; i < 10; i++) settle(50); // its first refresh, from the server's (empty) list

        IntentUtil.runSendInfoActy(list, GID);
        InfoSendActivity send = Robolectric.buildActivity(InfoSendActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("发通知", ((TextView) send.findViewById(ucux.bl.R.id.navTitle)).getText().toString());
        new InfoSendService().onHandleIntent(sendToAParent(send, "明天上午九点开家长会"));

        View recycler = list.findViewById(com.coinsight.xyq.R.id.recycler);
        for (int i = 0; i < 100 && !texts(recycler).contains("明天上午九点开家长会"); i++) settle(50);
        assertTrue(texts(recycler), texts(recycler).contains("明天上午九点开家长会"));

        Info kept = InfoApi.getInfo(GID, 0).toBlocking().first();
        assertEquals(GID, kept.getGID());
        assertTrue(kept.getCont(), kept.getCont().contains("明天上午九点开家长会"));
        assertEquals("李家长", kept.getDesc());
        assertTrue("the draft kept while sending is gone", drafts().isEmpty());
    }

    @Test
    public void aNoticeWithoutReceiversIsNotSent() {
        InfoSendActivity send = composer();
        ((TextView) send.findViewById(R.id.send_edit)).setText("明天上午九点开家长会");
        send.findViewById(R.id.send_btn).performClick();

        assertTrue(shownText(), shownText().contains("您忘了选择接收人喔！"));
        assertFalse(send.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aFailedSendStaysInTheDraftBox() throws Exception {
        Intent started = sendToAParent(composer(), "下午停课");
        StandInApiServer gone = new StandInApiServer().start();
        ((AppEnvDef) AppDataCache.instance().getAppEnv()).WEB_SITE = gone.webSite();
        gone.stop();
        DelegateManager.instance().clearApi();

        new InfoSendService().onHandleIntent(started);
        List<DraftBox> drafts = drafts();
        for (int i = 0; i < 100 && (drafts.isEmpty() || drafts.get(0).getStatus() != 2); i++) {
            settle(50);
            drafts = drafts();
        }
        assertEquals(1, drafts.size());
        assertEquals(2, drafts.get(0).getStatus());
        assertEquals("[失败]", drafts.get(0).getTag());
        assertTrue(drafts.get(0).getValue(), drafts.get(0).getValue().contains("下午停课"));
        assertTrue(drafts.get(0).getValue(), drafts.get(0).getValue().contains("发送失败,已保存到草稿箱"));
    }

    private static InfoSendActivity composer() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.runSendInfoActy(from, GID);
        return Robolectric.buildActivity(InfoSendActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Picks a parent of the group as receiver, types the text and sends: the service intent started. */
    private static Intent sendToAParent(InfoSendActivity send, String text) {
        Member parent = new Member();
        parent.setGID(GID);
        parent.setMID(7);
        parent.setName("李家长");
        SelectManager.getInstance().addData(parent);
        ((TextView) send.findViewById(R.id.send_edit)).setText(text);
        send.findViewById(R.id.send_btn).performClick();
        assertTrue(send.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InfoSendService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static List<DraftBox> drafts() {
        return DBManager.instance().getDaoSession().getDraftBoxDao().loadAll();
    }

    private static String shownText() {
        StringBuilder sb = new StringBuilder();
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) sb.append(toast).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) sb.append(texts(dialog.getWindow().getDecorView()));
        return sb.toString();
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void settle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
