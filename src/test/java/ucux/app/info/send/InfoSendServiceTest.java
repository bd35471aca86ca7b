package ucux.app.info.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ucux.app.R;
import ucux.app.SignedIn;
import ucux.app.contact.SelectManager;
import ucux.app.info.content.InfoListActivity;
import ucux.app.utils.IntentUtil;
import ucux.entity.relation.contact.Member;
import ucux.entity.session.sd.Info;
import ucux.frame.api.InfoApi;
import ucux.server.StandInApiServer;

/**
 * Sending a notice: the send screen hands it to InfoSendService, which posts it; the server keeps
 * it and the group's open notice list shows it at the top.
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
    }

    @Test
    public void aTextNoticeIsPostedKeptAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InfoListActivity list = Robolectric.buildActivity(InfoListActivity.class, InfoListActivity.newIntent(GID))
                .setup().get();
        for (int i = 0; i < 10; i++) settle(50); // its first refresh, from the server's (empty) list

        IntentUtil.runSendInfoActy(list, GID);
        Intent compose = shadowOf(list).getNextStartedActivity();
        InfoSendActivity send = Robolectric.buildActivity(InfoSendActivity.class, compose).setup().get();
        assertEquals("发通知", ((TextView) send.findViewById(ucux.bl.R.id.navTitle)).getText().toString());
        Member parent = new Member();
        parent.setGID(GID);
        parent.setMID(7);
        parent.setName("李家长");
        SelectManager.getInstance().addData(parent);
        ((TextView) send.findViewById(R.id.send_edit)).setText("明天上午九点开家长会");
        send.findViewById(R.id.send_btn).performClick();
        assertTrue(send.isFinishing());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InfoSendService.class.getName(), started.getComponent().getClassName());
        new InfoSendService().onHandleIntent(started);

        View recycler = list.findViewById(com.coinsight.xyq.R.id.recycler);
        for (int i = 0; i < 100 && !texts(recycler).contains("明天上午九点开家长会"); i++) settle(50);
        assertTrue(texts(recycler), texts(recycler).contains("明天上午九点开家长会"));

        Info kept = InfoApi.getInfo(GID, 0).toBlocking().first();
        assertNotNull(kept);
        assertEquals(GID, kept.getGID());
        assertTrue(kept.getCont(), kept.getCont().contains("明天上午九点开家长会"));
        assertEquals("李家长", kept.getDesc());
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
